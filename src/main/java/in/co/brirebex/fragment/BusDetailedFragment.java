/*
 * Searches for buses on a route and date passed in as arguments, shows the results in a
 * RecyclerView and opens SeatFragment for the bus the user picks. onCreateView inflates the view
 * once and runs setupUI. setupUI reads the arguments, builds the action bar title and starts
 * search_bus. search_bus makes an asynchronous Retrofit call, parses the JSON body into
 * BusItemModelData items, each holding its booked seats, and passes the list to callBusAdapter.
 * The adapter calls back into onBusSelected, which adds source, destination and journey date to
 * the chosen item before handing it on. A progress dialog covers the request from start to every
 * exit path of the callback.
 */
package in.co.brirebex.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.adapter.BusDetailedAdapter;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.MyDividerItemDecoration;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.model.BusItemModelData;
import in.co.brirebex.model.SeatBookingModelData;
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

public class BusDetailedFragment extends Fragment implements View.OnClickListener, BusDetailedAdapter.BusAdapterListener {


    private ActionBar actionBar;

    //view
    private View view;

    private RecyclerView busRecyclerView;
    /**
     * Replaced with a new list on each search response, so it holds only the buses from the latest
     * reply.
     */
    private ArrayList<BusItemModelData> busesList = new ArrayList<>();


    /**
     * Hold the last navigation to SeatFragment, and both are reassigned on every selection.
     */
    private Fragment fragment;
    private FragmentTransaction transaction;
    /**
     * Keeps the arguments read in setupUI, while onBusSelected builds its own local Bundle of the
     * same name.
     */
    private Bundle bundle;


    /**
     * date and JourneyDate both come from the "date" argument: date is sent to the search, and
     * JourneyDate is copied onto the selected bus.
     */
    private String source, destination, date,JourneyDate;
    private String journeyTitle,journeyTitleDate;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached, so inflating and searching happen only the first time. Coming back
        // through the back stack reuses the existing view and list without a new request. If
        // inflation throws InflateException, the exception is dropped, null is returned, and the
        // next call tries again.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.bus_detailed_fragment, container, false);

                actionBar = ((MainActivity) getActivity()).getSupportActionBar();

