/*
 * Collects a source city, a destination city and a journey date, then opens BusDetailedFragment
 * with them as arguments. Each city is picked in SearchActivity, which is started for a result
 * with its own request code, and onActivityResult stores the returned city and updates its label.
 * The date defaults to today in yyyy-MM-dd form, can be changed with a date picker that rejects
 * earlier days, and is shown as separate day, month and weekday labels. The cached view and the
 * fields sourceCity, destCity and JourneyDate keep the form filled in when the user returns
 * through the back stack.
 */
package in.co.brirebex.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.SearchActivity;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.TextAwesome;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BusFragment extends Fragment implements View.OnClickListener {

    private LinearLayout sourceLL, destLL, JourneyDateLL;
    private TextView enterSourceTV, enterDestTV, JourneyDateTV, JourneyDayTV, JourneyMonthTV;
    private TextAwesome findTV;

    private ImageView swapSourceDestImg;

    //view
    private View view;


    private Fragment fragment;
    private FragmentTransaction transaction;

    /**
     * An empty string means no city has been chosen yet, which is what the find button and the
     * swap button check.
     */
    private String sourceCity = "", destCity = "";
    /**
     * Kept as yyyy-MM-dd and sent unchanged as the "date" argument.
     */
    private String JourneyDate = "";


    /**
     * The two request codes must differ so that onActivityResult can tell which city a result
     * belongs to.
     */
    public static int SOURCE_ACTIVITY_REQUEST = 100;
    public static int DEST_ACTIVITY_REQUEST = 101;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once, so labels and chosen values survive a return
        // from BusDetailedFragment.
        if (view == null) {
            try {
                view = inflater.inflate(R.layout.bus_fragment, container, false);
                setupUI();
            } catch (InflateException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    private void setupUI() {
        sourceLL = view.findViewById(R.id.sourceLL);
        destLL = view.findViewById(R.id.destLL);
        JourneyDateLL = view.findViewById(R.id.JourneyDateLL);
        enterSourceTV = view.findViewById(R.id.enterSourceTV);
        enterDestTV = view.findViewById(R.id.enterDestTV);
        JourneyDateTV = view.findViewById(R.id.JourneyDateTV);
        JourneyDayTV = view.findViewById(R.id.JourneyDayTV);
        JourneyMonthTV = view.findViewById(R.id.JourneyMonthTV);
        swapSourceDestImg = view.findViewById(R.id.swapSourceDestImg);
        findTV = view.findViewById(R.id.findTV);


        sourceLL.setOnClickListener(this);
        destLL.setOnClickListener(this);
        findTV.setOnClickListener(this);
        JourneyDateLL.setOnClickListener(this);
        swapSourceDestImg.setOnClickListener(this);


        // get current date, or set new date

        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String dayMonth = Constants.getDayMonth(currentDate); // from day to month formatted string is obtained e.g. "22-Nov-Tue"


        // On the first setup JourneyDate is empty and becomes today, while a date already set is
        // kept.
        if (JourneyDate.equalsIgnoreCase("")) {
            JourneyDate = currentDate;
            dayMonth = Constants.getDayMonth(JourneyDate); // from day to month formatted string is obtained e.g. "22-Nov-Tue"
        } else {
            dayMonth = Constants.getDayMonth(JourneyDate); // from day to month formatted string is obtained e.g. "22-Nov-Tue"
        }


        // The labels depend on getDayMonth giving three dash-separated parts in day, month,
        // weekday order, and fewer parts would throw ArrayIndexOutOfBoundsException.
        JourneyDateTV.setText(dayMonth.split("-")[0]);
        JourneyMonthTV.setText(dayMonth.split("-")[1]);
        JourneyDayTV.setText(dayMonth.split("-")[2]);

        enterSourceTV.setText(Constants.capitalize(sourceCity));
        enterDestTV.setText(Constants.capitalize(destCity));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sourceLL:
                Intent sourceIntent = new Intent(getActivity(), SearchActivity.class);
                // "searchFor" tells SearchActivity which city is being picked, and the matching
                // request code routes the result back to the right field.
                sourceIntent.putExtra("searchFor", "source");
                startActivityForResult(sourceIntent, SOURCE_ACTIVITY_REQUEST);
                break;
            case R.id.destLL:
                Intent destIntent = new Intent(getActivity(), SearchActivity.class);
                destIntent.putExtra("searchFor", "dest");
                startActivityForResult(destIntent, DEST_ACTIVITY_REQUEST);
                break;
            case R.id.findTV:

                 if (getActivity() != null) {
                        /* First Check Internet Connection */
                        if (Constants.isInternetOn(getActivity())) {

                            // Source is checked before destination, so only one error label is
                            // shown at a time.
                            if (sourceCity.equalsIgnoreCase("")) {
                                enterSourceTV.requestFocus();
                                enterSourceTV.setError(getString(R.string.select_source));
                            } else if (destCity.equalsIgnoreCase("")) {
                                enterDestTV.requestFocus();
                                enterDestTV.setError(getString(R.string.select_dest));
                            } else {
                                //both source and dest city are found, so move to another screen for search buses
                                if (Constants.isInternetOn(getActivity())) {
                                    fragment = null;

                                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragment = new BusDetailedFragment();

                                    Bundle bundle = new Bundle();
                                    // The title date is joined from the day and month labels as
                                    // displayed, with a space between them, not from JourneyDate.
                                    bundle.putString("journeyTitleDate", JourneyDateTV.getText().toString() +" "+JourneyMonthTV.getText().toString());
                                    bundle.putString("date", JourneyDate);
                                    bundle.putString("source", sourceCity);
                                    bundle.putString("destination", destCity);
                                    fragment.setArguments(bundle);

                                    // The back stack entry makes the back button return to this
                                    // form with its values intact.
                                    transaction.addToBackStack(
                                            getActivity().getSupportFragmentManager().getClass().getName());
                                    transaction.replace(R.id.frame_layout, fragment);
                                    transaction.commitAllowingStateLoss();
                                } else {
                                    Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                                }

                            }

                        }else {
                            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
                        }
                    }//end of getActivity


                break;
            case R.id.JourneyDateLL:
                // The picker opens on today, not on a date chosen earlier.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int yr, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, so one is added, and both parts are
                        // padded to two digits. For example, monthOfYear 8 gives "09" and
                        // dayOfMonth 5 gives "05", so the result matches the yyyy-MM-dd form used
                        // for the default.
                        String final_date = "", final_month = "";
                        //converting day to proper format ie 1 > 01
                        if (dayOfMonth < 10)
                            final_date = "0" + dayOfMonth;
                        else
                            final_date = String.valueOf(dayOfMonth);

                        //converting month to proper format ie 9 > 09
                        if ((monthOfYear + 1) < 10)
                            final_month = "0" + (monthOfYear + 1);
                        else
                            final_month = String.valueOf(monthOfYear + 1);

                        JourneyDate = yr + "-" + final_month + "-" + final_date;


                        String dayMonth = Constants.getDayMonth(JourneyDate); // from day to month formatted string is obtained e.g. "22-Nov-Tue"

                        JourneyDateTV.setText(dayMonth.split("-")[0]);
                        JourneyMonthTV.setText(dayMonth.split("-")[1]);
                        JourneyDayTV.setText(dayMonth.split("-")[2]);


                    }
                }, year, month, day);
                // The minimum is the current moment, so earlier days are blocked but today can
                // still be picked.
                dpd.getDatePicker().setMinDate(cal.getTimeInMillis());
                dpd.show();
                break;
            case R.id.swapSourceDestImg:
                // The swap happens only when both cities are set, and otherwise the tap does
                // nothing.
                if (!sourceCity.equalsIgnoreCase("") && !destCity.equalsIgnoreCase("")) {
                    String city = sourceCity;
                    sourceCity = destCity;
                    destCity = city;
                    enterSourceTV.setText(Constants.capitalize(sourceCity));
                    enterDestTV.setText(Constants.capitalize(destCity));
                }
                break;


            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with extras changes a city, so a cancelled search keeps the earlier
        // choice.
        if (requestCode == SOURCE_ACTIVITY_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        this.sourceCity = bundle.getString("sourceCity");
                        enterSourceTV.setText(Constants.capitalize(this.sourceCity));
                        // Clears any error left on the label by an earlier find attempt.
                        enterSourceTV.setError(null);
                    }
                }
            }

        } else if (requestCode == DEST_ACTIVITY_REQUEST) {

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        this.destCity = bundle.getString("destCity");
                        enterDestTV.setText(Constants.capitalize(this.destCity));
                        enterDestTV.setError(null);
                    }
                }
            }

        }
    }

    /**
     * Creates the fragment with someInt and someTitle stored in its arguments.
     */
    public static BusFragment newInstance(int someInt, String someTitle) {
        BusFragment myFragment = new BusFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);
        return myFragment;
    }
}
