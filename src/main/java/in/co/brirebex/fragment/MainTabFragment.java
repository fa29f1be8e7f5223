/*
 * Host screen that pairs a bottom navigation bar with a four-page CustomViewPager, and rebuilds
 * the action bar to match the page on screen. Picking a navigation item sets the pager's page;
 * each page change checks the matching menu item and refreshes the title. The pager is held in a
 * static field so other classes can change pages through setPageUsingPageNumber. The root view is
 * inflated only once and reused whenever onCreateView runs again.
 */
package in.co.brirebex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.adapter.CustomViewPager;
import in.co.brirebex.adapter.HomeViewPagerAdapter;
import in.co.brirebex.helper.TextDrawable;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

public class MainTabFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ActionBar actionBar;
    private HomeViewPagerAdapter homeViewPagerAdapter;
    private MenuItem prevMenuItem;
    /**
     * Assigned in setupUI. Calling setPageUsingPageNumber, or setupActionBar, before the first
     * onCreateView throws NullPointerException, because the field is still null then.
     */
    public static CustomViewPager navigationViewPager;
    /**
     * Item to page: home 0, booking 1, help 2, account 3. This order must match both the adapter's
     * pages and the menu order, because onPageSelected uses the page position as the menu index.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    navigationViewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_booking:
                    navigationViewPager.setCurrentItem(1);
                    return true;
                case R.id.navigation_help:
                    navigationViewPager.setCurrentItem(2);
                    return true;
                case R.id.navigation_account:
                    navigationViewPager.setCurrentItem(3);
                    return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflate the layout once and setup Views.
         */
        if (view == null) {
            view = inflater.inflate(R.layout.main_tab_fragment, container, false);
            actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            setupUI();
        }

        setupActionBar();
        return view;
    }

    private void setupUI() {

        BottomNavigationView navigation = view.findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        navigationViewPager = view.findViewById(R.id.navigationViewPager);
        // The adapter is built for exactly 4 pages, one per navigation item.
        homeViewPagerAdapter = new HomeViewPagerAdapter(getActivity(), getChildFragmentManager(), 4);
        navigationViewPager.setAdapter(homeViewPagerAdapter);

        // With paging off, pages change through setCurrentItem, called from the navigation
        // listener or setPageUsingPageNumber.
        navigationViewPager.setPagingEnabled(false);

        navigationViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the first change prevMenuItem is null, so item 0, the one checked by default,
                // is unchecked. Example: moving from page 0 to page 2 unchecks item 0, checks item
                // 2 and stores item 2 as prevMenuItem.
                if (prevMenuItem != null) {
                    prevMenuItem.setChecked(false);
                } else {
                    navigation.getMenu().getItem(0).setChecked(false);
                }
                navigation.getMenu().getItem(position).setChecked(true);
                prevMenuItem = navigation.getMenu().getItem(position);

                // The title depends on the current page, so the bar is rebuilt on every page
                // change.
                setupActionBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Handle button click events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Lets code outside the fragment switch tabs. The valid pages are 0 to 3, matching the adapter
     * size.
     */
    public static void setPageUsingPageNumber(int pageNumber) {
        navigationViewPager.setCurrentItem(pageNumber);
    }

    public static MainTabFragment newInstance(int someInt, String someTitle) {
        MainTabFragment myFragment = new MainTabFragment();

        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * The custom title view is rebuilt from the pager's current item. For example, page 1 hides
     * the logo and shows "My Bookings", while page 0 shows only the logo with an empty title. The
     * app_name text set first only remains if the page is outside 0 to 3.
     */
    private void setupActionBar() {

        /**
         * Setup Action Bar (back, title etc.)
         */
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Customize the back button

        TextDrawable drawable = new TextDrawable(getActivity());
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        drawable.setTypeface(font);
        drawable.setText("\uf104");
        drawable.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        actionBar.setHomeAsUpIndicator(drawable);
        // Customize the action bar title
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams parms = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.title_bar_view, null);
        TextView title = customView.findViewById(R.id.title_txt);
        ImageView logoView = customView.findViewById(R.id.logoView);
        title.setText(getActivity().getString(R.string.app_name));

        if (navigationViewPager.getCurrentItem() == 0) {
            logoView.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            title.setText("");
        } else if (navigationViewPager.getCurrentItem() == 1) {
            logoView.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("My Bookings");
        } else if (navigationViewPager.getCurrentItem() == 2) {
            logoView.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("Help");
        } else if (navigationViewPager.getCurrentItem() == 3) {
            logoView.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            title.setText("My Account");
        }

        actionBar.setCustomView(customView, parms);
    }

}
