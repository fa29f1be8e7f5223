/*
 * Builds and runs a bus seat map: it reads the chosen bus from the fragment arguments, lays out
 * lower and upper deck grids from their row counts, and marks each seat from the bus's booking
 * list. onCreateView inflates once and calls setupUI, which reads the arguments, labels the deck
 * tabs, sets up the action bar and then builds the lower deck before the upper one, so upper row
 * letters follow on from the lower ones. The adapters report taps to onSeatSelected, which swaps
 * in the new seat state and recomputes the selected seat ids and fare from both decks. Continue
 * hands the bus, date label, seat string and total to SeatPassengerFragment. search_bus parses a
 * bus-search response into busesList and passes it to callBusAdapter.
 */
package in.co.brirebex.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.adapter.SeatDetailedAdapter;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.model.BusItemModelData;
import in.co.brirebex.model.SeatBookingModelData;
import in.co.brirebex.model.SeatModelData;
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

/**
 * Acts as the click listener for the two deck tabs and the continue button, and as the listener
 * that SeatDetailedAdapter calls back when a seat in either deck is tapped.
 */
public class SeatFragment extends Fragment implements View.OnClickListener, SeatDetailedAdapter.SeatDetailedAdapterListener {

    /**
     * Cached root view: onCreateView inflates only while this is null, so a return from the back
     * stack to the same instance reuses this view along with the seat lists and totals behind it.
     */
    private View view;
    private ActionBar actionBar;
    private Fragment fragment;
    private FragmentTransaction transaction;
    private TextView seatNumberTV, seatAmountTV, lowerTV, upperTV, continueTV;
    private LinearLayout bottomLL;
    private BusItemModelData busItemModelData;
    private Bundle bundle;
    /**
     * These are static, so every SeatFragment instance shares them; setupUI overwrites them from
     * the arguments it receives.
     */
    private static String journeyTitle, journeyBusDesc, journeyTitleDate, date, source, destination;
    private RecyclerView upperDeckerRecyclerView, lowerDeckerRecyclerView;
    /**
     * Match the number of cells each builder adds per row: upper rows are seat, aisle gap, seat,
     * seat (4 cells), and lower rows are two seats, a middle seat or gap, then two seats (5
     * cells), so each grid row holds exactly one bus row.
     */
    private static final int UPPER_DECKER_COLUMNS = 4;
    private static final int LOWER_DECKER_COLUMNS = 5;
    /**
     * Seat lists, adapters and totals belong to this instance, so a new SeatFragment starts with no
     * seat selected; a bus without an upper deck keeps an empty upper list.
     */
    private ArrayList<SeatModelData> lowerSeatArrayList, upperSeatArrayList = new ArrayList<>();
    /**
     * Created by setLowerDecker and setUpperDecker, and notified from onSeatSelected once the
     * tapped seat's entry is replaced.
     */
    private SeatDetailedAdapter seatLowerDeckerAdapter, seatUpperDeckerAdapter;
    /**
     * onSeatSelected rebuilds all of these from the seat lists on each tap;
     * totalLowerAndUpperAmount is the figure that continue passes on as a string.
     */
    private int totalLowerSeat, totalUpperSeat, totalLowerAmount, totalUpperAmount, totalLowerAndUpperAmount;
    /**
     * selectedSeats holds comma-separated ids such as "A1, B2, F1". The charges stay strings and
     * are parsed with Integer.valueOf only when totals are computed, so a non-numeric charge
     * throws NumberFormatException at the first selection.
     */
    private static String selectedSeats = "", lo_charge, up_charge;
    /**
     * Row counts kept as strings; the deck builders parse them with Integer.valueOf.
     */
    private static String upper_rows, lower_rows;
    /**
     * Legend icons: the deck tabs swap them between the seat drawables and the sleeper drawables.
     */
    ImageView seatAvailableImg,seatSelectedImg,seatBookedMaleImg,seatBookedFeMaleImg,seatReservedImg,steeringImg;

    /**
     * Bookings for the current bus, taken from the model in setupUI; findSeatStatus searches it by
     * seat id, and every deck builder calls size() on it, so it must be non-null before any deck
     * is built.
     */
    static ArrayList<SeatBookingModelData> seatBookingArrayList;

    /**
     * Filled with parsed results by search_bus.
     */
    private ArrayList<BusItemModelData> busesList = new ArrayList<>();

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the data
     * arrives through setArguments instead.
     */
    public SeatFragment() {

    }

