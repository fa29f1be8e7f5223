/*
 * Login screen shown in MainActivity. onCreateView inflates the login layout, configures the
 * shared action bar with a back indicator and the booking_login title, then wires the sign-up
 * link. Tapping that link swaps the RegisterFragment into frame_layout and pushes the change onto
 * the back stack, so pressing Back returns to this screen. setupActionBar must run after actionBar
 * is assigned, which is the order onCreateView follows.
 */
package in.co.brirebex.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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

public class LoginFragment extends Fragment implements View.OnClickListener{

    private View view;
    private ActionBar actionBar;
    private FragmentTransaction transaction;
    private Fragment fragment;
    private TextView loginSignUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        /**
         * Inflate the layout and setup Views.
         */
        view = inflater.inflate(R.layout.login_screen, container, false);
        // The cast requires the host activity to be MainActivity; the actionBar stored here is
        // used by setupActionBar on the next line.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        setupActionBar();
        setupUI();
        return view;
    }

    private void setupUI() {

        loginSignUp = view.findViewById(R.id.loginSignUp);
        // This fragment is the click listener, so onClick tells views apart by id.
        loginSignUp.setOnClickListener(this);

    }

    /**
     * Handle button click events
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginSignUp: {

                // getActivity() is null once the fragment is detached; in that case the tap does
                // nothing.
                if (getActivity() != null) {
                    fragment = null;
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragment = new RegisterFragment();
                    // The back stack entry is named after the fragment manager's class name, and
                    // Back pops this replace to show the login screen again.
                    transaction.addToBackStack(getActivity().getSupportFragmentManager().getClass().getName());
                    transaction.replace(R.id.frame_layout, fragment);
                    // Unlike commit(), this does not throw if the activity's state has already
                    // been saved, but the transaction can be lost if the activity is then
                    // recreated.
                    transaction.commitAllowingStateLoss();
                }

            }
            break;
        }
    }


    private void setupActionBar() {

        /**
         * Setup Action Bar (back, title etc.)
         */
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        // Customize the back button

        TextDrawable drawable = new TextDrawable(getActivity());
        drawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf");
        drawable.setTypeface(font);
        drawable.setText("\uf104");
        // The back glyph is drawn in colorWhite here, not colorPrimaryDark as on the tab screens.
        drawable.setTextColor(getResources().getColor(R.color.colorWhite));

        actionBar.setHomeAsUpIndicator(drawable);
        // Customize the action bar title
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams parms = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.title_bar_view, null);
        TextView title = customView.findViewById(R.id.title_txt);
        ImageView logoView = customView.findViewById(R.id.logoView);
        // The title comes from the booking_login string, and the logo is hidden.
        title.setText(getResources().getString(R.string.booking_login));
        logoView.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        actionBar.setCustomView(customView, parms);
    }
}
