/*
 * Gives a ViewPager as many pages as the count passed in, building a new BusFragment for page 0.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import in.co.brirebex.fragment.BusFragment;

public class BusHotelViewPagerAdapter extends FragmentPagerAdapter {

    int totalTabs;
    private Context myContext;

    public BusHotelViewPagerAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new BusFragment();
            // Every position other than 0 returns null, so a count above 1 leaves those pages with
            // no fragment.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
