/*
 * Shows the onboarding screen by adding an OnboardingFragment to a fragment container, passing the
 * launch intent's extras as its arguments.
 */
package com.welbetix.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.OnboardingFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

public class OnboardingActivity extends BaseActivity {
    private static final String TAG = "OnboardingActivity";

    @Inject AppContainer appContainer;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Added only on first creation; after a restore the fragment manager brings back the
        // existing fragment, so adding another would put a duplicate in the container.
        if (null == savedInstanceState) {
            Fragment fragment = OnboardingFragment.instantiate(this, OnboardingFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
