/*
 * Host screen that shows MainTabFragment in frame_layout when a connection is available, and
 * otherwise shows a no-internet popup with an empty container. The toolbar becomes the action bar,
 * and a back-stack listener keeps the up arrow in step with the stack. At a depth above zero the
 * arrow shows and tapping it goes back; at zero it is hidden and its click does nothing.
 */
package in.co.brirebex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import in.co.brirebex.R;
import in.co.brirebex.fragment.MainTabFragment;
import in.co.brirebex.helper.Constants;

public class MainActivity extends AppCompatActivity {
    private Fragment fragment;
    private FragmentTransaction transaction;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (Constants.isInternetOn(MainActivity.this)) {
            fragment = null;
            transaction = getSupportFragmentManager().beginTransaction();
            fragment = new MainTabFragment();
            transaction.replace(R.id.frame_layout, fragment);
            // This runs synchronously and tolerates an already saved state; since the fragment is
            // not added to the back stack, it stays as the base screen.
            transaction.commitNowAllowingStateLoss();
        } else {
            Constants.AlertPopUp(false, "", getResources().getString(R.string.no_internet), MainActivity.this);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // The listener is added after setSupportActionBar, so getSupportActionBar inside it refers
        // to this toolbar. Each change installs a fresh navigation click listener that replaces
        // the previous one.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                } else {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportFragmentManager().popBackStack();
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        });
    }


}
