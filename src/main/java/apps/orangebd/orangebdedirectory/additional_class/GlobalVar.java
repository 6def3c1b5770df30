package apps.orangebd.orangebdedirectory.additional_class;

import apps.orangebd.orangebdedirectory.DataModels.ChatDataModel.DataModelFireBaseEmpDetail;
import apps.orangebd.orangebdedirectory.DataModels.EmployeeModelClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the activities and adapters for the life of the process.
 */
public class GlobalVar {
    /**
     * Every employee record of the last "employees" snapshot the directory read.
     */
    public static ArrayList<DataModelFireBaseEmpDetail> gEmpList = new ArrayList<>();
    public static boolean isChatHistoryNotificationSent = false;
    public static boolean isMyMsgSent = false;
    /**
     * ClickUp's REST API v2; it must end in '/'.
     */
    public static String clickUpBASE_URL = "https://api.clickup.com/api/v2/";
    public static String urlGlobal;
    public static List<EmployeeModelClass> gEmployeeModelClassList;
}
