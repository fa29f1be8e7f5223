/*
 * Robolectric tests that drive MainActivity through its bottom tabs and account rows, using a
 * Backend helper to sign users in, create bookings and wait for pending work. Each test builds a
 * fresh activity, clicks views by id, and then checks shown texts, started intents, toasts, the
 * fragment back stack and stored preferences. The preferences written at sign-in are shared with
 * the app, so order matters. Signing in before a tab opens shows the signed-in screen; signing in
 * afterwards only counts once a RESULT_OK for the login intent is delivered.
 */
package in.co.brirebex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import in.co.brirebex.activity.LoginActivity;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.activity.RegisterActivity;
import in.co.brirebex.fragment.LoginFragment;
import in.co.brirebex.fragment.RegisterFragment;
import in.co.brirebex.helper.SharedpreferenceUtility;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My Bookings, My Account, profile, offers, refer and earn, about and contact, and the login and register fragments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {

    private MainActivity main;
    /**
     * Opens the same preferences the app writes, because getInstance always reaches them through
     * the application context.
     */
    private final SharedpreferenceUtility preferences = SharedpreferenceUtility.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Replaces main with a freshly set-up activity on each call, then clicks the given tab.
     */
    private void openTab(int item) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(item).performClick();
        // The condition is already true, so this is only a settle step after the click, not a wait
        // for any particular view.
        Backend.idleUntil(() -> true);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        Backend.idleUntil(() -> true);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String barTitle() {
        return text(main.getSupportActionBar().getCustomView(), R.id.journeyTitleTV);
    }

    private String startedActivity() {
        // Pops the next started intent from the shadow's queue, so each call consumes one launch,
        // and two calls check two different launches.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myBookingsPromptsForLoginThenListsTheHistoryAndOpensATicket() throws Exception {
        openTab(R.id.navigation_booking);
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_booking_login_tv).getVisibility());
        tap(R.id.my_booking_login_tv);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Sign-in has to come first, because the booking is created for the user id that sign-in
        // stores.
        Backend.signIn(main, "Asha Rao");
        Backend.book(preferences.getString(SharedpreferenceUtility.KEY_USER_ID));
        // Delivers RESULT_OK for the captured login intent, which is what makes the tab load the
        // signed-in user's bookings.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        View row = Backend.list(main, R.id.bookingRecyclerView).getChildAt(0);
        assertEquals(View.GONE, main.findViewById(R.id.topMyBookingLL).getVisibility());
        // The booking's date is shown in three views: zero-padded day, full weekday, and month
        // with year.
        assertEquals("07", text(row, R.id.intDayTV));
        assertEquals("Tuesday", text(row, R.id.stringDayTV));
        assertEquals("Jan 2031", text(row, R.id.monthAndYearTV));
        assertEquals("Delhi - Jaipur", text(row, R.id.sourceDestTV));
        assertEquals("Capital Liner", text(row, R.id.busNameTV));
        assertEquals("Boarding:Delhi", text(row, R.id.boardingTV));

        row.performClick();
        Backend.idleUntil(() -> main.findViewById(R.id.ticketNumber) != null);
        assertEquals("Your ticket details", barTitle());
        assertEquals("07 Jan 2031", text(main.getWindow().getDecorView(), R.id.dateTV));
        assertEquals("A2 - Asha\nA3 - Mina", text(main.getWindow().getDecorView(), R.id.seatNumberTV));
        // Only the prefix is fixed, because the number itself comes from Backend.
        assertTrue(text(main.getWindow().getDecorView(), R.id.ticketNumber).startsWith("BK"));
        assertEquals("Rs. 960", text(main.getWindow().getDecorView(), R.id.amountTV));
    }

    @Test
    public void signedOutAccountOffersLoginAndSignUpAndGuardsOffersAndRefer() throws Exception {
        openTab(R.id.navigation_account);
        assertEquals(View.GONE, main.findViewById(R.id.loginDetailedCardView).getVisibility());
        tap(R.id.accountSignUpTV);
        assertEquals(RegisterActivity.class.getName(), startedActivity());
        // Offers and refer share the same sign-in guard.
        tap(R.id.offerTV);
        assertEquals(LoginActivity.class.getName(), startedActivity());
        tap(R.id.referAndEarnTV);
        assertEquals(LoginActivity.class.getName(), startedActivity());

        tap(R.id.accountLoginTV);
        Intent login = shadowOf(main).getNextStartedActivity();
        Backend.signIn(main, "Ravi Kumar");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.loginDetailedCardView).getVisibility());
        assertEquals("Ravi Kumar", text(main.getWindow().getDecorView(), R.id.nameTV));
    }

    @Test
    public void signedInAccountRefreshesTheUserAndItsRowsLeadOn() throws Exception {
        String mobile = Backend.signIn(RuntimeEnvironment.getApplication(), "Mina Shah");
        // Overwrites the stored name, so the wait below succeeds only if the tab fetches fresh
        // details instead of showing what preferences hold.
        preferences.putString(SharedpreferenceUtility.KEY_USER_NAME, "stale name");
        openTab(R.id.navigation_account);
        Backend.idleUntil(() -> text(main.getWindow().getDecorView(), R.id.nameTV).equals("Mina Shah"));
        assertEquals(mobile, text(main.getWindow().getDecorView(), R.id.mobileNumberTV));
        ViewPager pager = main.findViewById(R.id.navigationViewPager);
        // The account rows move the pager: My Bookings to page 1 and help to page 2. Going back to
        // the account tab in between puts those rows on screen again.
        tap(R.id.myBookingTV);
        assertEquals(1, pager.getCurrentItem());
        tap(R.id.navigation_account);
        tap(R.id.helpTV);
        assertEquals(2, pager.getCurrentItem());
        tap(R.id.navigation_account);

        tap(R.id.logoutTV);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Logout relaunches MainActivity in a new, cleared task and empties the stored user id,
        // which getString then reports as "".
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("", preferences.getString(SharedpreferenceUtility.KEY_USER_ID));
    }

    @Test
    public void aboutUsAndContactUsLoadTheServersPagesUnderTheirTitles() {
        openTab(R.id.navigation_account);
        tap(R.id.aboutUsTV);
        assertEquals("About Us", barTitle());
        assertEquals("http://busapp.example/api/users/about_us", shadowOf((WebView) main.findViewById(R.id.mWebView)).getLastLoadedUrl());
        main.onBackPressed();
        tap(R.id.callSupportTV);
        assertEquals("Contact Us", barTitle());
        assertEquals("http://busapp.example/api/users/contact_us", shadowOf((WebView) main.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void profileChecksTheFieldsThenSavesTheEditAndCloses() throws Exception {
        String mobile = Backend.signIn(RuntimeEnvironment.getApplication(), "Asha Rao");
        openTab(R.id.navigation_account);
        tap(R.id.loginDetailedCardView);
        EditText name = main.findViewById(R.id.edTxtName);
        EditText phone = main.findViewById(R.id.edTxtMobile);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals(mobile, phone.getText().toString());
        assertEquals("Profile", barTitle());

        name.setText("");
        tap(R.id.btnNext);
        // The name is checked before the number, so an empty name produces this toast whatever the
        // number holds.
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        name.setText("Asha R. Rao");
        phone.setText("12345");
        tap(R.id.btnNext);
        // Five characters that are all digits are still rejected, so a rule beyond digits-only
        // applies to the number.
        assertEquals(main.getString(R.string.mobile_number_validity), ShadowToast.getTextOfLatestToast());

        String newMobile = Backend.newMobile();
        phone.setText(newMobile);
        tap(R.id.btnNext);
        // A successful save shows up as the profile fragment leaving the back stack.
        Backend.idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertEquals("Asha R. Rao", preferences.getString(SharedpreferenceUtility.KEY_USER_NAME));
        // Reads the user back through the app's own Api client, so the check covers the server
        // record and not just local preferences.
        Api api = ApiFactory.getClient().create(Api.class);
        JSONObject user = new JSONObject(api.get_user_details(preferences.getString(SharedpreferenceUtility.KEY_USER_ID))
                .execute().body().string()).getJSONObject("data");
        assertEquals(newMobile, user.getString("mobile"));
        assertEquals("Asha R. Rao", user.getString("name"));
    }

    @Test
    public void offersListTheUsersCouponsAndATapGoesBack() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication(), "Ravi Kumar");
        openTab(R.id.navigation_account);
        tap(R.id.offerTV);
        assertEquals("Offer", barTitle());
        RecyclerView coupons = Backend.list(main, R.id.recyclerView);
        assertEquals(2, coupons.getAdapter().getItemCount());
        View first = coupons.getChildAt(0);
        assertEquals("Flat Rs 100 off on your first trip", text(first, R.id.titleTV));
        assertEquals("Valid till 31 Dec 2027", text(first, R.id.validTV));
        assertEquals("code : FIRST100", text(first, R.id.codeTV));
        first.performClick();
        Backend.idleUntil(() -> main.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void referAndEarnSharesTheServersCodeBySmsOrWhatsApp() throws Exception {
        Backend.signIn(RuntimeEnvironment.getApplication(), "Mina Shah");
        // The expected code is a fixed prefix joined to the stored user id, and the screen must
        // show exactly that string.
        String code = "MINA" + preferences.getString(SharedpreferenceUtility.KEY_USER_ID);
        openTab(R.id.navigation_account);
        tap(R.id.referAndEarnTV);
        Backend.idleUntil(() -> text(main.getWindow().getDecorView(), R.id.shareCodeTV).length() > 0);
        assertEquals("Refer & Earn", barTitle());
        assertEquals("Share your referral code " + code, text(main.getWindow().getDecorView(), R.id.shareCodeTV));

        tap(R.id.smsTV);
        Intent sms = shadowOf(main).getNextStartedActivity();
        // The SMS share uses a bare "sms:" URI and carries the message in the "sms_body" extra.
        assertEquals("sms:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(code));
        tap(R.id.whatsAppTV);
        Intent whatsApp = shadowOf(main).getNextStartedActivity();
        // The WhatsApp share is aimed at that app by package, with the message in EXTRA_TEXT.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(code));

        // From here on, Robolectric refuses to start activities that no installed app handles, so
        // both shares fail and each shows its fallback toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(R.id.whatsAppTV);
        assertEquals("There are no whatsapp application installed.", ShadowToast.getTextOfLatestToast());
        tap(R.id.smsTV);
        assertEquals("There is no SMS application installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginFragmentShowsItsTitleAndItsSignUpLinkOpensRegisterFragment() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, new LoginFragment()).commitNow();
        assertEquals("Login", text(main.getSupportActionBar().getCustomView(), R.id.title_txt));
        tap(R.id.loginSignUp);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(shown instanceof RegisterFragment);
        assertEquals("Sign Up", text(main.getSupportActionBar().getCustomView(), R.id.title_txt));
    }
}