                setupUI();


            } catch (InflateException e) {
            }
        }

        return view;
    }

    private void setupUI() {
        busRecyclerView = view.findViewById(R.id.busRecyclerView);

        bundle = getArguments();

        // Without arguments no search is made and the action bar is left as it was.
        if (bundle != null) {
            //get the arguments here
            JourneyDate = bundle.getString("date");
            journeyTitleDate = bundle.getString("journeyTitleDate");
            date = bundle.getString("date");
            source = bundle.getString("source");
            destination = bundle.getString("destination");

           // setupActionBar reads journeyTitle, so it has to be built before the call below.
           journeyTitle = Constants.capitalize(source) + " to " + Constants.capitalize(destination);

            setupActionBar();
            search_bus(date,source,destination);
        }

    }

    private void search_bus(String date,String source,String destination) {
        // The dialog stays visible until a path in the callback below hides it.
        Constants.showProgressDialog(getActivity(), "");
        Api api = ApiFactory.getClient().create(Api.class);

        Call<ResponseBody> call_api = api.search_bus(date,source,destination);
        // enqueue runs the request off the main thread and delivers onResponse or onFailure later.
        call_api.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    if (response.isSuccessful()) {

                        BufferedReader reader = null;
                        StringBuilder sb = null;
                        String output = "";
                        try {
                            // The body is read line by line, with each line followed by "\n". If
                            // reading fails, output stays "", and the JSONObject constructor then
                            // throws a JSONException that the outer catch turns into the generic
                            // alert.
                            reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            sb = new StringBuilder();

                            String line;

                            while (((line = reader.readLine()) != null)) {
                                sb.append(line + "\n");
                            }
                            reader.close();
                            output = sb.toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                            JSONObject jsonObject = new JSONObject(output);

                        Log.e("busapp", "search_bus res:"+output);

                        busesList = new ArrayList<>();

                        // optString returns "" when "error" is missing, so such a reply takes the
                        // failure branch and shows its "message", which is also "" if absent.
                        if (jsonObject.optString("error").equalsIgnoreCase("0")) {

                            // getJSONArray throws a JSONException if "data" is missing or is not
                            // an array, which sends the reply to the outer catch.
                            JSONArray busDetailsArray = jsonObject.getJSONArray("data");

                            // An empty data array builds no adapter, so the list keeps whatever it
                            // showed before, and the dialog is still hidden further down.
                            if (busDetailsArray != null && busDetailsArray.length() > 0) {

                                for (int j = 0; j < busDetailsArray.length(); j++) {
                                    BusItemModelData item = new BusItemModelData();
                                    JSONObject busDataObject = busDetailsArray.optJSONObject(j);

                                    // Each field is copied as a string through optString, so a
                                    // missing key becomes "" rather than an error.
                                    item.setBd_id(busDataObject.optString("bd_id"));
                                    item.setBus_id(busDataObject.optString("bus_id"));
                                    item.setBoarding_time(busDataObject.optString("boarding_time"));
                                    item.setDropping_time(busDataObject.optString("dropping_time"));
                                    item.setTotal_time(busDataObject.optString("total_time"));
                                    item.setUp_charge(busDataObject.optString("up_charge"));
                                    item.setLo_charge(busDataObject.optString("lo_charge"));
                                    item.setB_id(busDataObject.optString("b_id"));
                                    item.setBus_name(busDataObject.optString("bus_name"));
                                    item.setBus_num(busDataObject.optString("bus_num"));
                                    item.setBus_desc(busDataObject.optString("bus_desc"));
                                    item.setTotal_seat(busDataObject.optString("total_seat"));
                                    item.setWindows(busDataObject.optString("windows"));
                                    item.setSeat_type(busDataObject.optString("seat_type"));
                                    item.setDecker(busDataObject.optString("decker"));
                                    item.setUpper_rows(busDataObject.optString("upper_rows"));
                                    item.setLower_rows(busDataObject.optString("lower_rows"));
                                    item.setSide(busDataObject.optString("side"));

                                    ArrayList<SeatBookingModelData> seatBookingArrayList = new ArrayList<>();
                                    // Every bus must have a "booked_for" array. If one is missing,
                                    // the JSONException aborts the whole reply and no partial list
                                    // is shown.
                                    JSONArray booked_forArray = busDataObject.getJSONArray("booked_for");


                                    if (booked_forArray != null && booked_forArray.length() > 0) {
                                        for (int k = 0; k < booked_forArray.length(); k++) {
                                            SeatBookingModelData seatBookingData = new SeatBookingModelData();
                                            JSONObject seatObject = booked_forArray.optJSONObject(k);

                                            seatBookingData.setSeat_id(seatObject.optString("seat_id"));
                                            seatBookingData.setBook_for(seatObject.optString("book_for"));

                                            seatBookingArrayList.add(seatBookingData);

                                        }
                                    }

                                    item.setSeatBookingArrayList(seatBookingArrayList);

                                    busesList.add(item);
                                }//end of for(j) loop


                                // The adapter is built only after every bus and its booked seats
                                // have been parsed.
                                callBusAdapter(busesList);
                            }//end of if(busDetailsArray)

                        } else {
                            //not success
                            Constants.AlertPopUp(true,"Alert!",jsonObject.optString("message"),getActivity());
                        }
                            Log.e("busapp", "destinationList:-> " + busesList.size());


                    }//end of if(response.isSuccessful())
                    // Reached for both successful and unsuccessful HTTP statuses. For an
                    // unsuccessful status nothing is shown and only the dialog closes.
                    Constants.hideProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Constants.hideProgressDialog();
                    Constants.AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), getActivity());
                }


            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // error case
                Constants.hideProgressDialog();
            }
        });


    }

    /**
     * Passing this as the listener routes row taps to onBusSelected.
     */
    private void callBusAdapter(ArrayList<BusItemModelData> busesList) {
        BusDetailedAdapter busAdapter = new BusDetailedAdapter(getContext(), busesList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        busRecyclerView.setLayoutManager(linearLayoutManager);
        busRecyclerView.setItemAnimator(new DefaultItemAnimator());
        busRecyclerView.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 5));
        busRecyclerView.setAdapter(busAdapter);

    }

    @Override
    public void onBusSelected(BusItemModelData busItemModelData) {
        // The selected item is given source, destination and JourneyDate, then passed to
        // SeatFragment as a Serializable under "busItemModelData" together with journeyTitleDate.
        if (Constants.isInternetOn(getActivity())) {
            fragment = null;

            transaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragment = new SeatFragment();

            busItemModelData.setSource(source);
            busItemModelData.setDestination(destination);
            busItemModelData.setJourneyDate(JourneyDate);

            Bundle bundle = new Bundle();
            bundle.putSerializable("busItemModelData",busItemModelData);
            bundle.putString("journeyTitleDate",journeyTitleDate);
            fragment.setArguments(bundle);

            // The back stack entry lets the back button return here, where the cached view and
            // list are shown again.
            transaction.addToBackStack(
                    getActivity().getSupportFragmentManager().getClass().getName());
            transaction.replace(R.id.frame_layout, fragment);
            // commitAllowingStateLoss lets the replace go ahead even after the activity has saved
            // its state, instead of throwing.
            transaction.commitAllowingStateLoss();
        } else {
            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }

    }

    /**
     * Same action bar setup as the about screen, except the toolbar's second line shows
     * journeyTitleDate built by BusFragment.
     */
    private void setupActionBar() {

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextDrawable backArrowDrawable = new TextDrawable(getActivity());
        backArrowDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        backArrowDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        backArrowDrawable.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf"));
        backArrowDrawable.setText("\uf104");
        backArrowDrawable.setTextColor(getResources().getColor(R.color.colorWhite));
        actionBar.setHomeAsUpIndicator(backArrowDrawable);


        actionBar.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customToolbarView = inflater.inflate(R.layout.bus_detailed_toolbar, null);

        TextView journeyTitleTV = customToolbarView.findViewById(R.id.journeyTitleTV);
        TextView journeyTitleDateTV = customToolbarView.findViewById(R.id.journeyTitleDateTV);

        journeyTitleTV.setText(journeyTitle);
        journeyTitleDateTV.setText(journeyTitleDate);

        //assign the view to the actionbar
        actionBar.setCustomView(customToolbarView, lp);

    }

}
