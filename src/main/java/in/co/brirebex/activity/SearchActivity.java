/*
 * Reads which list to search from the launching intent, binds the matching static city list from
 * HomeFragment to a SearchAdapter in a vertical RecyclerView, and re-filters that adapter on every
 * keystroke. The adapter calls back into onContactSelected, which returns the tapped city's name
 * as a result extra and closes the screen. The caller therefore has to start this activity for a
 * result and read whichever of the two extras comes back.
 */
package in.co.brirebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import in.co.brirebex.R;
import in.co.brirebex.adapter.SearchAdapter;
import in.co.brirebex.fragment.HomeFragment;
import in.co.brirebex.model.SourceAndDestModelData;

/**
 * Picks a city for BusFragment: extra "searchFor" is "source" or "dest"; typing filters the list,
 * and a tapped city goes back as "sourceCity" or "destCity".
 */
public class SearchActivity extends AppCompatActivity implements SearchAdapter.ContactsAdapterListener {

    private boolean forSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Any value other than exactly "source", including a missing extra, selects the
        // destination list and the "destCity" result key.
        forSource = "source".equals(getIntent().getStringExtra("searchFor"));

        // The list is taken from HomeFragment's static fields as they stand when this screen
        // opens, so they must be filled before it is launched.
        final SearchAdapter adapter = new SearchAdapter(this,
                forSource ? HomeFragment.sourceList : HomeFragment.destinationList, this);
        RecyclerView recyclerView = findViewById(R.id.searchRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        EditText searchET = findViewById(R.id.searchET);
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's filter, not just the
                // characters that changed.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onContactSelected(SourceAndDestModelData contact) {
        Intent data = new Intent();
        // The key follows the same choice made in onCreate, so the caller can tell source from
        // destination by which extra is present.
        data.putExtra(forSource ? "sourceCity" : "destCity", contact.getName());
        setResult(RESULT_OK, data);
        finish();
    }
}
