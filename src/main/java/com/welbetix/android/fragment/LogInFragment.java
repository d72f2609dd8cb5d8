/*
 * Lets a user sign in either with email and password or with a Facebook token, and on success
 * closes the hosting activity with RESULT_OK. Both paths first call startLoading, which disables
 * the other actions and hides the done menu item. They then call subscribeToLogin, whose Rx chain
 * logs in, stores the session in the account manager, fetches the user and reports back on the
 * main thread. stopLoading undoes the lock on error, failure or cancellation. The Facebook path
 * starts in AuthenticateActivity, which answers through onFacebookAuthSuccess,
 * onFacebookAuthFailure or onFacebookAuthCanceled. The feedback bar helper is created in
 * onActivityCreated, and validation and error display rely on it.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.Optional;

import com.welbetix.android.R;
import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelySession;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.ObservableUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Login fragment for user to login using facebook or email
 */
public class LogInFragment extends BaseFragment implements ISimpleDialogListener,
        AuthenticateActivity.FacebookAuthenticate {
    private static final String TAG = LogInFragment.class.getSimpleName();
    private static final String FACEBOOK_NO_ACCOUNT_DIALOG = "no_fb_dialog";
    /**
     * Argument key read by setArgs to prefill the email field.
     */
    public static final String EMAIL_ADDRESS = "email_address";

    /**
     * Stays null until onCreateOptionsMenu runs, which is why startLoading and stopLoading check
     * it before use.
     */
    private MenuItem mSendMenuItem = null;
    /**
     * Held so that onDestroy can cancel a login that is still running.
     */
    private Subscription mLoginSubscription = null;
    private FeedbackBar mFeedbackBarHelper;
    /**
     * Holds the email passed to setArgs until onResume, when the email view exists and can take
     * it.
     */
    private String mPreFilledEmail;
    /**
     * Read by onCreateOptionsMenu so that a menu rebuilt during a login keeps the done action
     * hidden.
     */
    private boolean mIsLoading = false;

    @InjectView(R.id.email)	EditText mEmail;

    @InjectView(R.id.password) EditText mPassword;
    @InjectView(R.id.sign_up) Button mSignUpButton;
    @InjectView(R.id.authButton) Button mFacebookButton;
    @InjectView(R.id.reset_password_textview) View mResetPassword;

    @Inject
    FeedbackBarContainer mFeedbackBarContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.login_fragment_layout, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

	@OnEditorAction (R.id.password)
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done IME action submits the form. Returning false leaves the event unconsumed,
		// so the keyboard's default handling still happens.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			onDoneClicked();
		}
		return false;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created once the activity exists. validateForm and every error path use this helper.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu would not be invoked, and the done action would
        // never appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.actionbar_context_menu_done, menu);
        mSendMenuItem = menu.findItem(R.id.action_done);
        // If a login is running, the done action stays hidden, so a rebuilt menu cannot submit the
        // form a second time.
        mSendMenuItem.setVisible(!mIsLoading);
        // The item shows an action view, so clicks are taken from that view rather than through
        // onOptionsItemSelected.
        MenuItemCompat.getActionView(mSendMenuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prefilled email is applied once and then cleared, so later resumes don't overwrite
        // what the user has typed.
        if (mPreFilledEmail != null) {
            mEmail.setText(mPreFilledEmail);
            mPreFilledEmail = null;
        }
    }

    @SuppressWarnings("UnusedDeclaration") @OnClick(R.id.authButton)
    public void onClickAuthButton() {
        // Locks the UI before the activity starts Facebook auth. The outcome returns through the
        // onFacebookAuth callbacks, which either start the login or call stopLoading.
        startLoading();
        ((AuthenticateActivity) getActivity()).onFacebookButtonClicked();
    }

	@SuppressWarnings("UnusedDeclaration") @OnClick(R.id.reset_password_textview) @Optional
	public void onClickResetPasswordTextview() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		ResetPasswordFragment resetPasswordFragment = ResetPasswordFragment.newInstance();
		// Replacing this fragment in the shared container and adding the change to the back stack
		// lets Back return to the login form.
		fragmentTransaction.replace(R.id.fragment_container, resetPasswordFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
        // No-op
    }

    @Override
    protected String getScreenName() {
        return "Login";
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.log_in;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case NavigationUtil.REQUEST_CODE.FACEBOOK_USER_DOES_NOT_EXIST:
                // User wants to signup via facebook even though their account isn't linked.
                // Send them to sign up frag.
                ((AuthenticateActivity) getActivity()).replaceFragment("signup");
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // No-op
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // No-op
    }

    private boolean validateForm() {
        // Email is checked before password, and only the first empty field is reported. For
        // example, with both fields empty only the email error is shown. Only emptiness is checked
        // here, not format.
        boolean success = false;
        if (TextUtils.isEmpty(mEmail.getText())) {
            mFeedbackBarHelper.showError(R.string.error_email, false);

        } else if (TextUtils.isEmpty(mPassword.getText())) {
            mFeedbackBarHelper.showError(R.string.error_password, false);

        } else {
            success = true;
        }
        return success;
    }

    @Override
    public void onDestroy() {
        // Cancels a pending login so that its callbacks no longer reach this fragment.
        if (mLoginSubscription != null) {
            mLoginSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void onDoneClicked() {
        //hide keyboard
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            // Do nothing
        }

        if (validateForm()) {
            startLoading();
            // The capacity of 2 matches the two entries, and the email is sent under the
            // "username" key.
            HashMap<String, Object> loginBody = new HashMap<>(2);
            loginBody.put("username", mEmail.getText().toString());
            loginBody.put("password", mPassword.getText().toString());
            // Passing false marks this as an email login, so a 404 gets the default error
            // handling.
            mLoginSubscription = subscribeToLogin(loginBody, false);
        }
    }

    /**
     * Logs in, stores the session, then fetches the user. isFacebookLogin goes to tracking and
     * makes a 404 mean an unlinked Facebook account. Work runs on the io scheduler, and results
     * arrive on the main thread.
     */
    private Subscription subscribeToLogin(HashMap<String, Object> loginBody, final boolean isFacebookLogin) {
        // bindFragment ties delivery to this fragment's lifecycle. On an error, onErrorResumeNext
        // switches to ObservableUtil.refreshTokenAndRetry, which receives a second login
        // observable built from the same body.
        return AppObservable.bindFragment(this, mLovelyService.login(loginBody))
                .onErrorResumeNext(ObservableUtil.refreshTokenAndRetry(mLovelyService.login(loginBody),
                        mLovelyService, mAccountManager))
                .flatMap(new Func1<LovelySession, Observable<LovelyUser>>() {
                    @Override
                    public Observable<LovelyUser> call(LovelySession session) {
                        // The session is stored before the user is fetched, so if getUser fails
                        // the account is still logged in.
                        mAccountManager.login(session.getUserId(), session.getToken());
                        return mLovelyService.getUser(session.getUserId());
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LovelySubscriber<LovelyUser>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onCompleted() {
                        // no-op
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The UI is unlocked first, whichever error branch follows.
                        stopLoading();
                        if (isFacebookLogin && isResponseStatusCode(404, e)) {
                            // this user has not linked their facebook account.
                            SimpleDialogFragment.createBuilder(LogInFragment.this.getActivity(),
                                    LogInFragment.this.getActivity().getSupportFragmentManager())
                                    .setTitle(R.string.facebook_login_account_not_linked_title)
                                    .setMessage(R.string.facebook_login_account_not_linked_text)
                                    .setPositiveButtonText(R.string.sign_up)
                                    .setNegativeButtonText(R.string.ignore)
                                    .setTargetFragment(LogInFragment.this, NavigationUtil.REQUEST_CODE.FACEBOOK_USER_DOES_NOT_EXIST)
                                    .setTag(FACEBOOK_NO_ACCOUNT_DIALOG)
                                    .show();

                        } else {
                            // Errors other than a Facebook login's 404 get LovelySubscriber's
                            // default handling.
                            super.onError(e);
                        }
                    }

                    @Override
                    public void onNext(LovelyUser lovelyUser) {
                        // The profile is stored and then onLoginSuccess closes the activity.
                        // stopLoading is not called on this path because the screen goes away.
                        mAccountManager.setUser(lovelyUser.getFirstName(), lovelyUser.getLastName(), lovelyUser.getEmail());
                        onLoginSuccess(isFacebookLogin);
                    }
                });
    }

    private void stopLoading() {
        mIsLoading = false;
        getActivity().setProgressBarIndeterminateVisibility(false);
        // The menu is rebuilt after mIsLoading has been cleared, so onCreateOptionsMenu shows the
        // done action again.
        getActivity().invalidateOptionsMenu();
        mFacebookButton.setEnabled(true);
        mSignUpButton.setEnabled(true);
        mResetPassword.setEnabled(true);
        if (mSendMenuItem != null) {
            mSendMenuItem.setVisible(true);
        }
    }

    private void startLoading() {
        // The flag is set first so that any later menu rebuild keeps the done action hidden. The
        // email and password fields stay enabled.
        mIsLoading = true;
        getActivity().setProgressBarIndeterminateVisibility(true);
        if (mSendMenuItem != null) {
            mSendMenuItem.setVisible(false);
        }
        mFacebookButton.setEnabled(false);
        mSignUpButton.setEnabled(false);
        mResetPassword.setEnabled(false);
    }

    @SuppressWarnings("UnusedDeclaration") @OnClick(R.id.sign_up)
    public void onSignUpButtonClicked(View v) {
        // Assumes the host is AuthenticateActivity; any other host makes this cast throw.
        AuthenticateActivity authenticateActivity = (AuthenticateActivity) getActivity();
        authenticateActivity.replaceFragment("signup");
    }

    private void onLoginSuccess(boolean isFacebookLogin) {
        // Records the login type, then returns RESULT_OK to the caller and closes the activity.
        mTrackingUtil.trackLogin(isFacebookLogin);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void setArgs(Bundle args) {
        // A pending email is replaced only when the key is present. args must not be null.
        if (args.containsKey(EMAIL_ADDRESS)) {
            mPreFilledEmail = args.getString(EMAIL_ADDRESS);
        }
    }

    @Override
    public void onFacebookAuthSuccess(String accessToken) {
        startLoading();
        // A single facebook_token entry is sent. Passing true makes a 404 mean an unlinked account
        // inside subscribeToLogin.
        HashMap<String, Object> loginBody = new HashMap<>();
        loginBody.put("facebook_token", accessToken);
        mLoginSubscription = subscribeToLogin(loginBody, true);
    }

    @Override
    public void onFacebookAuthFailure() {
        // A failure unlocks the UI and shows an error, while a cancellation only unlocks it.
        stopLoading();
        mFeedbackBarHelper.showError(getString(R.string.error_facebook), false);
    }

    @Override
    public void onFacebookAuthCanceled() {
        stopLoading();
    }
}