    /**
     * Inflation and setup happen only on the first call for this instance. If inflation throws
     * InflateException, the exception is swallowed and the current view is returned, which is null
     * on a first call. The cast requires the host activity to be MainActivity, or a
     * ClassCastException follows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            if (view == null) {
                view = inflater.inflate(R.layout.seat_fragment, container, false);
                actionBar = ((MainActivity) getActivity()).getSupportActionBar();

                setupUI();

            }
        } catch (InflateException e) {
            /* inflation failed, return whatever view is set */
        }

        return view;
    }

    /**
     * Every view is looked up before the arguments are read, because the deck builders and
     * setupActionBar use these fields right away. If there are no arguments, no deck is built and
     * only the default tab colours and the hidden bottom bar are applied.
     */
    private void setupUI() {
        bottomLL = view.findViewById(R.id.bottomLL);
        seatNumberTV = view.findViewById(R.id.seatNumberTV);
        seatAmountTV = view.findViewById(R.id.seatAmountTV);
        lowerDeckerRecyclerView = view.findViewById(R.id.lowerDeckerRecyclerView);
        upperDeckerRecyclerView = view.findViewById(R.id.upperDeckerRecyclerView);
        lowerTV = view.findViewById(R.id.lowerTV);
        upperTV = view.findViewById(R.id.upperTV);
        seatAvailableImg = view.findViewById(R.id.seatAvailableImg);
        seatSelectedImg = view.findViewById(R.id.seatSelectedImg);
        seatBookedMaleImg = view.findViewById(R.id.seatBookedMaleImg);
        seatBookedFeMaleImg = view.findViewById(R.id.seatBookedFeMaleImg);
        seatReservedImg = view.findViewById(R.id.seatReservedImg);
        steeringImg = view.findViewById(R.id.steeringImg);
        continueTV = view.findViewById(R.id.continueTV);
        lowerTV.setOnClickListener(this);
        upperTV.setOnClickListener(this);
        continueTV.setOnClickListener(this);


        bundle = getArguments();
        if (bundle != null) {
            // When a bundle is present it must carry a non-null busItemModelData; its getters are
            // called on the next lines without a null check.
            busItemModelData = (BusItemModelData) bundle.getSerializable("busItemModelData");
            journeyTitleDate = bundle.getString("journeyTitleDate");
            date = bundle.getString("date");
            source = bundle.getString("source");
            destination = bundle.getString("destination");

            journeyTitle = busItemModelData.getBus_name();
            journeyBusDesc = busItemModelData.getBus_desc();
            lo_charge = busItemModelData.getLo_charge();
            up_charge = busItemModelData.getUp_charge();
            upper_rows = busItemModelData.getUpper_rows();
            lower_rows = busItemModelData.getLower_rows();

            // The lower tab is shown only when a lower charge exists, labelled as "Lower (" plus
            // the currency string, a space, the charge and ")"; with an empty or null charge the
            // tab is removed from the layout with GONE.
            if (lo_charge != null && !lo_charge.equalsIgnoreCase("")) {
                lowerTV.setVisibility(View.VISIBLE);
                lowerTV.setText("Lower (" + getResources().getString(R.string.Rs) + " " + lo_charge + ")");
            } else {
                lowerTV.setVisibility(View.GONE);
            }

            // Unlike lo_charge, up_charge is compared without a null check, so the model must
            // supply a non-null value here, even if empty.
            if (!up_charge.equalsIgnoreCase("")) {
                upperTV.setVisibility(View.VISIBLE);
                upperTV.setText("Upper (" + getResources().getString(R.string.Rs) + up_charge + ")");
            } else {
                upperTV.setVisibility(View.GONE);
            }

            // Runs before the decks are built; it reads journeyTitle, journeyBusDesc and
            // journeyTitleDate, which were assigned just above.
            setupActionBar();

            seatBookingArrayList = busItemModelData.getSeatBookingArrayList();

            // A deck is built only when its row count string is non-empty; otherwise its list
            // keeps its previous value and no adapter is set on its RecyclerView.
            if (lower_rows != null && !lower_rows.equalsIgnoreCase("")) {
                setLowerDecker();
            }
            // The upper deck's row letters continue after the lower deck's: with lower_rows "5"
            // the lower rows are A to E and the first upper row is getLetter(1 + 5), which is 'F'.
            // Without a lower deck the upper rows start at 'A'.
            if (upper_rows != null && !upper_rows.equalsIgnoreCase("")) {
                if (lower_rows != null && !lower_rows.equalsIgnoreCase("")) {
                    setUpperDecker(Integer.valueOf(lower_rows));
                } else {
                    setUpperDecker(0);
                }
            }

            // The lower deck is the default tab, so the steering icon shows and the upper grid
            // stays hidden until upperTV is tapped.
            steeringImg.setVisibility(View.VISIBLE);
            lowerDeckerRecyclerView.setVisibility(View.VISIBLE);
            upperDeckerRecyclerView.setVisibility(View.GONE);
        }

        // These tab colours are set outside the bundle check so the highlighted tab always matches
        // the lower deck being visible first. INVISIBLE, unlike GONE, keeps the bottom bar's space
        // in the layout until a seat is selected.
        lowerTV.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lowerTV.setTextColor(getResources().getColor(R.color.colorWhite));
        upperTV.setBackgroundColor(getResources().getColor(R.color.soft_gray));
        upperTV.setTextColor(getResources().getColor(R.color.colorGrey));
        bottomLL.setVisibility(View.INVISIBLE);

    }

    /**
     * Scans the whole booking list and keeps the last index whose seat id matches, ignoring case,
     * so when a seat appears twice the later booking wins. With bookings for A1 and B3, asking for
     * "b3" gives index 1 and returns that booking's book_for value. With no match it returns
     * "Available".
     */
    private String findSeatStatus(String seatId) {
        int seatIndex = -1;
        for (int s = 0; s < seatBookingArrayList.size(); s++) {
            if (seatBookingArrayList.get(s).getSeat_id().equalsIgnoreCase(seatId)) {
                seatIndex = s;
            }
        }
        if (seatIndex == -1) {
            return "Available";
        } else {
            return seatBookingArrayList.get(seatIndex).getBook_for();
        }
    }

    /**
     * Each row i uses the letter getLetter(i + 1) and adds five cells. For lower_rows "3" the grid
     * is A1 A2 gap A3 A4, B1 B2 gap B3 B4, C1 C2 C3 C4 C5: 15 cells holding 13 seats.
     */
    private void setLowerDecker() {
        // Integer.valueOf throws NumberFormatException if lower_rows is not a whole number;
        // setupUI has only checked that it is non-empty.
        int rowCount = Integer.valueOf(lower_rows);
        lowerSeatArrayList = new ArrayList<>();
        for (int i = 0; i < rowCount; i++) {
            SeatModelData seatModelData = new SeatModelData();
            seatModelData.setSeat_id(getLetter(i + 1) + "1");
            // With no bookings at all the lookup is skipped and every seat starts as "Available".
            if (seatBookingArrayList.size() > 0) {
                seatModelData.setSeat_status(findSeatStatus(getLetter(i + 1) + "1"));
            } else {
                seatModelData.setSeat_status("Available");
            }
            lowerSeatArrayList.add(seatModelData);

            SeatModelData seatModelData1 = new SeatModelData();
            // seatNumber holds the highest number used so far in the row, so the two right-hand
            // seats are numbered 3 and 4, or 4 and 5 in the last row, where seat 3 fills the
            // middle.
            int seatNumber = 2;
            seatModelData1.setSeat_id(getLetter(i + 1) + "2");
            if (seatBookingArrayList.size() > 0) {
                seatModelData1.setSeat_status(findSeatStatus(getLetter(i + 1) + "2"));
            } else {
                seatModelData1.setSeat_status("Available");
            }
            lowerSeatArrayList.add(seatModelData1);

            // only the last row has a middle seat; other rows leave an aisle gap
            if (i == rowCount - 1) {
                SeatModelData seatModelData2 = new SeatModelData();
                seatNumber = 3;
                seatModelData2.setSeat_id(getLetter(i + 1) + "3");
                if (seatBookingArrayList.size() > 0) {
                    seatModelData2.setSeat_status(findSeatStatus(getLetter(i + 1) + "3"));
                } else {
                    seatModelData2.setSeat_status("Available");
                }
                lowerSeatArrayList.add(seatModelData2);
            } else {
                SeatModelData seatModelData2 = new SeatModelData();
                // The aisle gap has an empty id and status, so it never matches a booking and is
                // never counted as selected in onSeatSelected.
                seatModelData2.setSeat_id("");
                seatModelData2.setSeat_status("");

                lowerSeatArrayList.add(seatModelData2);
            }

            SeatModelData seatModelData3 = new SeatModelData();
            // For a row before the last, seatNumber is still 2 here, so this seat is numbered 3;
            // in the last row it is 4.
            seatModelData3.setSeat_id("" + getLetter(i + 1) + "" + (seatNumber + 1));
            if (seatBookingArrayList.size() > 0) {
                seatModelData3.setSeat_status(findSeatStatus("" + getLetter(i + 1) + "" + (seatNumber + 1)));
            } else {
                seatModelData3.setSeat_status("Available");
            }
            lowerSeatArrayList.add(seatModelData3);

            SeatModelData seatModelData4 = new SeatModelData();
            seatModelData4.setSeat_id("" + getLetter(i + 1) + "" + (seatNumber + 2));
            if (seatBookingArrayList.size() > 0) {
                seatModelData4.setSeat_status(findSeatStatus("" + getLetter(i + 1) + "" + (seatNumber + 2)));
            } else {
                seatModelData4.setSeat_status("Available");
            }
            lowerSeatArrayList.add(seatModelData4);

        }

        // Five columns make each row's five cells, gap included, occupy one grid row.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), LOWER_DECKER_COLUMNS);
        lowerDeckerRecyclerView.setLayoutManager(gridLayoutManager2);
        // The "Lower" tag returns as deckType in onSeatSelected, which is how that callback picks
        // the list to update.
        seatLowerDeckerAdapter = new SeatDetailedAdapter(getContext(), lowerSeatArrayList, "Lower", SeatFragment.this);
        lowerDeckerRecyclerView.setAdapter(seatLowerDeckerAdapter);
    }

    /**
     * lowerDecker is the number of lower rows, added to each letter so both decks share one
     * sequence. Each row is seat 1, a gap, then seats 2 and 3. For upper_rows "2" and lowerDecker
     * 5 the cells are F1 gap F2 F3 G1 gap G2 G3.
     */
    private void setUpperDecker(int lowerDecker) {
        // Like the lower builder, this throws NumberFormatException for a non-numeric row count.
        int rowCount = Integer.valueOf(upper_rows);
        upperSeatArrayList = new ArrayList<>();
        for (int i = 0; i < rowCount; i++) {
            SeatModelData seatModelData = new SeatModelData();
            seatModelData.setSeat_id(getLetter(i + 1 + lowerDecker) + "1");
            if (seatBookingArrayList.size() > 0) {
                seatModelData.setSeat_status(findSeatStatus(getLetter(i + 1 + lowerDecker) + "1"));
            } else {
                seatModelData.setSeat_status("Available");
            }
            upperSeatArrayList.add(seatModelData);

            SeatModelData seatModelData2 = new SeatModelData();
            seatModelData2.setSeat_id("");
            seatModelData2.setSeat_status("");
            upperSeatArrayList.add(seatModelData2);

            SeatModelData seatModelData3 = new SeatModelData();
            seatModelData3.setSeat_id(getLetter(i + 1 + lowerDecker) + "2");
            if (seatBookingArrayList.size() > 0) {
                seatModelData3.setSeat_status(findSeatStatus(getLetter(i + 1 + lowerDecker) + "2"));
            } else {
                seatModelData3.setSeat_status("Available");
            }
            upperSeatArrayList.add(seatModelData3);

            SeatModelData seatModelData4 = new SeatModelData();
            seatModelData4.setSeat_id(getLetter(i + 1 + lowerDecker) + "3");
            if (seatBookingArrayList.size() > 0) {
                seatModelData4.setSeat_status(findSeatStatus(getLetter(i + 1 + lowerDecker) + "3"));
            } else {
                seatModelData4.setSeat_status("Available");
            }
            upperSeatArrayList.add(seatModelData4);
        }

        // Four columns match the four cells added per upper row.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), UPPER_DECKER_COLUMNS);
        upperDeckerRecyclerView.setLayoutManager(gridLayoutManager1);
        // onSeatSelected sends any deckType other than "Lower" to the upper list, so this tag only
        // has to differ from that.
        seatUpperDeckerAdapter = new SeatDetailedAdapter(getContext(), upperSeatArrayList, "Upper", SeatFragment.this);
        upperDeckerRecyclerView.setAdapter(seatUpperDeckerAdapter);
    }

    /**
     * Each button acts only when Constants.isInternetOn reports a connection; otherwise the
     * no-internet alert is shown and neither the visible deck nor the screen changes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lowerTV:
                if (Constants.isInternetOn(getActivity())) {
                    lowerTV.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    lowerTV.setTextColor(getResources().getColor(R.color.colorWhite));
                    upperTV.setBackgroundColor(getResources().getColor(R.color.soft_gray));
                    upperTV.setTextColor(getResources().getColor(R.color.colorGrey));
                    // Lower tab: the steering icon, the lower grid and the standard seat legend
                    // icons are shown.
                    steeringImg.setVisibility(View.VISIBLE);
                    lowerDeckerRecyclerView.setVisibility(View.VISIBLE);
                    upperDeckerRecyclerView.setVisibility(View.GONE);

                    seatAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_available));
                    seatSelectedImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_normal_selected));
                    seatBookedMaleImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_booked_male));
                    seatBookedFeMaleImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_booked_female));
                    seatReservedImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_reserved));
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
            case R.id.upperTV:
                if (Constants.isInternetOn(getActivity())) {
                    upperTV.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    upperTV.setTextColor(getResources().getColor(R.color.colorWhite));
                    lowerTV.setBackgroundColor(getResources().getColor(R.color.soft_gray));
                    lowerTV.setTextColor(getResources().getColor(R.color.colorGrey));
                    // INVISIBLE keeps the steering icon's space, so the layout does not shift
                    // between tabs; the legend switches to the sleeper drawables for the upper
                    // deck.
                    steeringImg.setVisibility(View.INVISIBLE);
                    lowerDeckerRecyclerView.setVisibility(View.GONE);
                    upperDeckerRecyclerView.setVisibility(View.VISIBLE);

                    seatAvailableImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_sleeper_available));
                    seatSelectedImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_sleeper_normal_selected));
                    seatBookedMaleImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_sleeper_booked_male));
                    seatBookedFeMaleImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_sleeper_booked_female));
                    seatReservedImg.setImageDrawable(getResources().getDrawable(R.drawable.seat_sleeper_reserved));
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
            case R.id.continueTV:
                if (Constants.isInternetOn(getActivity())) {
                    // The passenger screen receives the same bus model, the date label, the
                    // comma-separated seat ids and the total as a decimal string, for example
                    // "1700".
                    fragment = null;
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragment = new SeatPassengerFragment();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("busItemModelData", busItemModelData);
                    mBundle.putString("journeyTitleDate", journeyTitleDate);
                    mBundle.putString("selectedSeats", selectedSeats);
                    mBundle.putString("totalLowerAndUpperAmount", totalLowerAndUpperAmount + "");
                    fragment.setArguments(mBundle);
                    // The back-stack entry is named after the FragmentManager's class rather than
                    // this screen. Because of replace plus addToBackStack, pressing back brings
                    // this fragment back with its cached view and selection.
                    transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                    transaction.replace(R.id.frame_layout, fragment);
                    // commitAllowingStateLoss commits even after the activity has saved its state;
                    // in that case the transaction is not part of the saved state.
                    transaction.commitAllowingStateLoss();
                } else {
                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                }
                break;
        }

    }

    /**
     * Hides the default home button, up arrow and title, sets a TextDrawable glyph from the
     * bundled font asset as the up indicator, and fills the bar with a custom layout showing bus
     * name, description and date.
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
        // The custom view is inflated with a null parent, so it gets no layout params of its own;
        // these MATCH_PARENT params make it fill the action bar.
        ActionBar.LayoutParams param = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = mInflater.inflate(R.layout.seat_detailed_toolbar, null);
        TextView journeyBusName = customView.findViewById(R.id.journeyBusNameTV);
        TextView journeyBusDescHead = customView.findViewById(R.id.journeyBusDescTV);
        TextView journeyTitleDateHead = customView.findViewById(R.id.journeyTitleDateTV);

        // The bus name is parsed as HTML, so markup in it renders styled; journeyTitle must be
        // non-null for Html.fromHtml.
        journeyBusName.setText(Html.fromHtml(journeyTitle));
        journeyBusDescHead.setText(journeyBusDesc);
        journeyTitleDateHead.setText(journeyTitleDate);

        actionBar.setCustomView(customView, param);
    }

    /**
     * Because && binds tighter than ||, the test reads as (fewer than six seats counted and status
     * Selected) or status Available. A status of Available is always accepted, Selected only while
     * the counts from the previous call total under six, and any other status gets the six-seat
     * toast.
     */
    @Override
    public void onSeatSelected(SeatModelData seatModelData, String seat_status, String deckType) {

        if ((totalLowerSeat + totalUpperSeat < 6)
                && seat_status.equalsIgnoreCase("Selected") || seat_status.equalsIgnoreCase("Available")) {

            // A new model holding the same id and the new status replaces the matching list entry;
            // the match uses equals, so the object the adapter passes must compare equal to the
            // entry in the list.
            SeatModelData seatModelData1 = new SeatModelData();
            seatModelData1.setSeat_id(seatModelData.getSeat_id());
            seatModelData1.setSeat_status(seat_status);

            if (deckType.equalsIgnoreCase("Lower")) {
                for (int i = 0; i < lowerSeatArrayList.size(); i++) {
                    if (lowerSeatArrayList.get(i).equals(seatModelData)) {
                        lowerSeatArrayList.set(i, seatModelData1);
                        seatLowerDeckerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                for (int i = 0; i < upperSeatArrayList.size(); i++) {
                    if (upperSeatArrayList.get(i).equals(seatModelData)) {
                        upperSeatArrayList.set(i, seatModelData1);
                        seatUpperDeckerAdapter.notifyDataSetChanged();
                    }
                }
            }

            // Ids and totals are rebuilt from both lists on every tap, so they cannot drift from
            // the grid. Lower ids come first: with lower A1 and B2 plus upper F1 selected,
            // lo_charge 500 and up_charge 700, selectedSeats is "A1, B2, F1" and the total is 1000
            // + 700 = 1700.
            selectedSeats = "";
            totalLowerSeat = 0;
            totalLowerAmount = 0;
            totalUpperAmount = 0;
            totalLowerAndUpperAmount = 0;
            for (int i = 0; i < lowerSeatArrayList.size(); i++) {
                SeatModelData seatModelData2 = lowerSeatArrayList.get(i);
                // Each cell, gaps included, must have a non-null status here; gaps have an empty
                // status and are skipped.
                if (seatModelData2.getSeat_status().equalsIgnoreCase("Selected")) {
                    if (!selectedSeats.equalsIgnoreCase("")) {
                        selectedSeats = selectedSeats + ", " + seatModelData2.getSeat_id();
                    } else {
                        selectedSeats = seatModelData2.getSeat_id();
                    }

                    totalLowerSeat++;
                }
            }

            // An empty or null charge leaves that deck's amount at 0 while its seats still count
            // toward the limit.
            if (lo_charge != null && !lo_charge.equalsIgnoreCase("")) {
                totalLowerAmount = Integer.valueOf(lo_charge) * totalLowerSeat;
            }

            // The upper count is reset only here, after the lower scan, and is rebuilt from the
            // list.
            totalUpperSeat = 0;
            for (int i = 0; i < upperSeatArrayList.size(); i++) {
                SeatModelData seatModelData2 = upperSeatArrayList.get(i);
                if (seatModelData2.getSeat_status().equalsIgnoreCase("Selected")) {
                    if (!selectedSeats.equalsIgnoreCase("")) {
                        selectedSeats = selectedSeats + ", " + seatModelData2.getSeat_id();
                    } else {
                        selectedSeats = seatModelData2.getSeat_id();
                    }

                    totalUpperSeat++;
                }
            }

            if (up_charge != null && !up_charge.equalsIgnoreCase("")) {
                totalUpperAmount = Integer.valueOf(up_charge) * totalUpperSeat;
            }

            totalLowerAndUpperAmount = totalLowerAmount + totalUpperAmount;
            seatNumberTV.setText("Seat : " + selectedSeats);
            seatAmountTV.setText(getResources().getString(R.string.Rs) + " " + totalLowerAndUpperAmount);

            // The bottom bar with seats, amount and continue is visible only while at least one
            // seat is selected.
            if (totalUpperSeat > 0 || totalLowerSeat > 0) {
                bottomLL.setVisibility(View.VISIBLE);
            } else {
                bottomLL.setVisibility(View.INVISIBLE);
            }

        } else {
            Toast.makeText(getActivity(), "Maximum 6 seats allowed", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a progress dialog, then sends the search asynchronously through Retrofit; on Android
     * the callback runs on the main thread, so it can update UI and show alerts directly.
     */
    private void search_bus(String source, String destination, String journeyDate) {
        Constants.showProgressDialog(getActivity(), "");
        Api apiService = ApiFactory.getClient().create(Api.class);

        Call<ResponseBody> call = apiService.search_bus(source, destination, journeyDate);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String output = null;
                        try {
                            // The body is read line by line into one string, with a newline after
                            // each line.
                            BufferedReader reader = new BufferedReader(new InputStreamReader(response.body().byteStream()));
                            StringBuilder out = new StringBuilder();
                            String line;

                            while ((line = reader.readLine()) != null) {
                                out.append(line + "\n");
                            }

                            output = out.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If reading the body failed, output is null and the JSONObject
                        // constructor throws. That lands in the JSONException catch, so
                        // hideProgressDialog is skipped.
                        JSONObject jsonObject = new JSONObject(output);
                        Log.e("brirebex", "search_bus res:" + output);


                        busesList = new ArrayList<>();
                        // An "error" value of "0" is read as success. optString gives "" for a
                        // missing key, so a reply without "error" takes the alert branch and shows
                        // its "message".
                        if (jsonObject.optString("error").equalsIgnoreCase("0"))
                        {
                            // getJSONArray throws JSONException when "data" is missing or not an
                            // array; that lands in the outer catch.
                            JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                            if(jsonArrayData!=null && jsonArrayData.length()>0)
                            {
                                for (int i = 0; i < jsonArrayData.length(); i++) {

                                    BusItemModelData busItemModelData = new BusItemModelData();

                                    // Each element of "data" must be a JSON object; optJSONObject
                                    // returns null otherwise and the next call on it fails.
                                    JSONObject tempJSON = jsonArrayData.optJSONObject(i);
                                    busItemModelData.setBd_id(tempJSON.optString("bd_id"));
                                    busItemModelData.setBus_id(tempJSON.optString("bus_id"));
                                    busItemModelData.setBoarding_time(tempJSON.optString("boarding_time"));
                                    busItemModelData.setDropping_time(tempJSON.optString("dropping_time"));
                                    busItemModelData.setTotal_time(tempJSON.optString("total_time"));
                                    busItemModelData.setUp_charge(tempJSON.optString("up_charge"));
                                    busItemModelData.setLo_charge(tempJSON.optString("lo_charge"));
                                    busItemModelData.setB_id(tempJSON.optString("b_id"));
                                    busItemModelData.setBus_name(tempJSON.optString("bus_name"));
                                    busItemModelData.setBus_num(tempJSON.optString("bus_num"));
                                    busItemModelData.setBus_desc(tempJSON.optString("bus_desc"));
                                    busItemModelData.setTotal_seat(tempJSON.optString("total_seat"));
                                    busItemModelData.setWindows(tempJSON.optString("windows"));
                                    busItemModelData.setSeat_type(tempJSON.optString("seat_type"));
                                    busItemModelData.setDecker(tempJSON.optString("decker"));
                                    busItemModelData.setUpper_rows(tempJSON.optString("upper_rows"));
                                    busItemModelData.setLower_rows(tempJSON.optString("lower_rows"));
                                    busItemModelData.setSide(tempJSON.optString("side"));
                                    busItemModelData.setBooked_seat(tempJSON.optString("booked_seat"));
                                    busesList.add(busItemModelData);

                                    busesList.add(busItemModelData);
                                    busesList.add(busItemModelData);
                                    busesList.add(busItemModelData);
                                }

                                callBusAdapter(busesList);
                            }
                        }
                        else
                        {
                            Constants.AlertPopUp(true, "Alert!", jsonObject.optString("message"), getActivity());
                        }
                        Log.e("brirebex", "destinationList:-> " + busesList.size());
                    }
                    // Runs for unsuccessful responses too, since it sits outside the isSuccessful
                    // branch; only a JSONException skips it.
                    Constants.hideProgressDialog();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void callBusAdapter(ArrayList<BusItemModelData> busesList) {

    }

    /**
     * 64 + number gives the ASCII letter for 1 to 26, so row 26 is 'Z'. Row 27 gives '[' and 0
     * gives '@', so decks totalling more than 26 rows get non-letter row labels.
     */
    public char getLetter(int number) {
        // maps 1 to 'A', 2 to 'B', ...
        return (char) (64 + number);
    }

}
