/*
 * Checks a one-time code for a mobile number and stores the verified user's details. The mobile
 * number, user id and expected code arrive as intent extras, and a Firebase instance-ID token is
 * fetched in the background. Verify and resend each send a Retrofit request, show a shared
 * progress dialog from Constants, read the raw body, parse it as JSON and branch on its "error"
 * field being "false" or "true". A successful verification saves mobile, user id and name to
 * shared preferences, returns RESULT_OK and closes the screen. The token sent is whatever
 * tokenFireBase holds at click time, so a click before the Firebase task completes sends the empty
 * string.
 */
package in.co.brirebex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import in.co.brirebex.R;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextAwesome;
import in.co.brirebex.model.RegisterOtpResponseModel;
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

public class VerifyOTPActivity extends AppCompatActivity {
    private TextAwesome backTV;
    private Button btnVerify, btnOtp;
    String responseStr = "";
    private boolean smsPermissionGranted;
    private int receivedOtp;
    /**
     * Static so that AutomaticFillOtp can reach it without an instance; each onCreate reassigns it
     * to the newest screen's view.
     */
    private static EditText edTxtOTP;
    private ProgressDialog progressDialog;
    private SharedpreferenceUtility sharedpreferenceUtility;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the READ_SMS request made
     * in checkSmsPermission.
     */
    private static final int REQUEST_PERMISSIONS = 10001;
    private String mobileNumber;
    private String userId;

