/*
 * Mutable holder for one subtask: its name, id, status, start date and due date as strings, plus
 * two lists of DataModelAssignList. Every field is null until its setter runs, and the setters
 * store what they are given without copying or checking it.
 */
package apps.orangebd.orangebdedirectory.DataModels;

import java.util.ArrayList;

public class DataModelClickUpSubTasks {
    private String mSubTaskName;
    private String mSubTaskId;
    private String mSubTaskStatus;
    /**
     * Dates are kept as raw strings, and nothing here parses them or enforces a format, so callers
     * must interpret them.
     */
    private String start_date, due_date;
    /**
     * Both lists use the element type DataModelAssignList. The getters return the stored list
     * itself, so edits made through a getter change this model.
     */
    private ArrayList<DataModelAssignList> assinList, getTagList;

    public String getmSubTaskName() {
        return mSubTaskName;
    }

    public void setmSubTaskName(String mSubTaskName) {
        this.mSubTaskName = mSubTaskName;
    }

    public String getmSubTaskId() {
        return mSubTaskId;
    }

    public void setmSubTaskId(String mSubTaskId) {
        this.mSubTaskId = mSubTaskId;
    }

    public String getmSubTaskStatus() {
        return mSubTaskStatus;
    }

    public void setmSubTaskStatus(String mSubTaskStatus) {
        this.mSubTaskStatus = mSubTaskStatus;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public ArrayList<DataModelAssignList> getAssinList() {
        return assinList;
    }

    public void setAssinList(ArrayList<DataModelAssignList> assinList) {
        this.assinList = assinList;
    }

    public ArrayList<DataModelAssignList> getGetTagList() {
        return getTagList;
    }

    public void setGetTagList(ArrayList<DataModelAssignList> getTagList) {
        this.getTagList = getTagList;
    }
}
