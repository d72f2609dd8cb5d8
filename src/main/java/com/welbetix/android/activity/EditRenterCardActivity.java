package com.welbetix.android.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyRenterCard;
import com.welbetix.android.fragment.EditRenterCardFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

/**
 * Hosts EditRenterCardFragment under a done/cancel action bar. Opened three ways: from the renter
 * card tab (no action), right after a sign-up (action "sign_up") and by a guest contacting a
 * landlord (action "auth_flow", with the message in "contact_bundle"). The last two forward their
 * result to the screen that started the flow.
 */
public class EditRenterCardActivity extends BaseActivity {

    public static final String FRAGMENT_TAG = "edit_renter_card_fragment";
    private static final String ACTION_SIGN_UP = "sign_up";
    private static final String ACTION_AUTH_FLOW = "auth_flow";
    private static final String CONTACT_BUNDLE = "contact_bundle";

    @Inject AppContainer appContainer;

    private EditRenterCardFragment mFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(R.layout.actionbar_done_cancel_layout);
        View customView = actionBar.getCustomView();
        customView.findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        customView.findViewById(R.id.actionbar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (ACTION_SIGN_UP.equals(getIntent().getAction())) {
            // The account already exists, so leaving without a card skips a step and is still a
            // success for the screen that asked for the sign-up.
            ((TextView) customView.findViewById(R.id.cancel_textview)).setText(R.string.skip_up);
            setResult(RESULT_OK);
        }

        if (savedInstanceState != null) {
            mFragment = (EditRenterCardFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        } else {
            // A guest has no account yet, so the card cannot be verified with LinkedIn.
            Bundle args = new Bundle();
            args.putBoolean(EditRenterCardFragment.SHOW_LINKEDIN_BUTTON, !isAuthFlow());
            mFragment = (EditRenterCardFragment) EditRenterCardFragment.instantiate(this, EditRenterCardFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragment, FRAGMENT_TAG).commit();
        }
    }

    private boolean isAuthFlow() {
        return ACTION_AUTH_FLOW.equals(getIntent().getAction());
    }

    /**
     * A guest's card cannot be saved yet: it goes on to CreatePasswordActivity, which creates the
     * account and saves it. Otherwise the fragment validates and saves the card itself.
     */
    private void onDoneClicked() {
        if (isAuthFlow()) {
            LovelyRenterCard renterCard = mFragment.validateFormAndBuildRenterCardObject();
            if (renterCard != null) {
                Intent intent = new Intent(this, CreatePasswordActivity.class);
                intent.putExtra(CONTACT_BUNDLE, getIntent().getBundleExtra(CONTACT_BUNDLE));
                intent.putExtra("renter_card", renterCard);
                intent.putExtra("picture_uri", mFragment.getPictureUri());
                // The result goes straight to whoever is waiting on this activity's result.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                finish();
            }
        } else {
            mFragment.saveRenterCard();
        }
    }

    /**
     * Called by the fragment on resume while a LinkedIn profile waits to be saved.
     */
    public void onLinkedInVerification() {
        mFragment.saveLinkedInVerification();
    }

    public void onLinkedInVerificationSaved() {
        mTrackingUtil.trackRenterCardEdition();
    }

    public void onRenterCardSaved() {
        mTrackingUtil.trackRenterCardEdition();
        setResult(RESULT_OK);
        finish();
    }
}
