package com.welbetix.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.LocationSearchFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * Hosts a LocationSearchFragment built from the "search_query" and "search_hint" extras. The
 * fragment has its own back button and sets the result.
 */
public class LocationSearchActivity extends BaseActivity {

    @Inject AppContainer appContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        if (savedInstanceState == null) {
            // newInstance always gives the fragment arguments, which it reads without a check.
            Intent intent = getIntent();
            LocationSearchFragment fragment = LocationSearchFragment.newInstance(
                    intent.getStringExtra(LocationSearchFragment.SEARCH_QUERY),
                    intent.getStringExtra(LocationSearchFragment.SEARCH_HINT));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
