package in.co.brirebex.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: connectivity, the progress dialog and alert, input checks, and the journey-date
 * formats (dates arrive as "yyyy-MM-dd").
 */
public class Constants {

    /**
     * Only one dialog is held here, so at most one is tracked at a time.
     */
    private static ProgressDialog progressDialog;

    public static boolean isInternetOn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network, as when no network is available, counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Shows the message with an OK button; when goBack is true, OK also takes the user back from
     * the screen that asked.
     */
    public static void AlertPopUp(final boolean goBack, String title, String message, final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (goBack) {
                            // The dialog is dismissed first, so it is gone before the screen goes
                            // back.
                            activity.onBackPressed();
                        }
                    }
                })
                .show();
    }

    public static void showProgressDialog(Context context, String message) {
        // Any dialog still showing is hidden first, so a second call does not leave the first on
        // screen untracked.
        hideProgressDialog();
        progressDialog = new ProgressDialog(context);
        // A null or empty message falls back to "Please wait..".
        progressDialog.setMessage(TextUtils.isEmpty(message) ? "Please wait.." : message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (RuntimeException e) {
            // the screen that showed it is gone, and its window with it
        }
        // Cleared even if dismiss threw, so the next hide is a no-op.
        progressDialog = null;
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Upper-cases the first letter of each word, e.g. "new delhi" gives "New Delhi".
     */
    public static String capitalize(String text) {
        // Null and "" come back unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            out.append(wordStart ? Character.toUpperCase(c) : c);
            // Only the first letter after whitespace changes and the rest is kept, so "NEW delhi"
            // gives "NEW Delhi".
            wordStart = Character.isWhitespace(c);
        }
        return out.toString();
    }

    /**
     * True when the number holds digits only.
     */
    public static boolean checkCell(String cell) {
        // Throws on null. "" gives false because + needs at least one digit. Length is not
        // checked, so "12345" passes here.
        return cell.matches("[0-9]+");
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * "2026-11-22" gives "22-Nov-Sun": day, month, weekday.
     */
    public static String getDayMonth(String date) {
        return formatDate(date, "dd-MMM-EEE");
    }

    /**
     * "2026-11-22" gives "22-Nov-Sunday": day, month, full weekday.
     */
    public static String getFullDay(String date) {
        return formatDate(date, "dd-MMM-EEEE");
    }

    /**
     * "2026-11-22" gives "22 Nov 2026-Sunday": the date, then the full weekday.
     */
    public static String getFullDate(String date) {
        return formatDate(date, "dd MMM yyyy-EEEE");
    }

    /**
     * "2026-11-22" gives "Nov 2026".
     */
    public static String getMonthYear(String date) {
        return formatDate(date, "MMM yyyy");
    }

    private static String formatDate(String date, String pattern) {
        try {
            // Both formats use the default locale, so month and weekday names follow the device
            // language. A new formatter is made on each call because SimpleDateFormat is not
            // thread-safe.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            // Unparseable input comes back as given instead of failing.
            return date;
        }
    }

    public static class Utils {

        /**
         * Colours the status bar a shade darker than the given colour resource.
         */
        public static void darkenStatusBar(Activity activity, int color) {
            // setStatusBarColor exists from API 21 (Lollipop). Older devices keep their default
            // bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                float[] hsv = new float[3];
                Color.colorToHSV(ContextCompat.getColor(activity, color), hsv);
                // Only brightness is scaled to 80%, e.g. 0.5 becomes 0.4. Hue and saturation are
                // kept.
                hsv[2] *= 0.8f;
                activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
            }
        }
    }
}