    /**
     * Compared in onActivityResult; a result closes this screen only when it carries this code
     * together with RESULT_OK.
     */
    private static final int FINISH_ACTIVITY_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        // Only reads intent extras and starts the token task, whose listener runs later, so
        // calling it before the views are looked up is harmless.
        getData();
        Constants.Utils.darkenStatusBar(this,R.color.colorPrimary);
        edTxtOTP = findViewById(R.id.edTxtOTP);
        btnVerify =  findViewById(R.id.btnNext);
        btnOtp = findViewById(R.id.btnOtp);
        backTV = findViewById(R.id.backTV);
        // Must be set before any VERIFY_OTP response arrives, because the success branch writes
        // through it; clicks can only come after onCreate, so this order holds.
        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(this);

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only an alert is shown and no request is made.
                if (Constants.isInternetOn(VerifyOTPActivity.this)) {
                    // Trimmed but not otherwise checked, so an empty entry is still sent to the
                    // server.
                    String otpEntered = edTxtOTP.getText().toString().trim();
                    VERIFY_OTP(mobileNumber,otpEntered,tokenFireBase);
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), VerifyOTPActivity.this);
                }
            }
        });

        btnOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isInternetOn(VerifyOTPActivity.this)) {
                    // Resend sends only the mobile number from the intent; its response is only
                    // shown as a popup.
                    RESEND_OTP(mobileNumber);

                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), VerifyOTPActivity.this);
                }
            }
        });

        backTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No setResult call here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });

    }

    /**
     * Sets smsPermissionGranted only when READ_SMS is already granted; when a rationale should be
     * shown, nothing is requested and the flag stays false.
     */
    private void checkSmsPermission() {
        if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED)) {

            if ((ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_SMS))) {
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_SMS},
                        REQUEST_PERMISSIONS);
            }
        } else {
            smsPermissionGranted = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // The results array can be empty if the request is interrupted, hence the length
            // check; only index 0 matters because a single permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                smsPermissionGranted = true;
            } else {
                Toast.makeText(getApplicationContext(), "Please allow the permission", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Starts empty and is replaced once the Firebase task in getData succeeds with a non-null
     * result; it stays empty on failure.
     */
    private String tokenFireBase="";
    private void getData() {
        // Missing string extras come back null, and a missing code defaults to 0 via getIntExtra.
        mobileNumber = getIntent().getStringExtra(SharedpreferenceUtility.KEY_MOBILE);
        receivedOtp = getIntent().getIntExtra(SharedpreferenceUtility.KEY_OTP,0);
        userId= getIntent().getStringExtra(SharedpreferenceUtility.KEY_USER_ID);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the error is logged and tokenFireBase keeps its previous
                        // value.
                        if (!task.isSuccessful()) {
                            Log.e("brirebex", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        if (task.getResult() != null) {
                            tokenFireBase = task.getResult().getToken();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the child's success up to this screen's caller and closes it, so both screens
        // leave the stack together.
        if (requestCode == FINISH_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sets the code field on whichever screen onCreate last assigned to the static field, letting
     * code outside the activity fill the code in.
     */
    public static void AutomaticFillOtp(String Otp) {
        edTxtOTP.setText(Otp);
    }

    private void RESEND_OTP(String mobileNumber) {
        // The dialog is hidden at the end of onResponse, in its JSONException handler and in
        // onFailure.
        Constants.showProgressDialog(VerifyOTPActivity.this,"");
        Api apiInterface = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = apiInterface.RESEND_OTP(mobileNumber);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseString = "";
                        try {
                            // Lines are joined with a newline after each; the trailing whitespace
                            // does not affect JSON parsing.
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line + "\n");
                            }
                            r.close();
                            responseString = total.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // When reading the body failed, responseString is empty and this throws
                        // into the JSONException handler.
                        JSONObject jobj = new JSONObject(responseString);
                        Log.e("brirebex","onResponse:"+responseString);
                        // getString throws JSONException when "message" is missing, which leads to
                        // the generic something-went-wrong alert even if "error" is present.
                        String message = jobj.getString("message");
                        // optString gives "" when "error" is absent, so neither branch runs, no
                        // popup appears and only the dialog is hidden.
                        if (jobj.optString("error").equalsIgnoreCase("false")) {
                            Constants.AlertPopUp(false, "Alert!", message, VerifyOTPActivity.this);
                        } else if (jobj.optString("error").equalsIgnoreCase("true")) {
                            try {
                                Constants.AlertPopUp(false, "Alert!", message, VerifyOTPActivity.this);
                            }catch (Exception ex){
                                Log.e("brirebex","onResponse:",ex);
                            }
                        }

                    } else {
                        // A non-2xx status is only logged; the user sees no message beyond the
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
                    Constants.AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), VerifyOTPActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failures close the dialog without showing any message.
                Constants.hideProgressDialog();
            }
        });

    }
    /**
     * Sends mobile, entered code and token; on a success response it saves the user and finishes,
     * otherwise it shows the server's message or a generic alert.
     */
    private void VERIFY_OTP(String mobile, String otp, String tokenFireBase) {
        Constants.showProgressDialog(VerifyOTPActivity.this,"");
        Api apiInterface = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = apiInterface.VERIFY_OTP(mobile,otp,tokenFireBase);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseString = "";
                        try {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder total = new StringBuilder();
                            String line;
                            while ((line = r.readLine()) != null) {
                                total.append(line + "\n");
                            }
                            r.close();
                            responseString = total.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If reading the body failed, responseString is still empty here, and the
                        // JSONObject constructor then throws, which ends up in the outer
                        // JSONException handler.
                        JSONObject jobj = new JSONObject(responseString);
                        Log.e("brirebex","onResponse:"+responseString);
                        String message = jobj.getString("message");
                        if (jobj.optString("error").equalsIgnoreCase("false")) {
                            try{
                                 // The same string is parsed again with Gson into the typed model;
                                 // if getData() returns null the chained getters throw, and the
                                 // catch below shows a toast instead of closing the screen.
                                 RegisterOtpResponseModel model =    new Gson().fromJson(responseString,RegisterOtpResponseModel.class);
                                if(model != null){
                                    // These three keys are what later screens read as the
                                    // signed-in user; they are written only when the server
                                    // reports error "false".
                                    sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_MOBILE,model.getData().getMobile());
                                    sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_USER_ID,model.getData().getuId());
                                    sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_USER_NAME,model.getData().getName());
                                    // setResult must come before finish so the caller sees
                                    // RESULT_OK rather than the default cancelled result.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }catch (Exception e){
                                Toast.makeText(VerifyOTPActivity.this,getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }

                        } else if (jobj.optString("error").equalsIgnoreCase("true")) {
                            try {
                                // The server's own message is shown when it reports error "true",
                                // such as for a wrong or expired code.
                                Constants.AlertPopUp(false, "Alert!", message, VerifyOTPActivity.this);
                            }catch (Exception ex){
                                Log.e("brirebex","onResponse:",ex);
                            }
                        }

                    } else {
                        if (response.code() == 401) {
                            response.body();
                        }
                        Log.e("brirebex", "app_versions: " + response);
                    }
                    // Also reached after finish() on success, so the dialog is dismissed while the
                    // screen is closing.
                    Constants.hideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.hideProgressDialog();
                    // Reached for malformed or empty bodies and for a missing "message" field,
                    // replacing the server text with the generic string resource.
                    Constants.AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), VerifyOTPActivity.this);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Same as in RESEND_OTP: the dialog closes and nothing else reports the failure.
                Constants.hideProgressDialog();
            }
        });

    }
}
