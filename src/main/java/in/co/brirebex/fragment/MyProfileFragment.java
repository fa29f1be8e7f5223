/*
 * Lets the signed-in user edit the name and mobile number of their profile and save them to the
 * server. setupUI fills the fields from shared preferences, validates input when the button is
 * pressed, sets up the action bar and adds live checks on the mobile field. callApi posts the form
 * on a new background thread with OkHttp, then switches to the UI thread to close the progress
 * dialog. On success it stores the values and goes back.
 */
package in.co.brirebex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextDrawable;

import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment implements View.OnClickListener{

    private View view;
    private TextView header;
    /**
     * Only edTxtMobile and edTxtName are prefilled from preferences.
     */
    private EditText edTxtMobile, edTxtName, edTxtEmail;
    private android.support.v7.app.ActionBar actionBar;
    private SharedpreferenceUtility sharedpreferenceUtility;
    Button btnNext;

    /**
     * Created fresh by each callApi call and dismissed on the UI thread once the request ends.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_my_profile, container, false);

        // The cast needs a MainActivity host.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        setupUI();

        return view;

    }




    private void setupUI() {

        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(getActivity());

        edTxtMobile = view.findViewById(R.id.edTxtMobile);
        edTxtName = view.findViewById(R.id.edTxtName);
        edTxtEmail = view.findViewById(R.id.edTxtEmail);
        btnNext = view.findViewById(R.id.btnNext);

        edTxtMobile.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_MOBILE));
        edTxtName.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_NAME));

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed before the checks, so ten digits padded with spaces still
                // count as ten characters.
                String mobileNumber = edTxtMobile.getText().toString().trim();
                String name = edTxtName.getText().toString().trim();
                String email = edTxtEmail.getText().toString().trim();

                // The name is checked first, so an empty name shows its toast even when the mobile
                // number is also wrong. The mobile must be exactly 10 characters: 9 or 11 shows
                // mobile_number_validity, and only a valid pair reaches callApi.
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(mobileNumber) && mobileNumber.length() == 10) {
                        callApi(name, mobileNumber);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.mobile_number_validity), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter name", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Must run after onCreateView has set actionBar, which it reads.
        setupActionBar();

        edTxtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks run only once the text is longer than 10 characters; an 11-character
                // entry gets error_invalid_cell, either because Constants.checkCell rejects it or
                // from the length branch.
                if (s.toString().length() > 10) {
                    String mobile = edTxtMobile.getText().toString();

                    if (TextUtils.isEmpty(mobile)) {
                        edTxtMobile.setError(getString(R.string.error_field_required));
                    } else if (!Constants.checkCell(mobile)) {
                        edTxtMobile.setError(getString(R.string.error_invalid_cell));
                    } else if (mobile.length() > 10) {
                        edTxtMobile.setError(getString(R.string.error_invalid_cell));
                    } else if (mobile.length() < 10) {

                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Button clicks go to the anonymous listener set on btnNext, so this handler does nothing
        // with the id.
        view.getId();
    }




    /**
     * The blocking execute call runs on a new Thread because Android forbids network calls on the
     * main thread; results are posted back with runOnUiThread.
     */
    private void callApi(final String name, final String mobile) {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                // Each request builds its own client, with 30-second connect, read and write
                // timeouts.
                builder.connectTimeout(30, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);

                OkHttpClient client = builder.build();

                // The form carries the fields "name" and "mobile" as multipart form data.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("name", name)
                        .addFormDataPart("mobile", mobile)
                        .build();

                // The stored user id is appended to the profile path, so it decides whose profile
                // is updated.
                Request request = new Request.Builder()
                        .url("https://busapp.example/api/users/profile/"+sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID))
                        .post(requestBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    // string() reads the whole body into memory; parsing is deferred to the UI
                    // thread.
                    final String responseStr = response.body().string();
                    // If the fragment detached during the request, getActivity() returns null and
                    // this call throws, which lands in the catch below.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog!=null) {
                                progressDialog.dismiss();

                                try {

                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    String message = jsonObject.optString("message");
                                    // Only error "false" counts as success; any other value,
                                    // including a missing key, just shows the server message.
                                    if (jsonObject.optString("error").equalsIgnoreCase("false")) {

                                        // The fields are read again at this point rather than
                                        // taken from the sent values, so text edited during the
                                        // request is what gets stored.
                                        sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_MOBILE, edTxtMobile.getText().toString().trim());
                                        sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_USER_NAME, edTxtName.getText().toString().trim());
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                        Constants.hideKeyboard(getActivity());
                                        // Leaves the screen after saving and returns to the
                                        // previous back-stack entry.
                                        getActivity().onBackPressed();
                                    } else {
                                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException j) {
                                    j.printStackTrace();
                                    // A body that is not JSON shows the generic error toast.
                                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Don't leave the progress dialog showing after a failed request
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    public boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }
    }
    /**
     * Same setup as the booking screen but with a white glyph; it inflates bus_detailed_toolbar,
     * sets its title to "Profile" and hides the date line.
     */
    private void setupActionBar() {
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextDrawable textDrawable = new TextDrawable(getActivity());
        textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textDrawable.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf"));
        textDrawable.setText("\uf104");
        textDrawable.setTextColor(getResources().getColor(R.color.colorWhite));
        actionBar.setHomeAsUpIndicator(textDrawable);
        actionBar.setDisplayShowCustomEnabled(true);
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT);
        View mCustomView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bus_detailed_toolbar, null);
        TextView titleTV = mCustomView.findViewById(R.id.journeyTitleTV);
        TextView journeyTitleDateTV = mCustomView.findViewById(R.id.journeyTitleDateTV);

        titleTV.setText("Profile");
        journeyTitleDateTV.setVisibility(View.GONE);
        actionBar.setCustomView(mCustomView, layoutParams);
    }
}
