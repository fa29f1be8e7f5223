/*
 * Feeds the home ViewPager one new fragment per position: home, bookings, help and account for
 * positions 0 to 3. The page count is taken from the constructor.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.co.brirebex.fragment.HelpFragment;
import in.co.brirebex.fragment.HomeFragment;
import in.co.brirebex.fragment.MyAccountFragment;
import in.co.brirebex.fragment.MyBookingFragment;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    private Context myContext;
    int totalTabs;

    public HomeViewPagerAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }


    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MyBookingFragment();
            case 2:
                return new HelpFragment();
            case 3:
                return new MyAccountFragment();

            // Positions past 3 get null, so the count passed in only yields fragments up to 4
            // pages.
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return totalTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are generic, so position 2 reads 'Page 2'.
        return "Page " + position;
    }
}
