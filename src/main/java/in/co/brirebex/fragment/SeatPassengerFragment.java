/*
 * Collects passenger details for the seats picked on the previous screen and sends the booking to
 * the server. Arguments from the bundle become one PassengerModelData per seat in
 * passengerArrayList, which PassengerDetailedAdapter shows; each row edit comes back through
 * onPassengerSelected and replaces that seat's entry. When the screen is built, generate_checksum
 * fills ORDER_ID, CHECKSUMHASH and payt_STATUS. The continue button validates contact and
 * passenger fields, and only then calls order_now, which sends the joined passenger data with that
 * ORDER_ID. PayTmOnline builds a Paytm order from the same shared fields, with mobile and email as
 * last set by onClick.
 */
package in.co.brirebex.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.adapter.PassengerDetailedAdapter;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.model.BusItemModelData;
import in.co.brirebex.model.PassengerModelData;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the continue button as a click listener and to per-row passenger edits as the
 * adapter's listener, so both feed the same passengerArrayList.
 */
public class SeatPassengerFragment extends Fragment implements View.OnClickListener, PassengerDetailedAdapter.PassengerDetailedListener {

    private View view;
    private ActionBar actionBar;
    private RecyclerView passengerListView;

    private PassengerDetailedAdapter passengerDetailedAdapter;
    /**
     * Holds one entry per selected seat, in the order the seats appear in the selectedSeats
     * string; order_now reads it directly, so it must hold the adapter's latest edits.
     */
    private ArrayList<PassengerModelData> passengerArrayList;
    private TextView continueBookingTV;

    private BusItemModelData busItemModelData;
    /**
     * totalLowerAndUpperAmount is used three times: as the checksum amount, as the order amount
     * and as the Paytm TXN_AMOUNT.
     */
    private String journeyTitle, totalLowerAndUpperAmount, selectedSeats, rideAmount, userId;
    private EditText emailET, mobileET;
    private SharedpreferenceUtility sharedpreferenceUtility;
    private Bundle bundle;

    //paytm integration
    private PaytmPGService service = null;
    /**
     * The first three are written only by a successful generate_checksum response; mobile and
     * email are written by onClick before validation, even when validation then fails.
     */
    private String CHECKSUMHASH, ORDER_ID, payt_STATUS, mobile, email;

