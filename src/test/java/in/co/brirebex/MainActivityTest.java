package in.co.brirebex;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.fragment.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and bottom navigation, and the Help tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    private View tap(int id) {
        activity.findViewById(id).performClick();
        Backend.idleUntil(() -> true);
        return activity.getSupportActionBar().getCustomView();
    }

    private String title() {
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title_txt)).getText().toString();
    }

    @Test
    public void bottomNavigationSwitchesThePagerAndTheTitle() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.navigationViewPager);
        assertEquals(View.VISIBLE, activity.getSupportActionBar().getCustomView().findViewById(R.id.logoView).getVisibility());

        tap(R.id.navigation_booking);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("My Bookings", title());
        tap(R.id.navigation_account);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("My Account", title());
        View bar = tap(R.id.navigation_home);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.logoView).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.title_txt).getVisibility());
    }

    @Test
    public void helpTabShowsTheComingSoonPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(R.id.navigation_help);
        assertEquals("Help", title());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.navigationViewPager)).getCurrentItem());
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof HelpFragment) {
                assertTrue(page.getView().isShown());
                assertEquals("Coming soon", ((TextView) page.getView()).getText().toString());
                return;
            }
        }
        throw new AssertionError("no Help page");
    }

    @Test
    public void withoutConnectionTheAlertShowsAndNoTabIsAdded() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_internet), shadowOf(alert).getMessage().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout));
    }
}
