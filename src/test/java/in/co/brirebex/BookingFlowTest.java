/*
 * Drives the bus booking screens of MainActivity end to end under Robolectric, with the server's
 * replies arriving on the main looper that Backend.idleUntil pumps. Most tests start with
 * openMain, which waits until HomeFragment's static city lists have loaded, because pick filters
 * SearchActivity against those cities. SearchActivity is built as a separate activity, so pick
 * hands its result back to MainActivity by hand. openSeats chains two picks, the search and a tap
 * on the first bus, and leaves the lower-deck seat grid bound; the seat, drawn and tapSeat helpers
 * then read and tap the images in that grid.
 */
package in.co.brirebex;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.activity.SearchActivity;
import in.co.brirebex.adapter.AirplaneAdapter;
import in.co.brirebex.fragment.HomeFragment;
import in.co.brirebex.fragment.SeatPassengerFragment;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.model.AbstractItem;
import in.co.brirebex.model.CenterItem;
import in.co.brirebex.model.EdgeItem;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search form, bus list, seats, passengers and order, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingFlowTest {

    /**
     * The activity under test, set by openMain or directly in the adapter test; every helper below
     * looks up views in it, so it must be set before they run.
     */
    private MainActivity main;

    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting on the static source and destination lists, rather than on a view, makes sure
        // the cities have arrived before any search text is typed.
        Backend.idleUntil(() -> !HomeFragment.sourceList.isEmpty() && !HomeFragment.destinationList.isEmpty());
    }

    /**
     * Throws if the id is not in main's current layout or is not a TextView, so it only suits
     * views of the screen shown at that moment.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Taps the source or destination field, types into SearchActivity and taps the one city left. */
    private void pick(int field, String typed) {
        // The click is expected to start SearchActivity; taking that exact intent from the shadow
        // and building the activity from it keeps whatever extras the app put on it.
        main.findViewById(field).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.searchET)).setText(typed);
        RecyclerView cities = search.findViewById(R.id.searchRecyclerView);
        // The typed text must narrow the list to exactly one city with its row laid out, so each
        // text used by the tests has to be unique among the cities; the second wait holds until
        // that row's thumbnail has a drawable before the tap.
        Backend.idleUntil(() -> cities.getAdapter().getItemCount() == 1 && cities.getChildCount() == 1);
        Backend.idleUntil(() -> ((ImageView) cities.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null);
        cities.getChildAt(0).performClick();
        // Tapping the city must finish SearchActivity; its result code and data are then delivered
        // to main through receiveResult, keyed by the same intent that started it.
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void searchFormPicksCitiesADateAndSwaps() {
        openMain();
        // The form's day field must equal the part before the first dash of
        // Constants.getDayMonth(today), so the journey date defaults to today.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(Constants.getDayMonth(today).split("-")[0], text(R.id.JourneyDateTV));

        // "JAI" and "del" both land on one city each, so the filter ignores case.
        pick(R.id.sourceLL, "JAI");
        pick(R.id.destLL, "del");
        assertEquals("Jaipur", text(R.id.enterSourceTV));
        assertEquals("Delhi", text(R.id.enterDestTV));

        main.findViewById(R.id.JourneyDateLL).performClick();
        // DatePicker months are zero-based, so (2031, 0, 7) is 7 January 2031, a Tuesday, which
        // gives "07", "Jan" and "Tue" below.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A supplier that is already true runs the main looper once and returns, so work posted by
        // the dialog's click is done before the asserts.
        Backend.idleUntil(() -> true);
        assertEquals("07", text(R.id.JourneyDateTV));
        assertEquals("Jan", text(R.id.JourneyMonthTV));
        assertEquals("Tue", text(R.id.JourneyDayTV));

        // After the swap the search asks for Delhi to Jaipur, the direction with a single bus, and
        // the action bar title follows that order.
        main.findViewById(R.id.swapSourceDestImg).performClick();
        assertEquals("Delhi", text(R.id.enterSourceTV));
        assertEquals("Jaipur", text(R.id.enterDestTV));

        main.findViewById(R.id.findTV).performClick();
        RecyclerView buses = Backend.list(main, R.id.busRecyclerView);
        assertEquals(1, buses.getAdapter().getItemCount());
        assertEquals("Capital Liner", ((TextView) buses.getChildAt(0).findViewById(R.id.bus_name_tv)).getText().toString());
        View bar = main.getSupportActionBar().getCustomView();
        assertEquals("Delhi to Jaipur", ((TextView) bar.findViewById(R.id.journeyTitleTV)).getText().toString());
    }

    @Test
    public void findWithACityMissingShowsTheFieldErrorAndOpensNothing() {
        openMain();
        // With no source chosen the error lands on the source field; once a source is picked, the
        // same click moves the error to the destination field.
        main.findViewById(R.id.findTV).performClick();
        assertEquals(main.getString(R.string.select_source), ((TextView) main.findViewById(R.id.enterSourceTV)).getError().toString());
        pick(R.id.sourceLL, "jai");
        main.findViewById(R.id.findTV).performClick();
        assertEquals(main.getString(R.string.select_dest), ((TextView) main.findViewById(R.id.enterDestTV)).getError().toString());
        Backend.idleUntil(() -> true);
        // An empty back stack after a looper pass shows neither click pushed the bus list.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void findListsTheBusesOfTheRouteAndARouteWithoutBusShowsTheServersMessage() {
        openMain();
        pick(R.id.sourceLL, "jai");
        pick(R.id.destLL, "del");
        main.findViewById(R.id.findTV).performClick();
        RecyclerView buses = Backend.list(main, R.id.busRecyclerView);
        // Jaipur to Delhi has two buses; the first row shows the fare as "Rs. " plus the amount
        // and the seat count as "N seats".
        assertEquals(2, buses.getAdapter().getItemCount());
        View first = buses.getChildAt(0);
        assertEquals("Sharma Travels", ((TextView) first.findViewById(R.id.bus_name_tv)).getText().toString());
        assertEquals("06:00", ((TextView) first.findViewById(R.id.boarding_time_tv)).getText().toString());
        assertEquals("Rs. 450", ((TextView) first.findViewById(R.id.charge_tv)).getText().toString());
        assertEquals("25 seats", ((TextView) first.findViewById(R.id.total_seat_tv)).getText().toString());
        View bar = main.getSupportActionBar().getCustomView();
        assertEquals("Jaipur to Delhi", ((TextView) bar.findViewById(R.id.journeyTitleTV)).getText().toString());

        // Back pops the bus list; waiting for findTV confirms the search form is showing again
        // before the next picks.
        main.onBackPressed();
        Backend.idleUntil(() -> main.findViewById(R.id.findTV) != null);
        // Destination is picked before source here, giving Delhi to Udaipur, a route without
        // buses.
        pick(R.id.destLL, "udai");
        pick(R.id.sourceLL, "del");
        main.findViewById(R.id.findTV).performClick();
        AlertDialog alert = Backend.alert();
        // The alert carries the server's message, which includes today's date because the form's
        // date was left at its default.
        assertEquals("No bus found from Delhi to Udaipur on " + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()),
                shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the alert must leave the back stack empty, so no bus list stays behind for
        // the empty route.
        Backend.idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    /** The seat image a grid cell shows (img_seat on the lower deck, img_seat_sleeper above). */
    private ImageView seat(int grid, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not bound, so
        // callers must only ask for cells already laid out.
        View cell = ((RecyclerView) main.findViewById(grid)).findViewHolderForAdapterPosition(position).itemView;
        View lower = cell.findViewById(R.id.img_seat);
        // Each cell has both images; the lower-deck one is used when visible and the sleeper one
        // otherwise, so the same helper serves both deck grids.
        return (ImageView) (lower.getVisibility() == View.VISIBLE ? lower : cell.findViewById(R.id.img_seat_sleeper));
    }

    private int drawn(int grid, int position) {
        // getCreatedFromResId reports which drawable resource the image was made from, so tests
        // compare it with R.drawable constants to read a seat's state.
        return shadowOf(seat(grid, position).getDrawable()).getCreatedFromResId();
    }

    private void tapSeat(int grid, int position) {
        seat(grid, position).performClick();
        // One looper pass after the tap lets the adapter rebind before the caller reads drawables
        // or totals.
        Backend.idleUntil(() -> true);
    }

    /** From the search form, finds the buses from source to destination and opens the first one's seats. */
    private void openSeats(String source, String destination) {
        pick(R.id.sourceLL, source);
        pick(R.id.destLL, destination);
        main.findViewById(R.id.findTV).performClick();
        Backend.list(main, R.id.busRecyclerView).getChildAt(0).performClick();
        // Waiting for a bound row in the lower grid means the seat layout for the chosen bus has
        // arrived.
        Backend.list(main, R.id.lowerDeckerRecyclerView);
    }

    @Test
    public void seatsShowTheBookedOnesAndToggleUpToSixWithTheirFares() {
        openMain();
        openSeats("jai", "del");
        RecyclerView lower = main.findViewById(R.id.lowerDeckerRecyclerView);
        // The lower grid has 4 * 5 = 20 cells and the upper 3 * 4 = 12; position 0 is already
        // reserved, and the bottom bar stays invisible until a seat is chosen.
        assertEquals(4 * 5, lower.getAdapter().getItemCount());
        assertEquals(3 * 4, ((RecyclerView) main.findViewById(R.id.upperDeckerRecyclerView)).getAdapter().getItemCount());
        assertEquals(R.drawable.seat_reserved, drawn(R.id.lowerDeckerRecyclerView, 0));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bottomLL).getVisibility());

        // Positions 1, 3, 4, 5 and 6 come out as A2, A3, A4, B1 and B2, so the seat labels skip
        // position 2.
        for (int position : new int[]{1, 3, 4, 5, 6}) {
            tapSeat(R.id.lowerDeckerRecyclerView, position);
        }
        assertEquals(R.drawable.seat_normal_selected, drawn(R.id.lowerDeckerRecyclerView, 1));
        assertEquals("Seat : A2, A3, A4, B1, B2", text(R.id.seatNumberTV));

        // The upper tab shows the upper grid and hides the lower one; its rows bind only once
        // shown, hence the wait before tapping.
        main.findViewById(R.id.upperTV).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.upperDeckerRecyclerView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lowerDeckerRecyclerView).getVisibility());
        Backend.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.upperDeckerRecyclerView)).getChildCount() > 0);
        tapSeat(R.id.upperDeckerRecyclerView, 0);
        assertEquals(R.drawable.seat_sleeper_normal_selected, drawn(R.id.upperDeckerRecyclerView, 0));
        assertEquals("Seat : A2, A3, A4, B1, B2, E1", text(R.id.seatNumberTV));
        // Five lower seats at 450 plus the sleeper E1 at 600 give 2250 + 600 = 2850.
        assertEquals("Rs. " + (5 * 450 + 600), text(R.id.seatAmountTV));

        // Six seats are already chosen, so this seventh tap only shows the toast and the seat
        // keeps its available drawable.
        tapSeat(R.id.upperDeckerRecyclerView, 2);
        assertEquals("Maximum 6 seats allowed", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.seat_sleeper_available, drawn(R.id.upperDeckerRecyclerView, 2));

        // Tapping a chosen seat again releases it, taking the total back to 5 * 450 = 2250.
        tapSeat(R.id.upperDeckerRecyclerView, 0);
        assertEquals("Seat : A2, A3, A4, B1, B2", text(R.id.seatNumberTV));
        assertEquals("Rs. " + 5 * 450, text(R.id.seatAmountTV));

        main.findViewById(R.id.continueTV).performClick();
        RecyclerView passengers = Backend.list(main, R.id.passengerListView);
        // The passenger list has one row for each selected seat, here five.
        assertEquals(5, passengers.getAdapter().getItemCount());
    }

    @Test
    public void anotherBusOpensWithNoSeatTakenAndABusWithoutUpperDeckCountsItsLowerSeats() {
        openMain();
        // Six seats are chosen on the first bus, then two backs leave the seats and the bus list;
        // the next bus must open with nothing carried over, so a single tap gives A1 alone at 400.
        openSeats("jai", "del");
        for (int position : new int[]{1, 3, 4, 5, 6}) {
            tapSeat(R.id.lowerDeckerRecyclerView, position);
        }
        main.findViewById(R.id.upperTV).performClick();
        Backend.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.upperDeckerRecyclerView)).getChildCount() > 0);
        tapSeat(R.id.upperDeckerRecyclerView, 0);
        main.onBackPressed();
        main.onBackPressed();
        Backend.idleUntil(() -> main.findViewById(R.id.busRecyclerView) == null);

        openSeats("udai", "jai");
        // This bus has no upper deck, so its upper tab is hidden and only lower seats count.
        assertEquals(View.GONE, main.findViewById(R.id.upperTV).getVisibility());
        tapSeat(R.id.lowerDeckerRecyclerView, 0);
        assertEquals("Seat : A1", text(R.id.seatNumberTV));
        assertEquals("Rs. 400", text(R.id.seatAmountTV));
    }

    @Test
    public void passengersAreCheckedThenTheOrderBooksTheSeatsByGender() throws Exception {
        // Signing in first stores a user id, which the later order history lookup needs.
        String mobile = Backend.signIn(RuntimeEnvironment.getApplication(), "Asha Rao");
        openMain();
        openSeats("del", "jai");
        tapSeat(R.id.lowerDeckerRecyclerView, 0);
        main.findViewById(R.id.upperTV).performClick();
        Backend.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.upperDeckerRecyclerView)).getChildCount() > 0);
        // Lower seat 0 (A1) and upper seat 3 (E3) are chosen, so two passenger rows are expected;
        // the wait covers their layout.
        tapSeat(R.id.upperDeckerRecyclerView, 3);
        main.findViewById(R.id.continueTV).performClick();
        RecyclerView passengers = Backend.list(main, R.id.passengerListView);
        Backend.idleUntil(() -> passengers.getChildCount() == 2);

        EditText email = main.findViewById(R.id.emailET);
        EditText phone = main.findViewById(R.id.mobileET);
        // An address without a domain suffix, a five-digit number and empty names must each get
        // their own field error from one submit.
        email.setText("asha@example");
        phone.setText("98765");
        main.findViewById(R.id.continueBookingTV).performClick();
        Backend.idleUntil(() -> true);
        assertEquals(main.getString(R.string.error_invalid_email), email.getError().toString());
        assertEquals(main.getString(R.string.error_invalid_cell), phone.getError().toString());
        assertEquals("Please enter valid name", ((EditText) passengers.getChildAt(0).findViewById(R.id.nameET)).getError().toString());

        String[][] people = {{"Asha", "31"}, {"Mina", "29"}};
        for (int i = 0; i < 2; i++) {
            View row = passengers.getChildAt(i);
            ((EditText) row.findViewById(R.id.nameET)).setText(people[i][0]);
            ((EditText) row.findViewById(R.id.ageET)).setText(people[i][1]);
        }
        // Only the second passenger is set to female; the first keeps the default, which the
        // booked drawables below show as male.
        passengers.getChildAt(1).findViewById(R.id.femaleRadioBtn).performClick();
        email.setText("asha@example.com");
        phone.setText(mobile);
        main.findViewById(R.id.continueBookingTV).performClick();

        Api api = ApiFactory.getClient().create(Api.class);
        String userId = SharedpreferenceUtility.getInstance(main).getString(SharedpreferenceUtility.KEY_USER_ID);
        // The order is placed asynchronously by the app, so the history is polled up to 50 times,
        // pumping the looper between calls, until its error field reads "false".
        JSONObject history = new JSONObject(api.ORDER_HISTORY(userId).execute().body().string());
        for (int i = 0; i < 50 && !history.optString("error").equals("false"); i++) {
            Backend.idleUntil(() -> true);
            history = new JSONObject(api.ORDER_HISTORY(userId).execute().body().string());
        }
        JSONObject booking = history.getJSONArray("data").getJSONObject(0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        assertEquals(today, booking.getString("j_date"));
        // The booking keeps today's date from the untouched form, both seats in order, and 480 for
        // A1 plus 620 for the sleeper E3 as the total.
        assertEquals("[\"A1\",\"E3\"]", booking.getString("seat"));
        assertEquals(String.valueOf(480 + 620), booking.getString("amt"));

        // Three backs leave the passengers, the seats and the bus list; the form still holds the
        // same cities, so the next find reopens the same bus.
        main.onBackPressed();
        main.onBackPressed();
        main.onBackPressed();
        Backend.idleUntil(() -> main.findViewById(R.id.busRecyclerView) == null);
        main.findViewById(R.id.findTV).performClick();
        Backend.list(main, R.id.busRecyclerView).getChildAt(0).performClick();
        Backend.list(main, R.id.lowerDeckerRecyclerView);
        // The booked seats are drawn by passenger gender: A1 as booked male, E3 as booked female
        // sleeper.
        assertEquals(R.drawable.seat_booked_male, drawn(R.id.lowerDeckerRecyclerView, 0));
        main.findViewById(R.id.upperTV).performClick();
        Backend.idleUntil(() -> ((RecyclerView) main.findViewById(R.id.upperDeckerRecyclerView)).getChildCount() > 0);
        assertEquals(R.drawable.seat_sleeper_booked_female, drawn(R.id.upperDeckerRecyclerView, 3));
    }

    @Test
    public void payTmOnlineStartsThePaymentThroughTheStandInWhichEndsUnpaidAndBooksNothing() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication(), "Ravi Kumar");
        openMain();
        openSeats("jai", "udai");
        tapSeat(R.id.lowerDeckerRecyclerView, 1);
        main.findViewById(R.id.continueTV).performClick();
        // The payment can only start once the app has logged its checksum request under the
        // "brirebex" tag, so the test waits for that log line.
        Backend.idleUntil(() -> ShadowLog.getLogsForTag("brirebex").stream().anyMatch(log -> log.msg.startsWith("generate_checksum")));

        ((SeatPassengerFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_layout)).PayTmOnline();
        String order = ShadowLog.getLogsForTag("paramMap").get(0).msg;
        assertTrue(order.contains("ORDER_ID=BK"));
        assertTrue(order.contains("CHECKSUMHASH="));
        // One seat on this route gives a transaction amount of 650 in the logged parameters.
        assertTrue(order.contains("TXN_AMOUNT=650"));
        String response = ShadowLog.getLogsForTag("onTransactionResponse").get(0).msg;
        assertTrue(response.contains("STATUS=TXN_FAILURE"));

        String userId = SharedpreferenceUtility.getInstance(main).getString(SharedpreferenceUtility.KEY_USER_ID);
        Api api = ApiFactory.getClient().create(Api.class);
        // The failed transaction must leave the user's order history with error "true", meaning
        // nothing was booked.
        assertEquals("true", new JSONObject(api.ORDER_HISTORY(userId).execute().body().string()).getString("error"));
    }

    @Test
    public void airplaneAdapterGivesSeatItemsASeatAndTogglesTheirSelectedOverlay() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Type 2 is not drawn as a seat: its cell has no img_seat, unlike the CenterItem and
        // EdgeItem cells.
        AbstractItem aisle = new AbstractItem() {
            @Override
            public int getType() {
                return 2;
            }
        };
        RecyclerView grid = new RecyclerView(main);
        grid.setLayoutManager(new GridLayoutManager(main, 3));
        // A bare three-column grid with one item of each kind; the last adapter argument is null.
        grid.setAdapter(new AirplaneAdapter(main, Arrays.asList(new CenterItem(), new EdgeItem(), aisle), null));
        main.setContentView(grid);
        Backend.idleUntil(() -> grid.getChildCount() == 3);
        assertNull(grid.getChildAt(2).findViewById(R.id.img_seat));

        // Tapping a seat's image shows its img_seat_sleeper overlay; a second tap on the first
        // seat hides it again (INVISIBLE) while the second seat keeps its own.
        for (int position : new int[]{0, 1}) {
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_seat).performClick();
            Backend.idleUntil(() -> true);
            assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_seat_sleeper).getVisibility());
        }
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_seat).performClick();
        Backend.idleUntil(() -> true);
        assertEquals(View.INVISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_seat_sleeper).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_seat_sleeper).getVisibility());
    }
}
