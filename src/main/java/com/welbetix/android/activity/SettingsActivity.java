/*
 * Hosts a SettingsFragment in a container layout and passes it the launch intent's extras
 * unchanged. onCreate requests the window feature and sets the content view. It then adds a new
 * fragment under FRAGMENT_TAG on first creation, or finds the restored one by that tag after
 * recreation. The Up button behaves like Back only when isAllowingCommit() permits it.
 */
package com.welbetix.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.crittercism.app.Crittercism;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.SettingsFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

public class SettingsActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "settings_fragment";

    @Inject AppContainer appContainer;

    private SettingsFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before the content view is set, which is why this call
        // precedes setContentView below.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager has already restored the fragment, so adding it
        // again would put a duplicate in the container.
        if (savedInstanceState != null) {
            mFragment = (SettingsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        } else {
            mFragment = (SettingsFragment) SettingsFragment.instantiate(this, SettingsFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment, FRAGMENT_TAG).commit();
        }




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:

                // Otherwise Back is skipped and only a handled exception is logged; home is still
                // reported as handled.
                if (isAllowingCommit()) {
                    // Do what back button does
                    onBackPressed();
                } else {
                    Crittercism.logHandledException(new Throwable("Avoid stateLoss crash"));
                }

                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
