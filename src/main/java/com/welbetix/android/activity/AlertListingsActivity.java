package com.welbetix.android.activity;

import android.os.Bundle;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.AlertListingFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * Hosts an AlertListingFragment that receives this activity's extras ("alert", or "alert_id" and
 * "alert_name") as its arguments. The fragment reads the notification action from this
 * activity's intent itself.
 */
public class AlertListingsActivity extends BaseActivity {

    @Inject AppContainer appContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            AlertListingFragment fragment = (AlertListingFragment) AlertListingFragment.instantiate(this, AlertListingFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
