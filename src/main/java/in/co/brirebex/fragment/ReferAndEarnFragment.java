/*
 * Shows the user's referral message and code and lets them share a prepared text by SMS or through
 * one chosen messaging app. onCreateView inflates the layout, then setupUI binds the views, starts
 * callApi when online and wires the two share buttons; setupActionBar then sets a custom title.
 * callApi fetches the refer_friend data for the stored user id on a background thread. On the UI
 * thread it fills the title and code views and stores send_message in sendMessage, which both
 * share handlers read. referFriend is a Retrofit-based request that parses the same response shape
 * for a given phone number.
 */
package in.co.brirebex.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be MainActivity, since onCreateView casts to it to reach the support action bar.
 */
public class ReferAndEarnFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private ActionBar actionBar;
    private View view;
    private TextView titleTV,shareCodeTV,whatsAppTV,smsTV;
    private SharedpreferenceUtility sharedpreferenceUtility;
    private ProgressDialog progressDialog;
    /**
     * Null until a successful response is parsed, so a share tapped before then sends a null text
     * extra.
     */
    private String sendMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated before setupUI looks up its text views. The request is started
        // before the action bar is configured.
        view = inflater.inflate(R.layout.refer_and_earn, container, false);
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(getActivity());
        setupUI();
        setupActionBar();

        return view;
    }

    /**
     * Same custom action bar setup as the other screens: standard home and title elements hidden,
     * a glyph drawn in the asset font as the up indicator, and bus_detailed_toolbar titled "Refer
     * & Earn" with its date line hidden.
     */
    private void setupActionBar() {
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextDrawable backButton = new TextDrawable(getActivity());
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        backButton.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        backButton.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(), "fontawesome-webfont.ttf"));
        backButton.setText("\uf104");
        backButton.setTextColor(getResources().getColor(R.color.colorWhite));
        actionBar.setHomeAsUpIndicator(backButton);
        actionBar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT lets the inflated title view fill the whole action bar.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        View abView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bus_detailed_toolbar, null);

        TextView titleTV = abView
                .findViewById(R.id.journeyTitleTV);

        TextView titleDateTV = abView
                .findViewById(R.id.journeyTitleDateTV);
        titleTV.setText("Refer & Earn");
        titleDateTV.setVisibility(View.GONE);
        actionBar.setCustomView(abView, params);
    }

    private void setupUI() {

        // All four views are looked up before callApi, so the UI-thread callback can write to
        // titleTV and shareCodeTV.
        titleTV = view.findViewById(R.id.titleTV);
        shareCodeTV = view.findViewById(R.id.shareCodeTV);
        whatsAppTV = view.findViewById(R.id.whatsAppTV);
        smsTV = view.findViewById(R.id.smsTV);

        Log.e("brirebex",sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID));
        if (Constants.isInternetOn(getActivity())) {
            callApi();
        } else {
            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
        }


        smsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An "sms:" URI with no number opens the messaging app with only the body filled
                // in from the "sms_body" extra. If no app handles it, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                sendIntent.putExtra("sms_body", sendMessage);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "There is no SMS application installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        whatsAppTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWhatsApp();
            }
        });
    }


    /**
     * Sends sendMessage as plain text through ACTION_SEND, limited to one package by setPackage.
     * If that package is not installed, the exception is caught and a toast is shown.
     */
    private void openWhatsApp() {
        try {
            Intent sendIntent = new Intent("android.intent.action.MAIN");
            // This replaces the MAIN action given to the constructor, so the intent is sent as
            // ACTION_SEND.
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, sendMessage);
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);
        }catch(Exception e){
            Toast.makeText(getActivity(), "There are no whatsapp application installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same dialog, thread and UI-thread pattern as the promotions request, but reads a
     * single "data" object instead of an array.
     */
    private void callApi() {
        // Failures while showing the dialog are ignored, so the request is still sent.
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        } catch (Exception e) {

        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Each call builds a new client with 30-second connect, read and write timeouts.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(30, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();

                Request request = new Request.Builder()
                        .url("https://ridebooking.example/api/users/refer_friend/user_id/"+sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID))
                        .build();

                try {
                    // Fully qualified because the Response import in this file refers to
                    // Retrofit's class.
                    okhttp3.Response response = client.newCall(request).execute();
                    final String responseStr = response.body().string();
                    Log.e("refer_friend",sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID)+"-"+responseStr);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                // Expects "data" to be an object carrying message, send_message
                                // and code. If it is absent, jsonObject is null, the call throws
                                // into the catch, and the views and sendMessage keep their
                                // previous values.
                                JSONObject jsonObject = new JSONObject(responseStr).optJSONObject("data");
                                String message = jsonObject.optString("message");
                                sendMessage = jsonObject.optString("send_message");
                                String code = jsonObject.optString("code");

                                titleTV.setText(message);
                                // A missing "code" key gives an empty string, so the text ends
                                // right after the prefix.
                                shareCodeTV.setText("Share your referral code "+code);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Re-read and null-checked because the fragment may have been detached before
                    // the request failed.
                    final FragmentActivity activity = getActivity();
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
        });
        thread.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }


    /**
     * Uses the shared progress dialog in Constants rather than the field. Retrofit's enqueue on
     * Android delivers onResponse on the main thread, which is why the views are updated directly
     * here.
     */
    private void referFriend(String phone){
        Constants.showProgressDialog(getActivity(), "");
        Api apiService = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = apiService.referFriend(phone);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    if (response.isSuccessful()) {
                        BufferedReader reader = null;
                        StringBuilder sb = null;
                        String line;
                        String result = null;
                        try {
                            // Reads the body line by line and appends a newline after each one;
                            // JSON parsing ignores the extra whitespace.
                            reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            sb = new StringBuilder();
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            result = sb.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject jObj = new JSONObject(result);
                        Log.e("brirebex", "onResponse:" + result);
                        // getString requires a top-level "message" key; if it is absent,
                        // JSONException jumps to the catch and skips the view updates below.
                        String message = jObj.getString("message");

                        // Parses the same text a second time to read the "data" object, using the
                        // same fields as callApi.
                        JSONObject jsonObject = new JSONObject(result).optJSONObject("data");
                        String dataMessage = jsonObject.optString("message");
                        sendMessage = jsonObject.optString("send_message");
                        String code = jsonObject.optString("code");

                        titleTV.setText(dataMessage);
                        shareCodeTV.setText("Share your referral code "+code);
                    } else {
                        if (response.code() == 401) {    }
                        Log.e("brirebex", "app_versions: " + response);
                    }
                    // Reached after both the success and non-success branches, unless parsing
                    // throws first.
                    Constants.hideProgressDialog();

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {

            }
        });
    }
}
