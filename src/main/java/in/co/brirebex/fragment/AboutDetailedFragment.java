/*
 * Shows one of two fixed web pages inside a WebView and puts the chosen title in a custom action
 * bar, picking the page from the "title" argument. onCreateView inflates the layout and runs
 * setupUI only when Constants.isInternetOn reports a connection. Otherwise it shows a no-internet
 * alert instead. setupUI opens a progress dialog before the page starts loading, and the
 * WebViewClient closes it again in onPageFinished. setupActionBar depends on the actionBar field,
 * which onCreateView sets before setupUI can run.
 */
package in.co.brirebex.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.Layout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.activity.MainActivity;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.helper.TextDrawable;

public class AboutDetailedFragment extends Fragment implements View.OnClickListener {

    //view
    private View view;
    private TextView header;

    private WebView mWebView;

    private ActionBar actionBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated again on every call and stored in the field so that setupUI can
        // look up the WebView inside it.
        view = inflater.inflate(R.layout.about_detailed_fragment, container, false);

        // The cast assumes the host activity is MainActivity, and the action bar is fetched here
        // because setupActionBar uses it later.
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        // Without a connection setupUI never runs, so no URL is loaded, no progress dialog is
        // opened and the action bar keeps its previous look.
        if (Constants.isInternetOn(getActivity())) {
            setupUI();
        } else {
            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), getActivity());
        }
        return view;
    }


    private void setupUI() {
        mWebView = view.findViewById(R.id.mWebView);
        // The dialog opened here stays up until onPageFinished below hides it.
        Constants.showProgressDialog(getActivity(), "");

        Bundle args = getArguments();

        if (args != null) {
            String title = args.getString("title");

            if (title != null) {
                // The title is matched without regard to case, and only these two values load a
                // page and restyle the action bar.
                if (title.equalsIgnoreCase("About Us")) {
                    mWebView.loadUrl("http://busapp.example/api/users/about_us");
                    setupActionBar(title);
                } else if (title.equalsIgnoreCase("Contact Us")) {
                    mWebView.loadUrl("http://busapp.example/api/users/contact_us");
                    setupActionBar(title);
                }

                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebViewClient(new WebViewClient());
                // A WebView keeps only the last client set on it, so this client's overrides are
                // the ones that take effect.
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loading the URL here and returning true keeps every link the user
                        // follows inside this WebView.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // onPageFinished also runs for links followed inside the page, so
                        // hideProgressDialog is called again then, and the try block keeps any
                        // exception from escaping the WebView callback.
                        try {
                            Log.e("view", "" + view.getContentHeight());
                            Constants.hideProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Hides the default title and home parts, installs a glyph drawn with a font asset as the up
     * indicator, and shows the shared toolbar layout with the given title. Its date line is set to
     * GONE because this screen has no journey date.
     */
    private void setupActionBar(String journeyTitle) {

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        TextDrawable backArrowDrawable = new TextDrawable(getActivity());
        backArrowDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        backArrowDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        backArrowDrawable.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fontawesome-webfont.ttf"));
        backArrowDrawable.setText("\uf104");
        backArrowDrawable.setTextColor(getResources().getColor(R.color.colorWhite));
        actionBar.setHomeAsUpIndicator(backArrowDrawable);


        actionBar.setDisplayShowCustomEnabled(true);

        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customToolbarView = inflater.inflate(R.layout.bus_detailed_toolbar, null);

        TextView journeyTitleTV = customToolbarView.findViewById(R.id.journeyTitleTV);
        TextView journeyTitleDateTV = customToolbarView.findViewById(R.id.journeyTitleDateTV);

        journeyTitleTV.setText(journeyTitle);
        journeyTitleDateTV.setVisibility(View.GONE);


        //assign the view to the actionbar
        actionBar.setCustomView(customToolbarView, lp);

    }

}
