/*
 * Registration screen that sends a name, a 10-digit mobile number, a Firebase instance token and
 * the device's last known coordinates to the SignUp API. onCreate starts the token fetch and the
 * location lookup, and both fill fields asynchronously. SignUp reads those fields whenever the
 * user taps sign up, so early taps send a null token or 0.0 coordinates. A successful reply opens
 * OTP verification for a result, and a RESULT_OK from it is passed up before this screen closes.
 * onDestroy removes the location callback when one was created.
 */
package in.co.brirebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private TextAwesome loginBackFTV;
    private EditText edTxtName, edTxtMobile;
    private TextView signUpTV, loginSignUp;
    /**
     * Stays null until the Firebase task succeeds with a result; SignUp sends whatever value it
     * holds at call time.
     */
    private String tokenFireBase;
    private Location mLastLocation;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * These default to 0.0 and are set only by the getLastLocation success listener; the periodic
     * updates do not change them.
     */
    private double longitude_for_request, latitude_for_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.Utils.darkenStatusBar(this, R.color.colorPrimary);
        setContentView(R.layout.register_screen);
        loginBackFTV = findViewById(R.id.loginBackFTV);
        edTxtName = findViewById(R.id.edTxtName);
        edTxtMobile = findViewById(R.id.edTxtMobile);
        signUpTV = findViewById(R.id.signUpTV);
        loginSignUp = findViewById(R.id.loginSignUp);
        loginBackFTV.setOnClickListener(this);
        signUpTV.setOnClickListener(this);
        loginSignUp.setOnClickListener(this);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            // On failure the token stays null and registration can still be
                            // submitted.
                            Log.e("brirebex", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        if (task.getResult() != null) {
                            tokenFireBase = task.getResult().getToken();
                        }
                    }
                });

        // Updates are asked for every 1000 ms, accepted as often as every 500 ms, at high
        // accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Without fine or coarse permission, onCreate ends here, with no last location and no
        // updates. mLocationCallback then stays null, so onDestroy skips removal and SignUp sends
        // 0.0 for both coordinates.
        if ((ActivityCompat.checkSelfPermission(RegisterActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(RegisterActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        mLastLocation = location;
                        // The last known location can be null, for example on a device with no
                        // recent fix; the coordinates then keep 0.0.
                        if (mLastLocation != null) {
                            latitude_for_request = mLastLocation.getLatitude();
                            longitude_for_request = mLastLocation.getLongitude();
                            Log.e("brirebex", latitude_for_request + "," + longitude_for_request);
                        }
                    }
                });
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Locations delivered here are looped over but not stored, so the coordinates sent
                // stay those from getLastLocation.
                for (Location location : locationResult.getLocations()) {
                }
            }
        };
        if ((ActivityCompat.checkSelfPermission(RegisterActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(RegisterActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        // Passing null as the looper delivers the updates on the calling thread's looper, here the
        // main thread; they run until onDestroy removes the callback.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBackFTV:
                finish();
                break;
            case R.id.signUpTV:
                // Connectivity is checked here and again inside checkValidation before the request
                // is sent.
                if (Constants.isInternetOn(RegisterActivity.this))
                    checkValidation();
                else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), RegisterActivity.this);
                }
                break;
            case R.id.loginSignUp:
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Checks run in this order: an empty name, an empty mobile, a mobile whose length is not
     * exactly 10, and then connectivity. Each failure shows its own toast or popup and stops
     * there. For example, name "A" with mobile "98765" stops at the validity toast. A name made
     * only of spaces passes, because only length zero is rejected.
     */
    private void checkValidation() {
        String mobile = edTxtMobile.getText().toString();
        String name = edTxtName.getText().toString();
        if (name.length() == 0) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.error_field_required), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.enter_mobile_number), Toast.LENGTH_SHORT).show();
        } else if ((mobile.length() > 10) || (mobile.length() < 10)) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.mobile_number_validity), Toast.LENGTH_SHORT).show();
        } else {
            if (Constants.isInternetOn(RegisterActivity.this)) {
                SignUp(mobile, name);
            } else {
                Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), RegisterActivity.this);
            }
        }
    }

    private void SignUp(String number, String name) {
        Constants.showProgressDialog(this, "");
        Api apiService = ApiFactory.getClient().create(Api.class);
        // The coordinates become strings by concatenation, so a value never set is sent as "0.0"
        // and 12.97 as "12.97"; the token may be null.
        Call<ResponseBody> call = apiService.SignUp(name, number, tokenFireBase, "" + latitude_for_request, "" + longitude_for_request);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = "";
                        try {
                            // The body is read line by line with a newline after each; a read
                            // failure only prints, leaving result as "" for the JSON parse.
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
                        JSONObject jsonObject = new JSONObject(result);
                        Log.e("brirebex", "onResponse:" + result);
                        // getString throws if "message" is absent, so a reply without it opens
                        // nothing and gets the same alert as one that is not JSON.
                        String message = jsonObject.getString("message");
                        // "error" is compared ignoring case: "false" opens OTP verification, and
                        // "true" shows the server's message in an alert. Any other value does
                        // nothing beyond hiding the dialog.
                        if ((jsonObject.optString("error").equalsIgnoreCase("false"))) {
                            Intent intent = new Intent(RegisterActivity.this, VerifyOTPActivity.class);
                            intent.putExtra(SharedpreferenceUtility.KEY_MOBILE, edTxtMobile.getText().toString());
                            // LoginActivity's request code is reused so that onActivityResult here
                            // recognises the OTP screen's reply.
                            startActivityForResult(intent, LoginActivity.FINISH_ACTIVITY_REQUEST);

                        } else if ((jsonObject.optString("error").equalsIgnoreCase("true"))) {
                            // Any exception from showing the popup is logged instead of escaping
                            // the callback, so the dialog is still hidden afterwards.
                            try {
                                Constants.AlertPopUp(false, "Alert!", message, RegisterActivity.this);
                            } catch (Exception e) {
                                Log.e("brirebex", "onResponse:", e);
                            }
                        }
                    } else {
                        // A non-2xx reply is only logged, with no message for the user.
                        if (response.code() == 401) {
                            response.body();
                        }
                        Log.e("brirebex", "app_versions: " + response);
                    }
                    Constants.hideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.hideProgressDialog();
                    Constants.AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), RegisterActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the dialog; the user gets no alert.
                Constants.hideProgressDialog();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate returned at the first permission check
        // before the callback was created.
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the OTP screen is passed on to this screen's caller before it closes.
        // When LoginActivity started this screen for a result, that screen closes as well.
        if (requestCode == LoginActivity.FINISH_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
