/*
 * Sets up the sign-up screen: it inflates register_screen and configures the action bar. Unlike
 * the other two screens, it turns on the home, up and title display flags. It uses the
 * title_bar_view layout, hiding its logo and showing the booking_sign_up string as the header.
 */
package in.co.brirebex.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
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

/**
 * The host must be MainActivity, since onCreateView casts to it to get the support action bar.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener{
	private View view;
	private ActionBar actionBar ;
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
		   view = inflater.inflate(R.layout.register_screen, container, false);
		   actionBar = ((MainActivity)getActivity()).getSupportActionBar();
		   // The action bar is set up before setupUI here, the reverse of the order used by the
		   // other two screens.
		   setupActionBar();
		   setupUI();
		   
	       return view;
	   }
	 
	 @Override
	 	public void onClick(View v) {
	 		switch(v.getId()){

	 		}
	 		
	 	}
	 /**
	  * SETTING UP OF ACTION BAR
	  */
	 private void setupActionBar(){
		 // Unlike the other two screens, home, up and title display are all enabled, so the custom
		 // glyph indicator set below is actually shown.
		 actionBar.setHomeButtonEnabled(true);
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		TextDrawable backButton = new TextDrawable(getActivity());
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
		backButton.setTextAlign(Layout.Alignment.ALIGN_CENTER);
		backButton.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(), "fontawesome-webfont.ttf"));
		backButton.setText("\uf104");
		backButton.setTextColor(getResources().getColor(R.color.colorWhite));
		actionBar.setHomeAsUpIndicator(backButton);
		actionBar.setDisplayShowCustomEnabled(true);
		// MATCH_PARENT makes the custom title view span the action bar.
		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		View abView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.title_bar_view, null);
		TextView headerTV = abView
				.findViewById(R.id.title_txt);
		ImageView logoView=abView
				.findViewById(R.id.logoView);
		headerTV.setText(getResources().getString(R.string.booking_sign_up));
		// The logo is hidden and the header text shown, so the bar displays only the sign-up
		// title.
		logoView.setVisibility(View.GONE);
		headerTV.setVisibility(View.VISIBLE);
		actionBar.setCustomView(abView, params);
	
	 }
	 private void setupUI(){
		 
	 }
}
