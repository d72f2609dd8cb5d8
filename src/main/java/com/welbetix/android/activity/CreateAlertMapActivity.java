package com.welbetix.android.activity;

import android.os.Bundle;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.CreateAlertMapFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * First step of creating an alert: hosts a CreateAlertMapFragment, which continues to
 * FiltersActivity.
 */
public class CreateAlertMapActivity extends BaseActivity {

    @Inject AppContainer appContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            CreateAlertMapFragment fragment = (CreateAlertMapFragment) CreateAlertMapFragment.instantiate(this, CreateAlertMapFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, CreateAlertMapFragment.FRAGMENT_TAG).commit();
        }
    }
}
