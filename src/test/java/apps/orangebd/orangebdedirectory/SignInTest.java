/*
 * Robolectric tests of the sign-in screen. Each test launches the app's launch activity, types
 * into the mobile and code fields, clicks a button and waits for a toast or a started activity.
 * The one-time code is read back with office.lastSms, so no test needs to know it beforehand.
 * Results are judged by the next started activity, the cachedPhone preference from cache(), and
 * whether the login activity finishes.
 */
package apps.orangebd.orangebdedirectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import apps.orangebd.orangebdedirectory.activity.EmployeeListActivity;
import apps.orangebd.orangebdedirectory.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends Host {
    private static final String ANA = "01710000001";

    /**
     * Opens whatever activity the package's launch intent names, as the launcher would.
     */
    private Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private void tap(Activity activity, int button) throws InterruptedException {
        // The toast count is taken before the click, so an earlier toast cannot end the wait at
        // once.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts || shadowOf(activity).peekNextStartedActivity() != null);
    }

    private Activity codeSentTo(String mobile) throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.mobileEdtId)).setText(mobile);
        tap(login, R.id.sendOtpBtnId);
        // Checking this toast first makes sure a code was stored before the test reads it with
        // office.lastSms.
        assertEquals("A code was sent to " + mobile, ShadowToast.getTextOfLatestToast());
        return login;
    }

    @Test
    public void signsInWithTheSentCodeAndOpensTheDirectory() throws Exception {
        Activity login = codeSentTo(ANA);
        ((EditText) login.findViewById(R.id.otpEdtId)).setText(office.lastSms(ANA));
        tap(login, R.id.verifyOtpBtnId);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EmployeeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ANA, cache().getString("cachedPhone", null));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeIsRefusedThenPasswordLogInWithTheCodeWorks() throws Exception {
        Activity login = codeSentTo(ANA);
        String code = office.lastSms(ANA);
        EditText otp = login.findViewById(R.id.otpEdtId);
        // Picks a code that surely differs from the sent one: a sent 000000 gives 000001, anything
        // else gives 000000.
        otp.setText(code.equals("000000") ? "000001" : "000000");
        tap(login, R.id.verifyOtpBtnId);
        assertEquals("Wrong code or password", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record keeps the next assertion from passing on the toast left by the
        // verify click.
        ShadowToast.reset();
        tap(login, R.id.passwordLoginBtnId);
        assertEquals("Wrong code or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves no cached number and keeps the login screen open.
        assertNull(cache().getString("cachedPhone", null));
        assertFalse(login.isFinishing());

        otp.setText(code);
        tap(login, R.id.passwordLoginBtnId);
        assertEquals(ANA, cache().getString("cachedPhone", null));
    }

    @Test
    public void cachedNumberSkipsSignIn() throws Exception {
        // commit writes at once, so the number is stored before the activity starts and reads it.
        cache().edit().putString("cachedPhone", ANA).commit();
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        assertTrue(login.isFinishing());
        assertEquals(EmployeeListActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
