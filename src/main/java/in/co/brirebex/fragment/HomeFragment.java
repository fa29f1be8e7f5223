/*
 * Home screen content that starts two network requests for autocomplete places and shows a one-tab
 * TabLayout kept in step with a ViewPager. source_autocomplete_api and
 * destination_autocomplete_api each post a request with an empty query, read the response body
 * into a string, and rebuild one of two static lists from the "data" array. Because those lists
 * are static, other classes read the latest results straight from the fields. The bottom
 * navigation listener builds a new fragment for the chosen item and passes it to loadFragment,
 * which picks a container from its second argument and commits the swap.
 */
package in.co.brirebex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.adapter.BusHotelViewPagerAdapter;
import in.co.brirebex.helper.TextDrawable;
import in.co.brirebex.model.SourceAndDestModelData;
import in.co.brirebex.webservice.Api;
import in.co.brirebex.webservice.ApiFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared app-wide. Each successful response assigns a new ArrayList rather than clearing the
     * old one, so code that cached the old reference keeps the old entries; read the field each
     * time. The requests are asynchronous, so the lists can still be empty right after this
     * fragment is created.
     */
    public static ArrayList<SourceAndDestModelData> sourceList = new ArrayList<>();
    public static ArrayList<SourceAndDestModelData> destinationList = new ArrayList<>();
    private View view;
    private ActionBar actionBar;
    private ViewPager viewPager;
    private ViewPager navigationViewPager;
    private FragmentTransaction transaction;
    private Fragment fragment;
    private MenuItem prevMenuItem;

    /**
     * Maps each bottom navigation item to a fresh fragment instance. Home passes "home", so it
     * lands in frame_layout; the other three pass "", so they land in frame_layout_new. Returning
     * true marks the item as selected, and any other id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    fragment = new HomeFragment();
                    loadFragment(fragment, "home");
                    return true;
                case R.id.navigation_booking:
                    fragment = new MyBookingFragment();
                    loadFragment(fragment, "");
                    return true;
                case R.id.navigation_help:
                    fragment = new HelpFragment();
                    loadFragment(fragment, "");
                    return true;
                case R.id.navigation_account:
                    fragment = new MyAccountFragment();
                    loadFragment(fragment, "");
                    return true;
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflate the layout and setup Views.
         */
        view = inflater.inflate(R.layout.home_fragment, container, false);

        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        setupUI();
        return view;
    }

    private void setupUI() {

        // Both requests are only enqueued here; their lists fill in later, inside the callbacks,
        // while setup goes on.
        source_autocomplete_api();
        destination_autocomplete_api();

        final TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewpager);


        // Only one tab is added, so the tab count handed to the adapter below is 1.
        tabLayout.addTab(tabLayout.newTab().setText("BUSES"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The adapter takes the tab count at this moment, so every tab has to be added before this
        // line for the page count to match.
        final BusHotelViewPagerAdapter adapter = new BusHotelViewPagerAdapter(getActivity(), getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Selecting a tab moves the pager to the same index; the page listener below does the
        // reverse, keeping the two in sync both ways.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // requireNonNull throws NullPointerException if the pager has a page with no
                // matching tab, so the page count must not exceed the tab count.
                Objects.requireNonNull(tabLayout.getTabAt(position)).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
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

    public static HomeFragment newInstance(int someInt, String someTitle) {
        HomeFragment myFragment = new HomeFragment();

        Bundle args = new Bundle();
        // The two values are stored under the keys "someInt" and "someTitle".
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * Same bar setup as the other screens, except it shows the logo image and hides the app-name
     * text.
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
        logoView.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);

        actionBar.setCustomView(customView, parms);
    }

    /**
     * Loads boarding points. The request is sent with an empty query string. On a 2xx response the
     * whole body is read into a string and parsed as a JSON object, and each element of its "data"
     * array becomes one SourceAndDestModelData whose name is that element's "boarding" value.
     */
    public void source_autocomplete_api() {

        final Api jsonService = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = jsonService.source_autocomplete("");

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {

                        // If reading the body fails, json stays empty and the JSONObject
                        // constructor below throws a JSONException, caught below.
                        String json = "";
                        try {
                            // The body is read line by line, and each line is appended with a
                            // "\n". The extra whitespace does not affect JSON parsing.
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(response.body().byteStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = in.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            in.close();
                            json = sb.toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        Log.e("brirebex", "source_autocomplete_api:" + json);
                        // The list is replaced before "data" is looked up. If the key is missing,
                        // getJSONArray throws, the catch below handles it, and sourceList is left
                        // as this new empty list instead of its previous contents.
                        sourceList = new ArrayList<SourceAndDestModelData>();
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // An empty "data" array skips the loop and leaves the list empty, which
                        // the size log below reports as 0.
                        if (dataArray != null && dataArray.length() > 0) {

                            for (int i = 0; i < dataArray.length(); i++) {
                                SourceAndDestModelData data = new SourceAndDestModelData();
                                data.setImage("");
                                // optString returns "" when "boarding" is absent, so such an
                                // element still adds an entry, with an empty name.
                                data.setName(dataArray.getJSONObject(i).optString("boarding"));
                                data.setPhone("121212121");
                                sourceList.add(data);
                            }
                        }

                        // Logs the entry count; for example, a "data" array of 3 objects logs
                        // "sourceList:-> 3".
                        Log.e("brirebex", "sourceList:-> " + sourceList.size());

                    } else {
                        if (response.code() == 401) {
                            response.body();
                        }
                        // Any non-2xx status, 401 included, ends with only this log line, and
                        // sourceList keeps whatever it held before.
                        Log.e("brirebex", "app_versions: " + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * Same flow as source_autocomplete_api, but for drop-off points: each element's "dropping"
     * value becomes a name in destinationList, with the same empty-list, partial-fill and non-2xx
     * behaviour.
     */
    public void destination_autocomplete_api() {

        final Api jsonService = ApiFactory.getClient().create(Api.class);
        Call<ResponseBody> call = jsonService.destination_autocomplete("");

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    if (response.isSuccessful()) {

                        String json = "";
                        try {
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(response.body().byteStream()));
                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = in.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            in.close();
                            json = sb.toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        Log.e("brirebex", "dest_autocomplete_api:" + json);
                        // Replaced before the "data" lookup, so a response without "data" leaves
                        // destinationList empty.
                        destinationList = new ArrayList<SourceAndDestModelData>();
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        if (dataArray != null && dataArray.length() > 0) {

                            for (int i = 0; i < dataArray.length(); i++) {
                                SourceAndDestModelData data = new SourceAndDestModelData();
                                data.setImage("");
                                // optString yields "" for a missing "dropping" key, so that
                                // element still adds an entry.
                                data.setName(dataArray.getJSONObject(i).optString("dropping"));
                                data.setPhone("121212121");
                                destinationList.add(data);
                            }
                        }

                        Log.e("brirebex", "destinationList:-> " + destinationList.size());

                    } else {
                        if (response.code() == 401) {
                            response.body();
                        }
                        Log.e("brirebex", "app_versions: " + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });

    }

    /**
     * An empty tag puts the fragment in frame_layout_new; any other tag, such as "home", puts it
     * in frame_layout. The match ignores case, and a null tag throws NullPointerException. The
     * transaction is not added to the back stack, so Back does not restore the replaced fragment,
     * and commit() throws IllegalStateException if it runs after the activity has saved its state.
     */
    private void loadFragment(Fragment fragment, String frameLayout) {
        // load fragment
        transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (frameLayout.equalsIgnoreCase("")) {
            transaction.replace(R.id.frame_layout_new, fragment);
        } else {
            transaction.replace(R.id.frame_layout, fragment);
        }
        transaction.commit();
    }

}
