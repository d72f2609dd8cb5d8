package com.welbetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.CreatePasswordFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * Last step of a guest's contact flow: hosts CreatePasswordFragment, which creates the account
 * from the "contact_bundle" extra and saves the "renter_card" (with "picture_uri") built on the
 * previous screen. The message in "contact_bundle" is returned to the listing once the account
 * exists.
 */
public class CreatePasswordActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "create_password_fragment";
    private static final String CONTACT_BUNDLE = "contact_bundle";

    @Inject AppContainer appContainer;

    private CreatePasswordFragment mFragment = null;
    private MenuItem mDoneMenuItem = null;
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState != null) {
            mFragment = (CreatePasswordFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        } else {
            Bundle args = new Bundle();
            args.putParcelable("renter_card", getIntent().getParcelableExtra("renter_card"));
            args.putParcelable("picture_uri", getIntent().getParcelableExtra("picture_uri"));
            mFragment = (CreatePasswordFragment) CreatePasswordFragment.instantiate(this, CreatePasswordFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment, FRAGMENT_TAG).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_context_menu_done, menu);
        mDoneMenuItem = menu.findItem(R.id.action_done);
        mDoneMenuItem.setVisible(!mIsLoading);
        // The item uses an action view, so taps arrive here and not through onOptionsItemSelected.
        MenuItemCompat.getActionView(mDoneMenuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void onDoneClicked() {
        if (mFragment.validateForm()) {
            startLoading();
            mFragment.createAccount();
        }
    }

    private void startLoading() {
        mIsLoading = true;
        setProgressBarIndeterminateVisibility(true);
        if (mDoneMenuItem != null) {
            mDoneMenuItem.setVisible(false);
        }
    }

    /**
     * Called by the fragment after the sign-up and again after the renter card is saved, just
     * before it finishes this activity. Once the account exists the message is returned, so the
     * listing sends it even if saving the card fails and the user leaves.
     */
    public void stopLoading() {
        mIsLoading = false;
        setProgressBarIndeterminateVisibility(false);
        invalidateOptionsMenu();
        if (mAccountManager.isLoggedIn()) {
            Intent data = new Intent();
            data.putExtra(CONTACT_BUNDLE, getIntent().getBundleExtra(CONTACT_BUNDLE));
            setResult(RESULT_OK, data);
        }
    }
}
