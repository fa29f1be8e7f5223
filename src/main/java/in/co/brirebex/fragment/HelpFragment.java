/*
 * Dialog fragment that shows the coming_soon_fragment layout inside MainActivity and keeps a
 * reference to that activity's support action bar. onCreateView inflates the layout, stores the
 * action bar, then calls setupUI before returning the view. setupActionBar rewrites the shared
 * action bar: it turns off the stock home, up and title elements, sets a font-drawn up indicator,
 * and puts a custom title bar view with the text "My Account" in their place. newInstance creates
 * the fragment with two values in its arguments Bundle.
 */
package in.co.brirebex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.text.Layout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.helper.TextDrawable;

import static android.content.Context.LAYOUT_INFLATER_SERVICE;

public class HelpFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private ActionBar actionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflate the layout and setup Views.
         */
        view = inflater.inflate(R.layout.coming_soon_fragment, container, false);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        setupUI();
        return view;
    }

    private void setupUI() {

    }

    /**
     * Handle button click events
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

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
        // The indicator is a TextDrawable holding one glyph from the bundled font asset, drawn at
        // 30 dip, centred, in colorPrimaryDark.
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

        // Inflated with a null parent because setCustomView attaches it, with parms making it fill
        // the bar's full width and height.
        View customView = inflater.inflate(R.layout.title_bar_view, null);
        TextView title = customView.findViewById(R.id.title_txt);
        ImageView logoView = customView.findViewById(R.id.logoView);
        title.setText("My Account");
        // Only the text title shows in the bar; the logo image is hidden.
        logoView.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);

        actionBar.setCustomView(customView, parms);
    }

    public static HelpFragment newInstance(int someInt, String someTitle) {
        HelpFragment myFragment = new HelpFragment();

        Bundle args = new Bundle();
        // The two values are stored under the keys "someInt" and "someTitle".
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        myFragment.setArguments(args);

        return myFragment;
    }

}
