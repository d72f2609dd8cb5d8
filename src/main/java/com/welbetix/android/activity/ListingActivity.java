package com.welbetix.android.activity;

import android.os.Bundle;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.ListingFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * Hosts a ListingFragment that receives this activity's extras ("cluster_list",
 * "camera_position") as its arguments.
 */
public class ListingActivity extends BaseActivity {

    @Inject AppContainer appContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            ListingFragment fragment = (ListingFragment) ListingFragment.instantiate(this, ListingFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
