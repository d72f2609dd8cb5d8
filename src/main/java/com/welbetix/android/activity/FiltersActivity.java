package com.welbetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.android.gms.maps.model.LatLngBounds;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.FiltersFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * Hosts a FiltersFragment: the plain search filters, or, for the action "action_create_alert",
 * the filters of a new alert over the "alert_bounds" extra. The fragment sets the result.
 */
public class FiltersActivity extends BaseActivity {

    private static final String ACTION_CREATE_ALERT = "action_create_alert";

    @Inject AppContainer appContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment shows its requests with the indeterminate progress indicator. Window
        // features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            FiltersFragment fragment;
            if (ACTION_CREATE_ALERT.equals(intent.getAction())) {
                LatLngBounds bounds = intent.getParcelableExtra("alert_bounds");
                fragment = FiltersFragment.newInstance(bounds);
            } else {
                fragment = FiltersFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, FiltersFragment.FRAGMENT_TAG).commit();
        }
    }
}
