/*
 * Checks the employee list screen against the sample employees node: the rows and fields it shows,
 * the signed-in record it caches, and how it still lists everyone offline from what it kept during
 * an earlier online load. Each test opens the directory signed in as Ana Rahman through
 * openDirectory, then taps rows and icons and reads the started intents from Robolectric's shadow
 * application.
 */
package apps.orangebd.orangebdedirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import apps.orangebd.orangebdedirectory.activity.EmployeeDetailsActivity;
import apps.orangebd.orangebdedirectory.activity.EmployeeListActivity;
import apps.orangebd.orangebdedirectory.additional_class.GlobalVar;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DirectoryTest extends Host {
    /**
     * The order in which the list shows the four sample employees.
     */
    private static final List<String> NAMES = Arrays.asList("Ana Rahman", "Karim Hossain", "Md. Salim Uddin", "Farhana Akter");

    @Test
    public void listsTheEmployeesNodeAndCachesTheSignedInRecord() throws Exception {
        RecyclerView list = openDirectory();
        assertEquals(NAMES, texts(list, R.id.employeeName_TvId));
        assertEquals("Software Engineer", texts(list, R.id.designation_TvId).get(0));
        // GlobalVar.gEmpList is filled from the node, one entry per employee, and each entry
        // carries its key.
        assertEquals(4, GlobalVar.gEmpList.size());
        assertEquals("u2", GlobalVar.gEmpList.get(1).getEmpKey());
        // The cached phone 01710000001 matches Ana's record, so her name and key u1 are cached.
        assertEquals("Ana Rahman", cache().getString("cached_name", null));
        assertEquals("u1", cache().getString("cached_emp_key", null));

        // the ClickUp icon shows where clickUpStatus is not "0"; an absent one counts as "0"
        List<View> rows = rows(list);
        // The visibilities are compared as one string, so a failure shows all four at once.
        int[] visibility = new int[4];
        for (int i = 0; i < 4; i++) {
            visibility[i] = rows.get(i).findViewById(R.id.desig_iconId).getVisibility();
        }
        assertEquals(Arrays.toString(new int[]{View.VISIBLE, View.VISIBLE, View.GONE, View.GONE}), Arrays.toString(visibility));
    }

    @Test
    public void offlineRowsComeFromTheKeptListsWithTheirPrefixCut() throws Exception {
        // An online load comes first, so there are kept lists to fall back on.
        openDirectory();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecyclerView list = open(new Intent(app, EmployeeListActivity.class)).findViewById(R.id.my_recycler_view);

        assertEquals(NAMES, texts(list, R.id.employeeName_TvId));
        // The designation comes back with the kept value's prefix cut, as the names do.
        assertEquals("Accountant", texts(list, R.id.designation_TvId).get(2));
        rows(list).get(2).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        // Tapping a row while offline still passes the phone number on.
        assertEquals("01710000003", details.getStringExtra("phoneNumber"));
    }

    @Test
    public void rowOpensDetailsAndIconsCallOrOpenClickUp() throws Exception {
        RecyclerView list = openDirectory();
        View karim = rows(list).get(1);
        karim.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(EmployeeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Karim Hossain", details.getStringExtra("name"));
        assertEquals("Projects", details.getStringExtra("Department"));
        // The position is passed as a string, "2" for the row at index 1.
        assertEquals("2", details.getStringExtra("position"));

        karim.findViewById(R.id.desig_iconId).performClick();
        // Karim's ClickUp icon is visible and opens the ClickUp web app.
        assertEquals("https://app.clickup.com/", shadowOf(app).getNextStartedActivity().getDataString());

        // Granting CALL_PHONE first lets the dialog's yes button place the call straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        karim.findViewById(R.id.calling_IvId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01710000002", call.getDataString());
        // The dialog is dismissed once the call starts.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
