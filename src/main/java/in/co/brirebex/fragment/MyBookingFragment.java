/*
 * Shows the signed-in user's bus bookings, or a login prompt when no user id is stored.
 * onCreateView inflates the layout, and setupUI picks a state from the stored user id. With an id
 * and a connection, ORDER_HISTORY fetches the history asynchronously, parses it into
 * BookingModelData items, and CallBookingAdapter binds them to the list. Tapping the login text
 * starts LoginActivity for a result, and onActivityResult repeats the fetch once a user id exists.
 * Selecting a row swaps in MyBookingDetailedFragment carrying the chosen booking.
 */
package in.co.brirebex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.LoginActivity;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.adapter.BookingAdapter;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.model.BookingModelData;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.app.Activity.RESULT_OK;
import static android.view.View.GONE;
import static in.co.brirebex.helper.Constants.AlertPopUp;
import static in.co.brirebex.helper.Constants.isInternetOn;

public class MyBookingFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener,
        BookingAdapter.BookingAdapterListener {

    /**
     * Taken from the hosting MainActivity in onCreateView and used by setupActionBar.
     */
    private android.support.v7.app.ActionBar actionBar;
    private View view;
    /**
     * Both this and fragment are overwritten on every booking selection in onBookingSelected.
     */
    private android.support.v4.app.FragmentTransaction transaction;
    private android.support.v4.app.Fragment fragment;
    private SharedpreferenceUtility sharedpreferenceUtility;
    private TextView my_booking_login_tv, noRecordFoundTV, bookingMessageTV;
    private RecyclerView bookingRecyclerView;
    /**
     * Rebuilt from scratch on each response whose "error" is "false" and handed to the adapter, so
     * the list reflects only the latest fetch.
     */
    private ArrayList<BookingModelData> historyArrayList;
    private LinearLayout topMyBookingLL;
    /**
     * Read from shared preferences; the empty string means no one is signed in.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.my_booking_fragment, container, false);

        // The cast needs a MainActivity host; any other host throws ClassCastException here.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        setupUI();
        return view;
    }

    private void setupUI() {
        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(getActivity());
        my_booking_login_tv = view.findViewById(R.id.my_booking_login_tv);
        noRecordFoundTV = view.findViewById(R.id.noRecordFoundTV);
        bookingMessageTV = view.findViewById(R.id.bookingMessageTV);
        bookingRecyclerView = view.findViewById(R.id.bookingRecyclerView);
        topMyBookingLL = view.findViewById(R.id.topMyBookingLL);
        my_booking_login_tv.setOnClickListener(this);
        // A non-empty stored user id selects the booking list and the empty value selects the
        // login prompt; onActivityResult makes the same comparison after a login.
        if (!sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID).equals("")) {
            topMyBookingLL.setVisibility(View.GONE);
            my_booking_login_tv.setVisibility(View.GONE);
            bookingRecyclerView.setVisibility(View.VISIBLE);
            noRecordFoundTV.setVisibility(View.GONE);
            userId = sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID);
            // Without a connection the request is skipped and only an alert is shown, so the list
            // is visible but stays empty.
            if (isInternetOn(getActivity())) {
                ORDER_HISTORY(userId);
            } else {
                AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
            }

        } else {
            topMyBookingLL.setVisibility(View.VISIBLE);

            my_booking_login_tv.setVisibility(View.VISIBLE);
            bookingRecyclerView.setVisibility(View.GONE);
            noRecordFoundTV.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_booking_login_tv:
                if (getActivity() != null){
                    // The request code lets onActivityResult recognise the login result; the null
                    // check avoids building an Intent while the fragment is detached.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), LoginActivity.FINISH_ACTIVITY_REQUEST);
                }

                break;
        }
    }

    /**
     * Shows a progress dialog, then enqueues the history call; Retrofit later delivers onResponse
     * or onFailure, and the dialog is hidden either at the end of onResponse or inside onFailure.
     */
    private void ORDER_HISTORY(String userId) {
        Constants.showProgressDialog(getActivity(), "");
        Api service = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = service.ORDER_HISTORY(userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String responseResult = "";
                        try {
                            // The body is read line by line and rejoined with newline separators
                            // so the whole JSON text can be parsed at once; a read error is only
                            // printed and leaves responseResult as it was.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder out = new StringBuilder();
                            String newLine = "\n";
                            String line;
                            while ((line = reader.readLine()) != null) {
                                out.append(line);
                                out.append(newLine);
                            }
                            reader.close();
                            responseResult = out.toString();
                        } catch (Exception r) {
                            r.printStackTrace();
                        }
                        // A parse failure here, or a missing key in the getString or getJSONArray
                        // calls below, throws JSONException; the outer catch routes it to
                        // onFailure, which closes the dialog and shows an alert.
                        JSONObject jsonObject = new JSONObject(responseResult);
                        Log.e("busapp", "onResponse:" + responseResult);
                        // The value is discarded; the call only makes a response without a
                        // "message" key fail with JSONException.
                        jsonObject.getString("message");
                        // optString yields an empty string for a missing key, so a response whose
                        // "error" is neither "false" nor "true" changes no views.
                        if (jsonObject.optString("error").equalsIgnoreCase("false")) {
                            BookingModelData bookingModelData;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            historyArrayList = new ArrayList<>();
                            // An empty array leaves the adapter unset; for example
                            // {"error":"false","data":[]} logs a size of 0 and binds no rows.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    bookingModelData = new BookingModelData();
                                    // Each field is copied with optString, so an absent key
                                    // becomes an empty string rather than an error.
                                    bookingModelData.setJ_date(jsonObject1.optString("j_date"));
                                    bookingModelData.setStatus(jsonObject1.optString("status"));
                                    bookingModelData.setBus_name(jsonObject1.optString("bus_name"));
                                    bookingModelData.setBus_desc(jsonObject1.optString("bus_desc"));
                                    bookingModelData.setBoarding(jsonObject1.optString("boarding"));
                                    bookingModelData.setBoarding_time(jsonObject1.optString("boarding_time"));
                                    bookingModelData.setTotal_time(jsonObject1.optString("total_time"));
                                    bookingModelData.setDropping(jsonObject1.optString("dropping"));
                                    bookingModelData.setDropping_time(jsonObject1.optString("dropping_time"));
                                    bookingModelData.setBooking_id(jsonObject1.optString("booking_id"));
                                    bookingModelData.setAmt(jsonObject1.optString("amt"));
                                    bookingModelData.setName(jsonObject1.optString("name"));
                                    bookingModelData.setSeat(jsonObject1.optString("seat"));
                                    historyArrayList.add(bookingModelData);
                                }
                                CallBookingAdapter();
                            }
                            Log.e("historyArrayList", "" + historyArrayList.size());
                        } else if (jsonObject.optString("error").equalsIgnoreCase("true")) {
                            // The server reports no bookings with error "true"; the empty-state
                            // text and top layout are shown while the list stays visible.
                            noRecordFoundTV.setVisibility(View.VISIBLE);
                            topMyBookingLL.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (response.code() == 401) {
                            response.body();
                        }
                        Log.e("busapp", "app_versions: " + response);
                    }
                    // Reached after both the parsed branch and the non-successful HTTP branch; a
                    // JSONException skips it and onFailure hides the dialog instead.
                    Constants.hideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.hideProgressDialog();
                AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), getActivity());
            }
        });
    }

    /**
     * Creates a new adapter over historyArrayList, with this fragment as the row-selection
     * listener, replacing any adapter from an earlier fetch.
     */
    private void CallBookingAdapter() {
        BookingAdapter bookingAdapter = new BookingAdapter(getContext(), historyArrayList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        bookingRecyclerView.setLayoutManager(linearLayoutManager);
        bookingRecyclerView.setAdapter(bookingAdapter);
    }

    @Override
    public void onBookingSelected(BookingModelData bookingModelData) {
        // Navigation happens only with a connection; otherwise an alert is shown and the list
        // remains.
        if (isInternetOn(getActivity())) {
            fragment = null;
            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragment = new MyBookingDetailedFragment();
            Bundle bundle = new Bundle();
            // The booking travels as a Serializable argument under the key "bookingModelData".
            bundle.putSerializable("bookingModelData", bookingModelData);
            fragment.setArguments(bundle);
            // Adding to the back stack lets Back return to this list; the entry is named after the
            // fragment manager's class.
            transaction.addToBackStack(getActivity()
                    .getSupportFragmentManager()
                    .getClass()
                    .getName());
            transaction.replace(R.id.frame_layout, fragment);
            // commitAllowingStateLoss commits even after the activity has saved its state, at the
            // cost that the change may be lost on restore.
            transaction.commitAllowingStateLoss();
        } else {
            AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the login request triggers a reload; a cancelled login leaves the
        // prompt showing.
        if (requestCode == LoginActivity.FINISH_ACTIVITY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The id is read again from preferences; if it is still empty, no view changes.
                userId = sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID);
                if (!userId.equals("")) {
                    // Unlike setupUI, this branch also hides bookingMessageTV.
                    bookingMessageTV.setVisibility(GONE);
                    my_booking_login_tv.setVisibility(GONE);
                    topMyBookingLL.setVisibility(GONE);
                    bookingRecyclerView.setVisibility(View.VISIBLE);
                    noRecordFoundTV.setVisibility(View.GONE);
                    if (isInternetOn(getActivity())) {
                        ORDER_HISTORY(userId);
                    } else {
                        AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                    }
                }

            }
        }
    }

    /**
     * Turns off the default home and title display, sets a centred 30dip text glyph in
     * colorPrimaryDark as the up indicator, and installs the title_bar_view layout titled "My
     * Bookings" with its logo hidden.
     */
    private void setupActionBar() {
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextDrawable textDrawable = new TextDrawable(getActivity());
        textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The glyph is rendered with a font loaded from the app's assets, so the asset file must
        // be packaged for this call to succeed.
        textDrawable.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf"));
        textDrawable.setText("\uf104");
        textDrawable.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        actionBar.setHomeAsUpIndicator(textDrawable);
        actionBar.setDisplayShowCustomEnabled(true);
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT);

        // The view is inflated with a null parent, so the MATCH_PARENT layout params are supplied
        // separately to setCustomView.
        View mCustomView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.title_bar_view, null);
        TextView mTitleTextView = mCustomView.findViewById(R.id.title_txt);
        ImageView logoImageView = mCustomView.findViewById(R.id.logoView);
        mTitleTextView.setText("My Bookings");
        logoImageView.setVisibility(View.GONE);
        mTitleTextView.setVisibility(View.VISIBLE);
        actionBar.setCustomView(mCustomView, layoutParams);
    }
    /**
     * Packs someInt and someTitle into the arguments bundle under keys of the same names.
     */
    public static MyBookingFragment newInstance(int someInt, String someTitle) {
        MyBookingFragment myBookingFragment = new MyBookingFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myBookingFragment.setArguments(args);
        return myBookingFragment;
    }
}
