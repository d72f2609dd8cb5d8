package com.welbetix.android.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.welbetix.android.FacebookModules;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.fragment.LogInFragment;
import com.welbetix.android.fragment.SignUpFragment;
import com.welbetix.android.ui.AppContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Hosts LogInFragment or SignUpFragment, picked by the "type" extra ("login" or "signup"), and
 * runs the Facebook login for them. The fragments set the result and finish this activity.
 */
public class AuthenticateActivity extends BaseActivity {

    private static final String TYPE = "type";
    private static final String TYPE_SIGNUP = "signup";

    /**
     * Implemented by the fragments that start a Facebook login. AuthenticateActivity reports the
     * outcome of the Facebook session to the fragment in R.id.fragment_container.
     */
    public interface FacebookAuthenticate {
        void onFacebookAuthSuccess(String accessToken);

        void onFacebookAuthFailure();

        void onFacebookAuthCanceled();
    }

    @Inject AppContainer appContainer;

    private final Session.StatusCallback mSessionStatusCallback = new SessionStatusCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragments toggle the progress indicator while their requests run. Window features
        // must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.fragment_container_layout);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the current fragment itself.
        if (savedInstanceState == null) {
            replaceFragment(getIntent().getStringExtra(TYPE));
        }
    }

    @Override
    protected List<Object> getModules() {
        List<Object> modules = new ArrayList<>(super.getModules());
        modules.addAll(Arrays.asList(FacebookModules.list()));
        return modules;
    }

    public void replaceFragment(String type) {
        replaceFragment(type, null);
    }

    /**
     * Shows SignUpFragment for "signup" and LogInFragment for anything else. args only matter to
     * LogInFragment, which reads the email to prefill from them.
     */
    public void replaceFragment(String type, Bundle args) {
        Fragment fragment;
        if (TYPE_SIGNUP.equals(type)) {
            Bundle signUpArgs = new Bundle();
            signUpArgs.putBoolean(SignUpFragment.SKIP_RENTER_CARD, isSkippingRenterCard());
            fragment = SignUpFragment.instantiate(this, SignUpFragment.class.getName(), signUpArgs);
        } else {
            LogInFragment logInFragment = new LogInFragment();
            if (args != null) {
                logInFragment.setArgs(args);
            }
            fragment = logInFragment;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * After a sign-up, the renter card screen comes next unless the screen that asked for this
     * one waits on the result to finish what the user started (favorite a listing, save an
     * alert, send a message). Only the main screens (LovelyActivity: the menu and the renter card
     * tab; OnboardingActivity) have nothing pending, and a start without a result has no caller.
     */
    private boolean isSkippingRenterCard() {
        ComponentName caller = getCallingActivity();
        return caller != null
                && !LovelyActivity.class.getName().equals(caller.getClassName())
                && !OnboardingActivity.class.getName().equals(caller.getClassName());
    }

    /**
     * Opens a Facebook session with the email permission (sign-up reads the user's email). The
     * outcome reaches the current fragment through SessionStatusCallback.
     */
    public void onFacebookButtonClicked() {
        Session.openActiveSession(this, true, Arrays.asList("email"), mSessionStatusCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login screen answers here; the session then calls its status callback.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    private FacebookAuthenticate getFacebookAuthenticate() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment instanceof FacebookAuthenticate ? (FacebookAuthenticate) fragment : null;
    }

    /**
     * Reports an opened session's access token, or a closed session as canceled or failed. The
     * callback is removed once it has reported, so one click gives one answer.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (!state.isOpened() && !state.isClosed()) {
                // Still opening.
                return;
            }
            session.removeCallback(this);

            FacebookAuthenticate facebookAuthenticate = getFacebookAuthenticate();
            if (facebookAuthenticate == null) {
                return;
            }
            if (state.isOpened()) {
                facebookAuthenticate.onFacebookAuthSuccess(session.getAccessToken());
            } else if (exception instanceof FacebookOperationCanceledException) {
                facebookAuthenticate.onFacebookAuthCanceled();
            } else {
                facebookAuthenticate.onFacebookAuthFailure();
            }
        }
    }
}
