/*
 * Login screen that takes a 10-digit mobile number and asks the server, through REGISTER_OTP,
 * which screen should come next. A click on loginTV runs checkValidation, which gates on length
 * and connectivity and then calls callApi. The asynchronous response is read into a JSON object,
 * and its "verify" field picks RegisterActivity or VerifyOTPActivity. Both are started for a
 * result, so when either reports RESULT_OK, onActivityResult passes that result up and closes this
 * screen too. A text watcher on the number field flags input longer than 10 characters as the user
 * types.
 */
package in.co.brirebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brirebex.R;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextAwesome;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView loginSignUp, loginTV;
    private TextAwesome loginBackFTV;
    private EditText edTxtMobile;
    /**
     * Request code for both child screens opened from callApi's response; RegisterActivity reuses
     * it for its own child, and each onActivityResult matches on it.
     */
    public static final int FINISH_ACTIVITY_REQUEST = 100;
    /**
     * Holds the text read by the last checkValidation, which is the value sent to the server; the
     * response handlers read the edit text again instead.
     */
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.Utils.darkenStatusBar(this, R.color.colorPrimary);
        setContentView(R.layout.login_screen);
        edTxtMobile = findViewById(R.id.edTxtMobile);
        loginSignUp = findViewById(R.id.loginSignUp);
        loginBackFTV = findViewById(R.id.loginBackFTV);
        loginTV = findViewById(R.id.loginTV);
        loginBackFTV.setOnClickListener(this);
        loginSignUp.setOnClickListener(this);
        loginTV.setOnClickListener(this);
        edTxtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher only acts past 10 characters, so the text is never empty inside this
                // block. For example, "98765432101" either fails checkCell or, if it passes, hits
                // the length check, and both show the invalid-cell error.
                if (s.toString().length() > 10) {
                    String numbers = edTxtMobile.getText().toString();
                    if (TextUtils.isEmpty(numbers)) {
                        edTxtMobile.setError(getString(R.string.error_field_required));
                    } else if (!Constants.checkCell(numbers)) {
                        edTxtMobile.setError(getString(R.string.error_invalid_cell));
                    } else if (numbers.length() > 10) {
                        edTxtMobile.setError(getString(R.string.error_invalid_cell));
                    } else if (numbers.length() != 10) {
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBackFTV:
                finish();
                break;
            case R.id.loginTV:
                checkValidation();
                break;
            // Registration is opened with a plain startActivity and this screen is finished, so no
            // result comes back here on this path.
            case R.id.loginSignUp:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
                break;
        }
    }

    /**
     * Checks run in this order: an empty field shows the enter-number toast, any length other than
     * 10 shows the validity toast, and being offline shows the no-internet popup; only then is the
     * API called. For example, "12345" stops at the validity toast. Only the length is checked
     * here, not checkCell.
     */
    private void checkValidation() {
        number = edTxtMobile.getText().toString();
        if (!TextUtils.isEmpty(number)) {
            if (number.length() == 10) {
                if (Constants.isInternetOn(LoginActivity.this)) {
                    callApi(number);
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), LoginActivity.this);
                }
            } else {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.mobile_number_validity), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.enter_mobile_number), Toast.LENGTH_SHORT).show();
        }
    }

    private void callApi(String number) {
        // The progress dialog opened here is hidden in each branch of onResponse, in its
        // JSONException handler and in onFailure.
        Constants.showProgressDialog(this, "");
        Api apiService = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = apiService.REGISTER_OTP(number);
        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can start activities and touch views.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = "";
                        try {
                            // Each line of the body is read and a newline is appended to it. Any
                            // read failure is only printed, leaving result as "".
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder out = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line + "\n");
                            }
                            reader.close();
                            result = out.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If reading the body failed, result is still empty here and the JSONObject
                        // constructor throws a JSONException, handled below.
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("brirebex", "onResponse:" + result);
                        // "verify" is compared ignoring case: "false" opens registration and
                        // "true" opens OTP verification. Any other value, or a missing key
                        // (optString returns ""), opens nothing, and the dialog is still hidden.
                        if ((jsonObject.optString("verify").equalsIgnoreCase("false"))) {
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            // The mobile extra is read from the edit text at response time, so it
                            // can differ from the number sent if the user edited the field
                            // meanwhile.
                            intent.putExtra(SharedpreferenceUtility.KEY_MOBILE, edTxtMobile.getText().toString());
                            startActivityForResult(intent, FINISH_ACTIVITY_REQUEST);
                        } else if ((jsonObject.optString("verify").equalsIgnoreCase("true"))) {
                            Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                            intent.putExtra(SharedpreferenceUtility.KEY_MOBILE, edTxtMobile.getText().toString());
                            startActivityForResult(intent, FINISH_ACTIVITY_REQUEST);
                        }
                    } else {
                        // A non-2xx reply is only logged; the user sees no message beyond the
                        // dialog closing.
                        if (response.code() == 401) {
                            response.body();
                        }
                        Log.e("brirebex", "app_versions: " + response);
                    }
                    Constants.hideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.hideProgressDialog();
                    // An unparsable body gets a generic "something went wrong" alert after the
                    // dialog is hidden.
                    Constants.AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), LoginActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the dialog, with no alert shown.
                Constants.hideProgressDialog();
            }
        });


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a child screen finishes with RESULT_OK, this screen forwards RESULT_OK to its own
        // caller and closes, so a completed verification unwinds the whole chain.
        if (requestCode == FINISH_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
