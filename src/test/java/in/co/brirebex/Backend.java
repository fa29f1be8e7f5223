package in.co.brirebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers around the stand-in server (the build starts it and waits for it): waiting for the
 * app's replies on the main looper, the OTP outbox, and a signed-in user for the screens that
 * need one.
 */
public final class Backend {

    /**
     * One shared generator, so every call to newMobile draws a fresh number for the whole run.
     */
    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /** Runs the main looper until done holds (the app's network replies arrive on it). */
    public static void idleUntil(BooleanSupplier done) {
        // 400 rounds of 25 ms give the 10 s the failure message states. Change both together.
        for (int i = 0; i < 400; i++) {
            // Idling comes before the check, so even idleUntil(() -> true) drains whatever work is
            // already posted. The tests use it that way to let view updates land.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Wrapped so callers need no throws clause for the wait.
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the app did not get there in 10 s");
    }

    /** Waits until the activity shows the list with that id with at least one row, and returns it. */
    public static RecyclerView list(Activity activity, int id) {
        // The view may not exist until its fragment is attached. Requiring a laid-out row lets
        // callers use getChildAt(0) right away.
        idleUntil(() -> activity.findViewById(id) != null && ((RecyclerView) activity.findViewById(id)).getChildCount() > 0);
        return activity.findViewById(id);
    }

    /** Waits for the alert a server reply brings (the progress dialog is an AlertDialog too) and returns it. */
    public static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so the spinner shown while a request runs would
        // otherwise count as the reply.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** A mobile number no test has used yet. */
    public static String newMobile() {
        // "9" plus nine zero-padded digits always makes ten digits starting with 9, e.g. nextInt
        // 4217 gives "9000004217".
        return "9" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** The last OTP the server sent to this mobile. */
    public static String lastOtp(String mobile) throws IOException {
        // The outbox holds one "<mobile> <otp>" line per OTP sent. It is read from the end so that
        // after a resend the newest OTP wins.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.outbox")));
        for (int i = lines.size() - 1; i >= 0; i--) {
            // The trailing space stops a number from matching a longer one that starts with it.
            if (lines.get(i).startsWith(mobile + " ")) {
                return lines.get(i).substring(mobile.length() + 1);
            }
        }
        throw new AssertionError("no OTP sent to " + mobile);
    }

    /** Registers a new user through the app's own Api and stores it as the signed-in user. */
    public static String signIn(Context context, String name) throws Exception {
        String mobile = newMobile();
        Api api = ApiFactory.getClient().create(Api.class);
        // Only the OTP it causes the server to write matters here. The body is closed so the
        // connection is released.
        api.SignUp(name, mobile, "test-device", "0.0", "0.0").execute().body().close();
        JSONObject data = new JSONObject(api.VERIFY_OTP(mobile, lastOtp(mobile), "test-device").execute().body().string())
                .getJSONObject("data");
        SharedpreferenceUtility preferences = SharedpreferenceUtility.getInstance(context);
        preferences.putString(SharedpreferenceUtility.KEY_MOBILE, mobile);
        preferences.putString(SharedpreferenceUtility.KEY_USER_ID, data.getString("uId"));
        preferences.putString(SharedpreferenceUtility.KEY_USER_NAME, name);
        return mobile;
    }

    /** Books two seats for the user through the app's own Api calls, as SeatPassengerFragment does. */
    public static void book(String userId) throws Exception {
        Api api = ApiFactory.getClient().create(Api.class);
        // The booking_id that generate_checksum returns must be passed to order_now.
        String bookingId = new JSONObject(api.generate_checksum("1.00", userId).execute().body().string()).getString("booking_id");
        // Names, ages and genders are comma lists in the same passenger order.
        api.order_now(userId, "Asha,Mina", "31,29", "Male,Female", bookingId, "103", "13", "2031-01-07",
                "A2, A3", "960", "", "", "", "").execute().body().close();
    }
}
