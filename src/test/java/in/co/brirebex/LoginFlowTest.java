/*
 * Exercises LoginActivity, RegisterActivity and VerifyOTPActivity under Robolectric against the
 * test server. registered signs a fresh number up directly through Api, so the server knows it and
 * has written an OTP to the outbox that Backend.lastOtp reads. Each screen is filled and clicked
 * through submit, and its outcome is read through started, which waits for the next activity
 * intent, or through alertMessage and toasts. The activities are built separately, so intents and
 * results are carried between them by hand.
 */
package in.co.brirebex;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import in.co.brirebex.activity.LoginActivity;
import in.co.brirebex.activity.RegisterActivity;
import in.co.brirebex.activity.VerifyOTPActivity;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, registration and OTP entry, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * The SignUp call runs synchronously and its body is closed, so the number exists on the
     * server before any screen is built; each call uses a new number from newMobile.
     */
    private static String registered(String name) throws Exception {
        String mobile = Backend.newMobile();
        ApiFactory.getClient().create(Api.class).SignUp(name, mobile, "d", "0", "0").execute().body().close();
        return mobile;
    }

    private static Intent started(Activity activity) {
        // Peeking waits without consuming, then getNextStartedActivity consumes the intent, so a
        // later call sees only the next one started.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String alertMessage() {
        // Backend.alert skips progress dialogs, so this is the message of the server's reply.
        return shadowOf(Backend.alert()).getMessage().toString();
    }

    private static void submit(Activity activity, String mobile, int button) {
        ((EditText) activity.findViewById(R.id.edTxtMobile)).setText(mobile);
        // Login and registration share the edTxtMobile field id, so one helper serves both screens
        // with their own button.
        activity.findViewById(button).performClick();
    }

    @Test
    public void loginOpensOtpEntryForAKnownNumberAndRegistrationForANewOne() throws Exception {
        String known = registered("Asha Rao");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The same LoginActivity routes by whether the server knows the number: a registered one
        // opens OTP entry, a new one opens registration, each carrying the number as an extra.
        submit(login, known, R.id.loginTV);
        Intent otp = started(login);
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(known, otp.getStringExtra(SharedpreferenceUtility.KEY_MOBILE));

        String unknown = Backend.newMobile();
        submit(login, unknown, R.id.loginTV);
        Intent register = started(login);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(unknown, register.getStringExtra(SharedpreferenceUtility.KEY_MOBILE));
    }

    @Test
    public void loginRefusesAnEmptyOrShortNumberWithoutCallingTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty number and a nine-digit one are each stopped with their own toast, and no
        // activity is started for either.
        submit(login, "", R.id.loginTV);
        assertEquals(login.getString(R.string.enter_mobile_number), ShadowToast.getTextOfLatestToast());
        submit(login, "987654321", R.id.loginTV);
        assertEquals(login.getString(R.string.mobile_number_validity), ShadowToast.getTextOfLatestToast());
        Backend.idleUntil(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registrationSignsUpAndOpensOtpEntry() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String mobile = Backend.newMobile();
        ((EditText) register.findViewById(R.id.edTxtName)).setText("Ravi Kumar");
        // The name is filled before submitting, so the sign-up passes the local check and reaches
        // the server.
        submit(register, mobile, R.id.signUpTV);
        Intent otp = started(register);
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals(mobile, otp.getStringExtra(SharedpreferenceUtility.KEY_MOBILE));
    }

    @Test
    public void registrationShowsTheServersMessageForATakenNumberAndNeedsAName() throws Exception {
        String taken = registered("Mina Shah");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Without a name only the required-field toast appears; with one, the server refuses the
        // taken number in an alert and no activity starts.
        submit(register, taken, R.id.signUpTV);
        assertEquals(register.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.edTxtName)).setText("Someone Else");
        submit(register, taken, R.id.signUpTV);
        assertTrue(alertMessage().contains("already registered"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void rightOtpStoresTheUserAndUnwindsTheLoginChain() throws Exception {
        String mobile = registered("Asha Rao");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, mobile, R.id.loginTV);
        Intent otpIntent = started(login);

        // Built from the intent login started, so the number extra is present; the right OTP
        // finishes it with RESULT_OK after storing the number, the name given at sign-up and a
        // non-empty user id.
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, otpIntent).setup().get();
        ((EditText) verify.findViewById(R.id.edTxtOTP)).setText(Backend.lastOtp(mobile));
        verify.findViewById(R.id.btnNext).performClick();
        Backend.idleUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        SharedpreferenceUtility preferences = SharedpreferenceUtility.getInstance(verify);
        assertEquals(mobile, preferences.getString(SharedpreferenceUtility.KEY_MOBILE));
        assertEquals("Asha Rao", preferences.getString(SharedpreferenceUtility.KEY_USER_NAME));
        assertNotEquals("", preferences.getString(SharedpreferenceUtility.KEY_USER_ID));

        // Forwarding RESULT_OK to login must finish it too, so the whole login chain closes.
        shadowOf(login).receiveResult(otpIntent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongOrSupersededOtpIsRefusedAndStoresNothing() throws Exception {
        String mobile = registered("Ravi Kumar");
        String first = Backend.lastOtp(mobile);
        Intent intent = new Intent().putExtra(SharedpreferenceUtility.KEY_MOBILE, mobile);
        VerifyOTPActivity verify = Robolectric.buildActivity(VerifyOTPActivity.class, intent).setup().get();

        // Resending must announce a new OTP and put a different code last in the outbox, so the
        // first code is now stale.
        verify.findViewById(R.id.btnOtp).performClick();
        assertTrue(alertMessage().contains("new OTP"));
        assertNotEquals(first, Backend.lastOtp(mobile));

        // Clearing the recorded dialogs stops Backend.alert from returning the resend alert
        // instead of the reply to the next click.
        ShadowAlertDialog.reset();
        ((EditText) verify.findViewById(R.id.edTxtOTP)).setText(first);
        verify.findViewById(R.id.btnNext).performClick();
        assertEquals("Invalid OTP", alertMessage());
        // The stale code is refused with "Invalid OTP", the user id stays empty and the activity
        // remains open.
        assertEquals("", SharedpreferenceUtility.getInstance(verify).getString(SharedpreferenceUtility.KEY_USER_ID));
        assertTrue(!verify.isFinishing());
    }
}