    /**
     * The action bar and preferences are fetched before setupUI because setupUI needs both:
     * setupActionBar writes to actionBar and userId is read from preferences.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.seat_passenger_fragment, container, false);

        //get action bar instance
        actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        //initialize shared preferences
        sharedpreferenceUtility = SharedpreferenceUtility.getInstance(getActivity());
        //initialize UI
        setupUI();

        return view;
    }

    /**
     * Builds the passenger list and the adapter only when both the bundle and selectedSeats are
     * present; otherwise passengerArrayList and passengerDetailedAdapter stay null.
     */
    private void setupUI() {
        //find the widgets
        continueBookingTV = view.findViewById(R.id.continueBookingTV);
        emailET = view.findViewById(R.id.emailET);
        mobileET = view.findViewById(R.id.mobileET);
        passengerListView = view.findViewById(R.id.passengerListView);
        //set on click listener
        continueBookingTV.setOnClickListener(this);
        //get arguments from pervious fragment
        bundle = getArguments();
        //check bundle not null
        if (bundle != null) {
            //parse selected bus
            busItemModelData = (BusItemModelData) bundle.getSerializable("busItemModelData");
            // journeyTitle must be set before setupActionBar runs, because the custom toolbar view
            // reads it.
            journeyTitle = Constants.capitalize(busItemModelData.getSource()) + " to " + Constants.capitalize(busItemModelData.getDestination());
            totalLowerAndUpperAmount = bundle.getString("totalLowerAndUpperAmount");
            //initialize action bar
            setupActionBar();
            //get selected seats
            selectedSeats = bundle.getString("selectedSeats");
            //check selected seat not null
            if (selectedSeats != null) {
                //initialize passenger array list
                passengerArrayList = new ArrayList<>();
                //get total seat count based on comma separated
                int totalSeatCount = (selectedSeats.split(",").length);
                //iterate seat count and set into data model for adapter
                for (int i = 0; i < totalSeatCount; i++) {
                    //initialize passenger data model
                    PassengerModelData passengerModelData = new PassengerModelData();
                    //set passenger data model
                    passengerModelData.setSeatNumber(selectedSeats.split(",")[i]);
                    // Name and age start as empty strings, not null, so the isEmpty checks in
                    // onClick work before the user types anything.
                    passengerModelData.setPassengerName("");
                    passengerModelData.setGender("Male");
                    passengerModelData.setAge("");
                    // An empty error_message means the row has no error; onClick sets "yes" to
                    // flag a row.
                    passengerModelData.setError_message("");
                    //add model to ArrayList
                    passengerArrayList.add(passengerModelData);
                }
                //set vertical adapter for passenger adapter
                passengerDetailedAdapter = new PassengerDetailedAdapter(getContext(), passengerArrayList, this);
                passengerListView.setLayoutManager(new LinearLayoutManager(getActivity()));
                passengerListView.setAdapter(passengerDetailedAdapter);
            }
        }

        //check permission sms receive or not
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            //request permission
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 101);
        }

        // userId is read before the checksum call because it is one of its arguments, and
        // order_now and PayTmOnline reuse it as the customer id.
        userId = sharedpreferenceUtility.getString(SharedpreferenceUtility.KEY_USER_ID);
        //check internet
        if (Constants.isInternetOn(getActivity())) {
            // Runs as soon as the screen is built, with the seats' total fare, so ORDER_ID and
            // CHECKSUMHASH are normally filled before the user presses continue; order_now sends
            // ORDER_ID exactly as it stands when pressed.
            generate_checksum(totalLowerAndUpperAmount, userId);
        } else {
            //show alert dialog
            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
        }
    }

    //on click view
    @Override
    public void onClick(View view) {
        // Each validation check below sets cancel independently and never resets it, so any single
        // failing field blocks the order.
        String gender, age, passengerName, seatNumber;
        switch (view.getId()) {
            case R.id.continueBookingTV:
                //check internet
                if (Constants.isInternetOn(getActivity())) {
                    //get email and mobile
                    email = emailET.getText().toString().trim();
                    mobile = mobileET.getText().toString().trim();
                    boolean cancel = false;
                    // For an empty mobile number, the required-field error set here is then
                    // replaced by the invalid-number error, because a length of 0 also fails the
                    // length check.
                    if (TextUtils.isEmpty(mobile)) {
                        mobileET.setError(getResources().getString(R.string.error_field_required));
                        mobileET.requestFocus();
                        cancel = true;
                    } else {
                        mobileET.setError(null);
                    }
                    // Only exactly 10 characters pass; for example, 9 or 11 digits both set the
                    // invalid-cell error.
                    if (mobile.length() > 10 || mobile.length() < 10) {
                        mobileET.setError(getResources().getString(R.string.error_invalid_cell));
                        mobileET.requestFocus();
                        cancel = true;
                    } else {
                        mobileET.setError(null);
                    }
                    //check email not empty
                    if (email.isEmpty()) {
                        emailET.setError(getResources().getString(R.string.error_field_required));
                        emailET.requestFocus();
                        cancel = true;
                    } else {
                        emailET.setError(null);
                    }
                    //check email valid
                    if (!Constants.isValidEmail(email)) {
                        emailET.setError(getResources().getString(R.string.error_invalid_email));
                        emailET.requestFocus();
                        cancel = true;
                    } else {
                        emailET.setError(null);
                    }

                    // The loop works on fresh copies of each passenger, so passengerArrayList
                    // itself never gets error flags; only the adapter receives the flagged copies.
                    PassengerModelData passengerModelData = null;
                    PassengerModelData passengerModelDataCallBack = null;

                    ArrayList<PassengerModelData> passengerModelDataArrayList = new ArrayList<PassengerModelData>();

                    //iterate passenger model list and find passenger list error message
                    for (int i = 0; i < passengerArrayList.size(); i++) {
                        passengerModelData = passengerArrayList.get(i);
                        seatNumber = passengerModelData.getSeatNumber();
                        passengerName = passengerModelData.getPassengerName();
                        gender = passengerModelData.getGender();
                        age = passengerModelData.getAge();
                        //set data into model
                        passengerModelDataCallBack = new PassengerModelData();
                        passengerModelDataCallBack.setSeatNumber(seatNumber);
                        passengerModelDataCallBack.setPassengerName(passengerName);
                        passengerModelDataCallBack.setGender(gender);
                        passengerModelDataCallBack.setAge(age);
                        // A missing name is checked first, so a row missing both name and age is
                        // flagged once with the same "yes" marker.
                        if (passengerName.isEmpty()) {
                            passengerModelDataCallBack.setError_message("yes");
                            cancel = true;
                        } else if (age.isEmpty()) {
                            passengerModelDataCallBack.setError_message("yes");
                            cancel = true;
                        } else {
                            passengerModelDataCallBack.setError_message("");
                        }
                        //add data model to passenger arraylist
                        passengerModelDataArrayList.add(passengerModelDataCallBack);
                    }
                    //if any field has an error then notify adapter
                    if (cancel) {
                        try {
                            //notify adapter
                            passengerDetailedAdapter.update(passengerModelDataArrayList, -1);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }

                    //all fields valid
                    if (!cancel) {
                        //call api order now
                        order_now();
                    }
                } else {
                    //show alert dialog
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
        }
    }

    //on passenger listener [CallBack]
    @Override
    public void onPassengerSelected(PassengerModelData passengerModelDataCallBack, int position) {
        try {
            // The size check skips the callback while the list is empty; a position out of range
            // throws before remove changes anything, so the list stays intact.
            if(passengerArrayList.size()>0) {
                Log.e("passengerModelData", passengerModelDataCallBack.getPassengerName() + "," + passengerModelDataCallBack.getAge() + ", position-" + position);
                passengerArrayList.remove(position);
                passengerArrayList.add(position, passengerModelDataCallBack);
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    //setup action bar
    private void setupActionBar() {
        //remove all items in action bar
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        TextDrawable backArrowDrawable = new TextDrawable(getActivity());
        backArrowDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        backArrowDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // The icon is text drawn with a font loaded from the app's assets, so the glyph string
        // below depends on that font file.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        backArrowDrawable.setTypeface(typeface);
        backArrowDrawable.setText("\uf104");
        backArrowDrawable.setTextColor(getResources().getColor(R.color.colorWhite));
        //set arrow icon instead of hamburger icon
        actionBar.setHomeAsUpIndicator(backArrowDrawable);
        actionBar.setDisplayShowCustomEnabled(true);

        // MATCH_PARENT in both directions lets the custom view take the whole action bar area.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.bus_detailed_toolbar, null);
        TextView journeyTitleTV = customView.findViewById(R.id.journeyTitleTV);
        TextView journeyTitleDateTV = customView.findViewById(R.id.journeyTitleDateTV);
        journeyTitleTV.setText(journeyTitle);
        journeyTitleDateTV.setText("");
        actionBar.setCustomView(customView, params);
    }

    /**
     * Asks the server for a checksum and booking id for the given amount and user, and stores them
     * in the shared fields read later by order_now and PayTmOnline.
     */
    private void generate_checksum(String amount, String userId) {
        //show progress bar
        Constants.showProgressDialog(getActivity(), "");
        Api apiService = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = apiService.generate_checksum(amount, userId);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A response that is not successful leaves all three fields unchanged and
                    // shows no alert; only the progress dialog is hidden.
                    if (response.isSuccessful()) {
                        String jsonData = "";
                        // If reading the body fails, for example when body() is null, the
                        // exception is caught and jsonData stays empty.
                        try {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder total = new StringBuilder();
                            for (String line; (line = r.readLine()) != null; ) {
                                total.append(line).append('\n');
                            }
                            r.close();
                            jsonData = total.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //parsing json object and data
                        JSONObject jsonObject = new JSONObject(jsonData);
                        Log.e("brirebex", "generate_checksum" + jsonData);
                        // optString returns an empty string for a missing key, so a response
                        // without booking_id sets ORDER_ID to "" rather than leaving it null.
                        CHECKSUMHASH = jsonObject.optString("CHECKSUMHASH");
                        ORDER_ID = jsonObject.optString("booking_id");
                        payt_STATUS = jsonObject.optString("payt_STATUS");
                    }
                    //hide progress bar
                    Constants.hideProgressDialog();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    // Calling onFailure here reuses its steps, hiding the progress dialog and
                    // showing the alert, since the line that hides the dialog in the try block is
                    // skipped.
                    onFailure(call, e1);
                }
            }

            // Without a booking id no order can go out, so the alert takes the user back to the
            // seats; opening this screen again asks for a new one.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.hideProgressDialog();
                Constants.AlertPopUp(true, "Alert!", getString(R.string.something_went_wrong), getActivity());
            }
        });
    }

    /**
     * nextInt(9000000) gives 0 to 8999999; adding 100000 gives a range of 100000 to 9099999, so
     * results have six or seven digits.
     */
    public static int getRandomReferenceNumber() {
        Random random = new Random();
        return random.nextInt(9000000) + 100000;
    }

    /**
     * Must run after generate_checksum has filled ORDER_ID and CHECKSUMHASH and after onClick has
     * filled mobile and email, since all four go into the order parameters.
     */
    public void PayTmOnline() {
        service = PaytmPGService.getProductionService();

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", ORDER_ID);
        paramMap.put("CUST_ID", userId);
        paramMap.put("MOBILE_NO", mobile);
        paramMap.put("EMAIL", email);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("TXN_AMOUNT", totalLowerAndUpperAmount);
        paramMap.put("WEBSITE", "YOUR_PAYTM_WEBSITE");
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        // The callback address carries the same ORDER_ID as the order parameter, so both refer to
        // one booking id.
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + ORDER_ID);
        paramMap.put("CHECKSUMHASH", CHECKSUMHASH);
        PaytmOrder order = new PaytmOrder(paramMap);
        Log.e("paramMap", paramMap + "");
        service.initialize(order, null);

        // Every callback only logs, or does nothing; no outcome of the transaction changes this
        // fragment's fields or screen.
        service.startPaymentTransaction(getActivity(), false, false, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle bundle) {
                Log.e("onTransactionResponse", "" + bundle.toString());

            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Log.e("clientAuthFailed", "" + s);
            }

            @Override
            public void someUIErrorOccurred(String s) {
                Log.e("someUIErrorOccurred", "" + s);
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                Log.e("onErrorLoadingWebPage", "" + s);
            }

            @Override
            public void onBackPressedCancelTransaction() {
            }

            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                Log.e("onTransactionCancel", s + "," + bundle.toString());
            }

            @Override
            public void networkNotAvailable() {
            }
        });
    }


    /**
     * Sends one order request for all passengers, using the ORDER_ID and amount set earlier and
     * the selected bus from the arguments bundle.
     */
    private void order_now() {
        String passengerNames, ages, genders, seatNumbers;
        passengerNames = ages = genders = seatNumbers = "";
        //check passenger array list empty or not
        if (passengerArrayList.size() > 0) {
            //iterate passenger list
            for (int i = 0; i < passengerArrayList.size(); i++) {
                // The first passenger starts each string and later ones are added after a comma,
                // so the four strings line up by index. For example, names A and B with ages 30
                // and 25 give "A,B" and "30,25".
                if (i == 0) {
                    passengerNames = passengerArrayList.get(i).getPassengerName();
                    genders = passengerArrayList.get(i).getGender();
                    ages = passengerArrayList.get(i).getAge();
                    seatNumbers = passengerArrayList.get(i).getSeatNumber();
                } else {
                    //comma separated values
                    passengerNames += "," + passengerArrayList.get(i).getPassengerName();
                    genders += "," + passengerArrayList.get(i).getGender();
                    ages += "," + passengerArrayList.get(i).getAge();
                    seatNumbers += "," + passengerArrayList.get(i).getSeatNumber();
                }
            }
        } else {
            // With no passengers, all four strings are sent empty.
            passengerNames = "";
            ages = "";
            genders = "";
            seatNumbers = "";
        }

        //show progress bar
        Constants.showProgressDialog(getActivity(), "");
        Api apiService = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = apiService.order_now(userId, passengerNames, ages, genders,
                ORDER_ID, busItemModelData.getB_id(), busItemModelData.getBd_id(), busItemModelData.getJourneyDate(),
                seatNumbers, totalLowerAndUpperAmount, "", "", "", "");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // On success the body is read and parsed the same way as in generate_checksum;
                    // an unreadable or malformed body ends in onFailure through the JSONException
                    // catch.
                    if (response.isSuccessful()) {
                        String jsonData = "";
                        try {
                            BufferedReader r = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder total = new StringBuilder();
                            for (String line; (line = r.readLine()) != null; ) {
                                total.append(line).append('\n');
                            }
                            r.close();
                            jsonData = total.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //parsing json object and data
                       JSONObject jsonObject = new JSONObject(jsonData);
                    }
                    //hide progress bar
                    Constants.hideProgressDialog();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    onFailure(call, e1);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Constants.hideProgressDialog();
                // Unlike the checksum failure, this alert passes false as its first argument.
                Constants.AlertPopUp(false, "Alert!", getString(R.string.something_went_wrong), getActivity());
            }
        });
    }
}
