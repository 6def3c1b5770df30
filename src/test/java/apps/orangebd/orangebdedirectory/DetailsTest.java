/*
 * Checks the employee details screen that the directory opens: the fields it shows, the intents
 * its icons start for SMS, email, Skype, WhatsApp, calls and contacts, the permission requests
 * that come first, and its overflow menu online and offline. started consumes one recorded intent
 * per call and gives null when none is left, so the order of calls matters and assertNull proves
 * nothing else was started. The menu is read through Robolectric's latest popup window, whose
 * content is a ListView of MenuItems, and choose finds an item by its title and clicks it. Offline
 * means the shadow ConnectivityManager reports no active network.
 */
package apps.orangebd.orangebdedirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import apps.orangebd.orangebdedirectory.activity.ChatActivity;
import apps.orangebd.orangebdedirectory.activity.ClickUpActivity;
import apps.orangebd.orangebdedirectory.activity.EmployeeDetailsActivity;
import apps.orangebd.orangebdedirectory.activity.FeedbackActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailsTest extends Host {
    /**
     * The directory row indexes of the three sample people.
     */
    private static final int ANA = 0, KARIM = 1, SALIM = 2;

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private ListView menu(EmployeeDetailsActivity details) {
        details.findViewById(R.id.threeDotId).performClick();
        // The three-dot button shows a popup whose content view is taken as the menu's list.
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    private void choose(EmployeeDetailsActivity details, String title) {
        ListView menu = menu(details);
        int position = titles(menu).indexOf(title);
        // performItemClick takes the row view, its position and its id; because the position is
        // looked up by title, the order of the items does not matter.
        menu.performItemClick(menu.getChildAt(position), position, menu.getItemIdAtPosition(position));
    }

    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void showsTheRowsFieldsWithDotsForMissingOnesAndSendsAnSms() throws Exception {
        EmployeeDetailsActivity details = openDetails(SALIM);
        assertEquals("Md. Salim Uddin", text(details, R.id.name_EDA_TvId));
        assertEquals("Accountant", text(details, R.id.designation_EDA_TvId));
        assertEquals("salim@company.example", text(details, R.id.mailTV));
        assertEquals("Accounts", text(details, R.id.departmentTvId));
        // Salim has no Skype name, so the row shows dots.
        assertEquals("..............", text(details, R.id.skypeTV));

        details.findViewById(R.id.imageSms_EDA_IvId).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to Salim's number from the sample.
        assertEquals("smsto:01710000003", sms.getDataString());
    }

    @Test
    public void emailSkypeAndWhatsAppOpenTheirApps() throws Exception {
        EmployeeDetailsActivity details = openDetails(KARIM);
        details.findViewById(R.id.mailIV).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, and the scheme-specific part of that intent's data is
        // the address.
        assertEquals("karim@company.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        details.findViewById(R.id.skypeIV).performClick();
        // Skype, WhatsApp and calls go through a confirmation dialog whose yes button starts the
        // action.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        assertEquals("skype:karim.h?call&video=false", started().getDataString());

        details.findViewById(R.id.whatsappIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        // Without the com.whatsapp package installed, only a toast shows and no intent starts.
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        details.findViewById(R.id.whatsappIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        // Karim's 01710000002 appears in the link as +8801710000002.
        assertEquals("https://api.whatsapp.com/send?phone=+8801710000002", started().getDataString());

        // a phone without Skype
        shadowOf(app).checkActivities(true);
        // With checkActivities on, starting an intent that nothing handles throws, and the app
        // shows this toast instead.
        details.findViewById(R.id.skypeIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        assertEquals("Skype app not installed in your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callAndSaveToContactsAskForTheirPermissionFirst() throws Exception {
        EmployeeDetailsActivity details = openDetails(KARIM);
        details.findViewById(R.id.phoneIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        assertEquals("We Need Permission.", ShadowToast.getTextOfLatestToast());
        // Robolectric records the requested permission, and the request itself shows up as the
        // next started intent.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        // No call is started until the permission is granted.
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.phoneIV).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesSubmitBtnId).performClick();
        assertEquals("tel:01710000002", started().getDataString());

        details.findViewById(R.id.contactIV).performClick();
        // Saving to contacts asks for READ_CONTACTS and starts nothing until it is granted.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(started());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        details.findViewById(R.id.contactIV).performClick();
        Intent insert = started();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent arrives prefilled with Karim's name and number.
        assertEquals("Karim Hossain", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("01710000002", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        details.findViewById(R.id.proPicId).performClick();
        // Tapping the picture shows it in a zoom dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.zoomImageId).isShown());
        details.findViewById(R.id.backState_EDA_IdIv).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void menuOpensItsScreensAndOfflineHidesChatAndClickUp() throws Exception {
        EmployeeDetailsActivity details = openDetails(KARIM);
        choose(details, "About the company");
        // The about page is a WebView placed as the first child of the content view.
        ViewGroup page = open(started()).findViewById(android.R.id.content);
        assertEquals("https://www.company.example/about-company", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        choose(details, "ClickUp");
        assertEquals(ClickUpActivity.class.getName(), started().getComponent().getClassName());
        choose(details, "Feedback");
        assertEquals(FeedbackActivity.class.getName(), started().getComponent().getClassName());
        choose(details, "Chat");
        assertEquals(ChatActivity.class.getName(), started().getComponent().getClassName());
        choose(details, "Close this screen");
        assertTrue(details.isFinishing());

        offline();
        // Reopening with a copy of the same intent rebuilds the screen while offline.
        details = open(new Intent(details.getIntent()));
        // Offline, ClickUp and Chat drop out of the menu and the chat button is hidden.
        assertEquals(Arrays.asList("About the company", "Feedback", "Close this screen"), titles(menu(details)));
        assertEquals(View.GONE, details.findViewById(R.id.chatBtn).getVisibility());
    }
}
