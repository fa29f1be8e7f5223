/*
 * Shows the coupon offers fetched for the signed-in user as a scrolling list. onCreateView
 * inflates the layout, then setupUI either starts callApi or shows a no-internet popup, and
 * setupActionBar puts a custom title view in the action bar. callApi shows a progress dialog and
 * runs a blocking OkHttp GET on a new thread. It then switches to the UI thread to dismiss the
 * dialog, parse the "data" array into PromotionData items and pass a non-empty list to
 * setPromotionData. That method attaches the inner adapter to the RecyclerView. The progressDialog
 * field is written on the calling thread and read by the UI-thread callbacks that dismiss it.
 */
package in.co.brirebex.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import in.co.brirebex.model.PromotionData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreateView casts the host to MainActivity to reach its support action bar, so attaching this
 * fragment to any other activity throws ClassCastException.
 */
public class PromotionsFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    private ActionBar actionBar;
    private View view;
    private DialogFragment myAccountFragment = null;
    private SharedpreferenceUtility sharedpreferenceUtility;
    /**
     * Created in callApi and dismissed by whichever UI-thread callback runs. The null checks there
     * cover the case where construction itself threw.
     */
    private ProgressDialog progressDialog;
    /**
     * Looked up in setupUI before the request starts, so it is already set when setPromotionData
     * runs on the UI thread.
     */
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view must be inflated before setupUI, which looks up the RecyclerView inside it. The
        // network request is therefore started before the action bar is configured.
        view = inflater.inflate(R.layout.promotion_fragment, container, false);
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(getActivity());
        setupUI();
        setupActionBar();

        return view;
    }

    /**
     * Only delegates to the superclass; no state is restored from savedInstanceState.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Hides the standard home, up and title elements and supplies a custom view instead. The
     * home-as-up indicator is a TextDrawable that draws one glyph in the font loaded from the
     * assets folder, 30dip, centred and white.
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
        // MATCH_PARENT in both directions makes the custom title view fill the action bar.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Inflated with no parent; its layout params are supplied by the setCustomView call below
        // instead.
        View abView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bus_detailed_toolbar, null);

        TextView titleTV = abView
                .findViewById(R.id.journeyTitleTV);

        TextView titleDateTV = abView
                .findViewById(R.id.journeyTitleDateTV);
        // The toolbar layout has a second line that is hidden here, so only the "Offer" title
        // shows.
        titleTV.setText("Offer");
        titleDateTV.setVisibility(View.GONE);
        actionBar.setCustomView(abView, params);
    }

    private void setupUI(){

        recyclerView = view.findViewById(R.id.recyclerView);

        // When offline, no request is made and no adapter is ever set, so the list stays empty
        // behind the popup.
        if (Constants.isInternetOn(getActivity())) {
            callApi();
        } else {
            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
        }

    }

    private void callApi() {
        // A failure while creating or showing the dialog is swallowed, so the request still runs
        // without it.
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please wait..");
            progressDialog.show();
        } catch (Exception e) {

        }
        // execute() blocks, and Android forbids network calls on the main thread, so the request
        // runs on a plain new Thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // A new client is built on each call, with 30-second connect, read and write
                // timeouts.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.connectTimeout(30, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();

                // The stored user id is appended to the coupon path as its last segment.
                Request request = new Request.Builder()
                        .url("https://ridebooking.example/api/users/coupon/user_id/"+sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID))
                        .build();

                try {
                    // execute() throws only on I/O failure or timeout; an HTTP error status still
                    // returns a response whose body is read and parsed.
                    Response response = client.newCall(request).execute();
                    final String responseStr = response.body().string();
                    Log.e("get_history",sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID)+"-"+responseStr);

                    // Views and the dialog may only be touched on the main thread, so parsing and
                    // binding are posted there.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                // Expects an object whose "data" key holds an array. If the key is
                                // absent or not an array, optJSONArray yields null, length()
                                // throws into the catch below, and nothing is shown.
                                JSONArray jsonArray = new JSONObject(responseStr).optJSONArray("data");
                                List<PromotionData> promotionDataList = new ArrayList<>();
                                if (jsonArray.length()>0){
                                    for (int i = 0; i <jsonArray.length() ; i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        PromotionData promotionData = new PromotionData();
                                        // optString returns an empty string for a missing key, so
                                        // every item gets non-null title, valid, limit and code
                                        // values.
                                        promotionData.setTitle(jsonObject.optString("title"));
                                        promotionData.setValid(jsonObject.optString("valid"));
                                        promotionData.setLimit(jsonObject.optString("limit"));
                                        promotionData.setCode(jsonObject.optString("code"));
                                        promotionDataList.add(promotionData);
                                    }
                                }

                                // With zero offers the adapter is never attached and the list
                                // stays blank, with no empty-state message.
                                if (promotionDataList.size()>0){
                                    setPromotionData(promotionDataList);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // getActivity() is re-read and null-checked because the fragment may have been
                    // detached while the request was running.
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

    /**
     * Builds a new adapter and a vertical LinearLayoutManager on each call, replacing whatever the
     * RecyclerView showed before.
     */
    private void setPromotionData(List<PromotionData> promotionDataList) {
        MoviesAdapter mAdapter = new MoviesAdapter(promotionDataList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" string into a weekday, day, month and 12-hour time with
     * AM/PM, using the default locale and time zone. Text that does not parse is returned
     * unchanged.
     */
    public String parseDateToddMMyyyy(String time) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("E, dd MMM h:mm a");
            Date date = simpleDateFormat.parse(time);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }


    /**
     * An inner (non-static) class, so its click handler can reach the fragment's getActivity().
     */
    public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MyViewHolder> {

        /**
         * Holds the caller's list by reference; getItemCount and onBindViewHolder read it
         * directly.
         */
        private List<PromotionData> promotionDataList;

        /**
         * Caches the row's text views and card so binding does not repeat findViewById for each
         * recycled row.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView titleTV,validTV, limitTV, codeTV;
            private final View promoCardView;

            public MyViewHolder(View view) {
                super(view);
                titleTV = view.findViewById(R.id.titleTV);
                validTV = view.findViewById(R.id.validTV);
                limitTV = view.findViewById(R.id.limitTV);
                codeTV = view.findViewById(R.id.codeTV);
                promoCardView = view.findViewById(R.id.promoCardView);
            }
        }


        public MoviesAdapter(List<PromotionData> promotionDataList) {
            this.promotionDataList = promotionDataList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attach set to false gives the row the parent's layout
            // params, while RecyclerView still does the attaching itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.promotion_item, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PromotionData promotionData = promotionDataList.get(position);
            holder.titleTV.setText(promotionData.getTitle());
            holder.validTV.setText(promotionData.getValid());
            holder.limitTV.setText(promotionData.getLimit());
            // Only the code gets a label prefix; title, validity and limit are shown as received.
            holder.codeTV.setText("code : "+promotionData.getCode());

            // The listener is reset on every bind because holders are recycled across positions.
            // Tapping any card calls onBackPressed and leaves this screen.
            holder.promoCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list size sets the row count; because the adapter is only created for a
            // non-empty list, this is always at least one.
            return promotionDataList.size();
        }
    }
}
