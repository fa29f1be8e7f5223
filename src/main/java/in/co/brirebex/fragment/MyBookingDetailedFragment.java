/*
 * Shows the ticket details of one booking from a BookingModelData passed in the arguments under
 * "bookingModelData". onCreateView first replaces the action bar with a custom title bar, then
 * setupUI binds the views and fills them from the model. If there are no arguments or no model,
 * the views keep their layout text. Seats and passenger names arrive as JSON array strings and are
 * paired by index.
 */
package in.co.brirebex.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.model.BookingModelData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * My booking detailed fragment
 */

public class MyBookingDetailedFragment extends Fragment implements View.OnClickListener {
    private View view;
    private Bundle bundle;
    private ActionBar actionBar;
    private BookingModelData bookingModelData;
    private TextView dateTV, stringDayTV, busNameTV, busTypeTV, boardingTimeTV, droppingTimeTV, boardingTV, droppingTV, seatNumberTV,ticketNumber,amountTV;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.booking_detailed_item, container,
                false);
        // The host activity must be MainActivity for this cast; otherwise it throws
        // ClassCastException.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        setupActionBar();
        setupUI();
        return view;
    }

    private void setupUI(){
        dateTV = view.findViewById(R.id.dateTV);
        stringDayTV = view.findViewById(R.id.stringDayTV);
        busNameTV = view.findViewById(R.id.busNameTV);
        busTypeTV = view.findViewById(R.id.busTypeTV);
        boardingTimeTV = view.findViewById(R.id.boardingTimeTV);
        droppingTimeTV = view.findViewById(R.id.droppingTimeTV);
        boardingTV = view.findViewById(R.id.boardingTV);
        droppingTV = view.findViewById(R.id.droppingTV);
        seatNumberTV = view.findViewById(R.id.seatNumberTV);
        ticketNumber = view.findViewById(R.id.ticketNumber);
        amountTV = view.findViewById(R.id.amountTV);
        bundle =getArguments();
        if(bundle!=null){
            bookingModelData = (BookingModelData) bundle.getSerializable("bookingModelData");
            if(bookingModelData!=null){
                // getFullDate's result is split on "-": piece 0 fills dateTV and piece 1 fills
                // stringDayTV. A result without a "-" throws ArrayIndexOutOfBoundsException at the
                // second split.
                String stringDay = Constants.getFullDate(bookingModelData.getJ_date());
                dateTV.setText(stringDay.split("-")[0]);
                stringDayTV.setText(stringDay.split("-")[1]);
                busNameTV.setText(bookingModelData.getBus_name());
                boardingTimeTV.setText(bookingModelData.getBoarding_time());
                droppingTimeTV.setText(bookingModelData.getDropping_time());
                boardingTV.setText(bookingModelData.getBoarding());
                droppingTV.setText(bookingModelData.getDropping());
                String seatNumber = "";
                String seat = bookingModelData.getSeat();
                String name = bookingModelData.getName();
                // An empty seat string skips parsing and leaves the seat text empty. getSeat must
                // not return null, or equalsIgnoreCase throws.
                if (!seat.equalsIgnoreCase("") && !seat.equalsIgnoreCase("")) {
                    try {
                        JSONArray jsonArraySeat = new JSONArray(seat);
                        JSONArray jsonArrayName = new JSONArray(name);
                        // Builds one "seat - name" line per seat, joined by newlines. For example,
                        // seats ["5","6"] and names ["A","B"] give "5 - A\n6 - B".
                        for (int i = 0; i < jsonArraySeat.length(); i++) {
                            if (i == 0) {
                                seatNumber = jsonArraySeat.get(i).toString() + " - " + jsonArrayName.get(i).toString();
                            } else {
                                seatNumber = seatNumber + "\n" + jsonArraySeat.get(i).toString() + " - " + jsonArrayName.get(i).toString();

                            }
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                seatNumberTV.setText(seatNumber);
                ticketNumber.setText(bookingModelData.getBooking_id());
                // The amount is shown after the R.string.Rs text and a space.
                amountTV.setText(getResources().getString(R.string.Rs)+" "+bookingModelData.getAmt());

            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }



    /**
     * Mirrors MyAccountFragment's title bar setup, with three differences: the indicator glyph is
     * white, the layout is bus_detailed_toolbar, and the title is fixed text with the date line
     * hidden.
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
                R.color.colorWhite));
        actionBar.setHomeAsUpIndicator(lDrawable);
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.bus_detailed_toolbar, null);
        TextView journeyTitleTV = mCustomView
                .findViewById(R.id.journeyTitleTV);
        TextView journeyTitleDateTV = mCustomView
                .findViewById(R.id.journeyTitleDateTV);
        journeyTitleTV.setText("Your ticket details");

        journeyTitleDateTV.setVisibility(View.GONE);
        actionBar.setCustomView(mCustomView, lp);
    }
}
