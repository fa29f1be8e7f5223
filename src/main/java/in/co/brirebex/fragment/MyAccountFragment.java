/*
 * Shows the account screen. It displays a login and sign-up card when no user id is stored in
 * shared preferences. When an id is stored, it displays a card with the stored name and mobile
 * number, then refreshes them from the server. onCreateView calls setupUI, which picks the card
 * and routes every row's click to onClick. onClick then swaps a fragment into R.id.frame_layout on
 * the back stack, switches tabs through MainTabFragment, starts login or registration for a
 * result, or logs out. The stored user id, name and mobile are the state shared by these paths.
 * setupUI, onActivityResult, logout and the getUserDetails callback all read or write them.
 */
package in.co.brirebex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.LoginActivity;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.activity.RegisterActivity;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Views are kept in fields so that onActivityResult and the getUserDetails callback can update the
 * same cards after setupUI has bound them.
 */
public class MyAccountFragment extends DialogFragment implements View.OnClickListener {
    private TextView callSupportTV, accountLoginTV, accountSignUpTV, mobileNumberTV, nameTV, helpTV, aboutUsTV, myBookingTV, logoutTV, referAndEarnTV, offerTV, settingTV;

    private ActionBar actionBar;
    private View view;
    private SharedpreferenceUtility sharedpreferenceUtility;
    private Fragment fragment;
    private FragmentTransaction transaction;
    private Retrofit retrofit = null;
    private CardView loginCardView, loginDetailedCardView;
    private PromotionsFragment dialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_account_fragment, container,
                false);
        setupUI();
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here. The action bar is kept only for setupActionBar.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        return view;
    }
    private void setupUI() {
        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(getActivity());
        accountLoginTV = view.findViewById(R.id.accountLoginTV);
        accountSignUpTV = view.findViewById(R.id.accountSignUpTV);
        loginCardView = view.findViewById(R.id.loginCardView);
        loginDetailedCardView = view.findViewById(R.id.loginDetailedCardView);
        mobileNumberTV = view.findViewById(R.id.mobileNumberTV);
        nameTV = view.findViewById(R.id.nameTV);
        // An empty stored user id is the logged-out marker, matching what logout writes. When an
        // id exists, the stored name and mobile are shown at once and getUserDetails later
        // overwrites them with server values.
        if (!sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID).equals("")) {
            loginCardView.setVisibility(View.GONE);
            loginDetailedCardView.setVisibility(View.VISIBLE);
            mobileNumberTV.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_MOBILE));
            nameTV.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_NAME));
            // The request is asynchronous. It is started only after mobileNumberTV and nameTV are
            // bound, because its callback writes into them.
            getUserDetails();
        } else {
            loginCardView.setVisibility(View.VISIBLE);
            loginDetailedCardView.setVisibility(View.GONE);
        }
        myBookingTV = view.findViewById(R.id.myBookingTV);
        offerTV = view.findViewById(R.id.offerTV);
        referAndEarnTV = view.findViewById(R.id.referAndEarnTV);
        helpTV = view.findViewById(R.id.helpTV);
        callSupportTV = view.findViewById(R.id.callSupportTV);
        aboutUsTV = view.findViewById(R.id.aboutUsTV);
        settingTV = view.findViewById(R.id.settingTV);
        logoutTV = view.findViewById(R.id.logoutTV);
        accountLoginTV.setOnClickListener(this);
        accountSignUpTV.setOnClickListener(this);
        myBookingTV.setOnClickListener(this);
        offerTV.setOnClickListener(this);
        referAndEarnTV.setOnClickListener(this);
        helpTV.setOnClickListener(this);
        callSupportTV.setOnClickListener(this);
        aboutUsTV.setOnClickListener(this);
        settingTV.setOnClickListener(this);
        loginDetailedCardView.setOnClickListener(this);
        logoutTV.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each case that opens a screen first checks Constants.isInternetOn. Without a connection
        // it shows the no_internet popup and opens nothing.
        switch (v.getId()) {
            case R.id.aboutUsTV:
                if (Constants.isInternetOn(getActivity())) {
                    fragment = null;
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragment = new AboutDetailedFragment();
                    Bundle bundle = new Bundle();
                    // About Us and Contact Us both open AboutDetailedFragment; only this "title"
                    // argument differs between them.
                    bundle.putString("title", "About Us");
                    fragment.setArguments(bundle);
                    // Every entry added from this screen uses the fragment manager's class name as
                    // its back stack name.
                    transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                    transaction.replace(R.id.frame_layout, fragment);
                    // commitAllowingStateLoss lets the replace go through even if the activity has
                    // already saved its state. The cost is that the change may not survive a state
                    // restore.
                    transaction.commitAllowingStateLoss();
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
            case R.id.accountLoginTV:
                if (getActivity() != null) {
                    // Login and sign-up share this request code; onActivityResult treats
                    // both the same way and re-reads the stored user id.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.FINISH_ACTIVITY_REQUEST);
                }
                break;
            case R.id.accountSignUpTV:
                if (getActivity() != null) {
                    startActivityForResult(new Intent(getContext(), RegisterActivity.class), LoginActivity.FINISH_ACTIVITY_REQUEST);
                }
                break;
            case R.id.callSupportTV:
                if (Constants.isInternetOn(getActivity())) {
                    fragment = null;
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragment = new AboutDetailedFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "Contact Us");
                    fragment.setArguments(bundle);
                    transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                    transaction.replace(R.id.frame_layout, fragment);
                    transaction.commitAllowingStateLoss();
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
            case R.id.helpTV:
                // These rows switch the tab pager by index instead of opening a fragment: 2 here,
                // 1 for bookings, and 0 in navigateToHomeScreen.
                MainTabFragment.setPageUsingPageNumber(2);
                break;
            case R.id.loginDetailedCardView:
                if (Constants.isInternetOn(getActivity())) {
                    fragment = null;
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    // The signed-in card opens MyProfileFragment; unlike the About screens, it
                    // gets no arguments.
                    fragment = new MyProfileFragment();
                    transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                    transaction.replace(R.id.frame_layout, fragment);
                    transaction.commitAllowingStateLoss();
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
            case R.id.logoutTV:
                // Logging out writes empty strings to the three keys. An empty KEY_USER_ID is
                // exactly what setupUI and the offer and refer checks treat as signed out.
                sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_USER_ID, "");
                sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_USER_NAME, "");
                sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_MOBILE, "");
                // The intent starts MainActivity with FLAG_ACTIVITY_NEW_TASK and
                // FLAG_ACTIVITY_CLEAR_TASK. The current task's activities are dropped, and the new
                // screen reads the cleared preferences.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.myBookingTV:
                MainTabFragment.setPageUsingPageNumber(1);
                break;
            case R.id.offerTV:
                if (Constants.isInternetOn(getActivity())) {
                    // Offers and refer-and-earn need a signed-in user; without one the login
                    // screen opens under the same request code instead of the target screen.
                    if (sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID).equalsIgnoreCase("")) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.FINISH_ACTIVITY_REQUEST);
                    } else {
                        fragment = null;
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragment = new PromotionsFragment();
                        transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                        transaction.replace(R.id.frame_layout, fragment);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
            case R.id.referAndEarnTV:
                if (Constants.isInternetOn(getActivity())) {
                    if (sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID).equalsIgnoreCase("")) {
                        startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.FINISH_ACTIVITY_REQUEST);
                    } else {
                        fragment = null;
                        transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragment = new ReferAndEarnFragment();
                        transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                        transaction.replace(R.id.frame_layout, fragment);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;


        }

    }

    /**
     * Puts the two values into the argument bundle under the keys "someInt" and "someTitle" and
     * returns the new fragment.
     */
    public static MyAccountFragment newInstance(int someInt, String someTitle) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        fragment.setArguments(args);
        return fragment;
    }    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FINISH_ACTIVITY_REQUEST with RESULT_OK is handled; a cancelled login or sign-up
        // leaves the cards as they were. The card choice repeats setupUI's rule, but only the
        // stored name and mobile are shown here, without a server refresh.
        if (requestCode == LoginActivity.FINISH_ACTIVITY_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (!sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID).equals("")) {
                    loginCardView.setVisibility(View.GONE);
                    loginDetailedCardView.setVisibility(View.VISIBLE);
                    mobileNumberTV.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_MOBILE));
                    nameTV.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_NAME));
                } else {
                    loginCardView.setVisibility(View.VISIBLE);
                    loginDetailedCardView.setVisibility(View.GONE);

                }
            }
        }
    }
    /**
     * Builds a custom title bar showing the logo with the text title hidden. The home indicator is
     * drawn by TextDrawable from a glyph in the bundled fontawesome asset, in colorPrimaryDark.
     */
    private void setupActionBar() {
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextDrawable lDrawable = new TextDrawable(getActivity());
        lDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        lDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),
                "fontawesome-webfont.ttf");
        lDrawable.setTypeface(font);
        lDrawable.setText("\uf104");
        lDrawable.setTextColor(getResources().getColor(
                R.color.colorPrimaryDark));
        actionBar.setHomeAsUpIndicator(lDrawable);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.title_bar_view, null);
        TextView mTitleTextView = mCustomView
                .findViewById(R.id.title_txt);
        ImageView logoView = mCustomView.findViewById(R.id.logoView);
        mTitleTextView.setText(getActivity().getString(R.string.app_name));
        logoView.setVisibility(View.VISIBLE);
        mTitleTextView.setVisibility(View.GONE);
        actionBar.setCustomView(mCustomView, lp);
    }

    /**
     * A new OkHttpClient is built on every call, but only the first call's baseUrl and client are
     * kept in the retrofit field. Later calls return that cached instance whatever baseUrl they
     * pass.
     */
    public Retrofit getClient(String baseUrl) {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.SECONDS).writeTimeout(10000, TimeUnit.SECONDS).readTimeout(10000, TimeUnit.SECONDS).build();
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(okClient).addConverterFactory(GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    public void getUserDetails() {
        // Uses ApiFactory's shared client rather than getClient. The user id comes from
        // preferences, so this is only meaningful when setupUI found a non-empty id.
        Api apiService = ApiFactory.getClient().create(Api.class);
        String userId = sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID);
        Call<ResponseBody> call = apiService.get_user_details(userId);
        // Logs the full request URL, including the user id, at error level.
        Log.e("userId - ", "" + call.request().url());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonResponse = "";
                        try {
                            // The body is read line by line with a newline added after each line.
                            // For example, a two-line body "{" and "}" becomes "{\n}\n", which
                            // JSONObject still parses.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder out = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line + "\n");
                            }
                            reader.close();
                            jsonResponse = out.toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If reading the body failed, jsonResponse is still empty here and the
                        // JSONObject constructor throws a JSONException, which the outer catch
                        // handles.
                        JSONObject jsonObject = new JSONObject(jsonResponse);
                        Log.e("brirebex", "get_user_details:" + jsonResponse);
                        // optString returns "" when "error" is missing, so only an explicit false,
                        // in any letter case, updates the user data.
                        if (jsonObject.optString("error").equalsIgnoreCase("false")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            // Values are written to preferences first and then read back for
                            // display. This way, the next setupUI or onActivityResult shows the
                            // refreshed name and mobile.
                            sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_MOBILE, jsonObject1.optString("mobile"));
                            sharedpreferenceUtility.putString(SharedpreferenceUtility.KEY_USER_NAME, jsonObject1.optString("name"));
                            mobileNumberTV.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_MOBILE));
                            nameTV.setText(sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_NAME));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public void navigateToHomeScreen() {
        MainTabFragment.setPageUsingPageNumber(0);
    }
}
