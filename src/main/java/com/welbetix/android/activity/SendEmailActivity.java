/*
 * Hosts a SendEmailFragment in a container layout and hands it the launch intent's extras, which
 * must contain extra_title and extra_subtitle. onCreate checks those extras and lets AppContainer
 * set the content view. On first creation it adds a new fragment under FRAGMENT_TAG; after
 * recreation it finds the restored fragment by that tag instead. The Up button acts like Back only
 * when isAllowingCommit() allows it.
 */
package com.welbetix.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.crittercism.app.Crittercism;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.SendEmailFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

public class SendEmailActivity extends BaseActivity { 

    public static final String FRAGMENT_TAG = "send_email_fragment";

    @Inject AppContainer appContainer;

    private SendEmailFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The check runs before super.onCreate, so a launch without a title or subtitle fails
        // before any setup happens.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("extra_title") || !getIntent().getExtras().containsKey("extra_subtitle")) {
            throw new IllegalStateException("Title and subtitle must be passed as arguments to SendEmailActivity");
        }
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            mFragment = (SendEmailFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        } else {
            mFragment = (SendEmailFragment) SendEmailFragment.instantiate(this, SendEmailFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment, FRAGMENT_TAG).commit();
        }




    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:

                // When a commit isn't allowed, Back is skipped and a handled exception is logged
                // instead; the item still counts as handled.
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
