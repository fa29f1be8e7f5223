package in.co.brirebex.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's details, kept in the app's preferences; the KEY_ names double as intent
 * extra names.
 */
public class SharedpreferenceUtility {

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_OTP = "otp";

    private final SharedPreferences preferences;

    private SharedpreferenceUtility(Context context) {
        // Uses the application context so the wrapper holds no activity. Every instance reads the
        // same "brirebex" file.
        preferences = context.getApplicationContext().getSharedPreferences("brirebex", Context.MODE_PRIVATE);
    }

    public static SharedpreferenceUtility getInstance(Context context) {
        // A new wrapper is made on each call. All wrappers share one underlying preferences file.
        return new SharedpreferenceUtility(context);
    }

    /**
     * Returns "" for a key never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background. Reads in this process see the value at once.
        preferences.edit().putString(key, value).apply();
    }
}
