/*
 * Sign-up screen that collects first name, last name, email and password, validates them, and
 * starts an email signup through SignupHelper; it also drives Facebook signup through
 * AuthenticateActivity callbacks. Setup is spread across the lifecycle: views are bound in
 * onCreateView, validators are set in onViewCreated, and the feedback bar helper is created in
 * onActivityCreated. The helper must exist before any validation or error display. startLoading
 * and stopLoading share the mIsLoading flag, the done menu item and the two buttons, which keeps a
 * second request from starting while one is running. SignupHelper reports back through
 * onFinishLoading, onUserSignedUpAndLoggedIn and onEmailAlreadyExists.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.welbetix.android.R;
import com.welbetix.android.activity.AuthenticateActivity;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.SignupHelper;
import com.welbetix.android.view.FormEditText;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Subscription;

public class SignUpFragment extends BaseFragment implements ISimpleDialogListener, SignupHelper.SignupListener, AuthenticateActivity.FacebookAuthenticate{

	/**
	 * Argument key; when it is true, a successful signup ends the activity with RESULT_OK instead
	 * of opening the renter card screen.
	 */
	public static final String SKIP_RENTER_CARD = "skip_renter_card";

	private static final String TAG = "Signup Fragment";

	@InjectView(R.id.first_name)
	FormEditText mFirstName;

	@InjectView(R.id.last_name)
	FormEditText mLastName;

	@InjectView(R.id.email)
	FormEditText mEmail;

	@InjectView(R.id.password)
	FormEditText mPassword;

    @InjectView(R.id.log_in)
    Button mLoginButton;

    @InjectView(R.id.authButton)
    Button mFacebookButton;

    @Inject
    FeedbackBarContainer mFeedbackBarContainer;
    /**
     * Null until onActivityCreated, so the validation and error paths assume that step has already
     * run.
     */
    private FeedbackBar mFeedbackBarHelper;
	
	/**
	 * Stays null until the options menu is created, which is why both loading methods check it
	 * before use.
	 */
	private MenuItem mSendMenuItem = null;

	/**
	 * onCreateOptionsMenu reads this flag, so a menu rebuilt while a request is running keeps the
	 * done item hidden.
	 */
	private boolean mIsLoading = false;

    /**
     * Each new signup replaces this reference; only the latest request is unsubscribed in
     * onDestroy.
     */
    private Subscription mSignUpSubscription;

	// *** Fragment methods ***

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.signup_fragment_layout, container, false);
		ButterKnife.inject(this, fragmentView);
		return fragmentView;
	}

    @Override
    public void onDestroy() {
        // Null when no signup was started during this fragment's life.
        if(mSignUpSubscription != null) {
            mSignUpSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFirstName.setFormValidator(new FormEditText.FormValidator(){
            @Override
            public boolean isFormValid(Editable content) {
                // isEmpty rejects null and "", and the trimmed-length check rejects
                // whitespace-only input such as "   ".
                if(TextUtils.isEmpty(content) || TextUtils.getTrimmedLength(content) == 0) {
                    return false;
                }
                return true;
            }
        });

        mLastName.setFormValidator(new FormEditText.FormValidator(){
            @Override
            public boolean isFormValid(Editable content) {
                if(TextUtils.isEmpty(content) || TextUtils.getTrimmedLength(content) == 0) {
                    return false;
                }
                return true;
            }
        });

        mEmail.setFormValidator(new FormEditText.FormValidator(){
            @Override
            public boolean isFormValid(Editable content) {
                // matches() requires the whole text to fit the pattern, so trailing text after a
                // valid address fails.
                Pattern validEmailPattern = Patterns.EMAIL_ADDRESS;
                return validEmailPattern.matcher(content.toString()).matches();
            }
        });

        mPassword.setFormValidator(new FormEditText.FormValidator(){
            @Override
            public boolean isFormValid(Editable content) {
                // Only length is checked, and spaces count: "abc12" (5 chars) fails, while
                // "abc123" passes.
                return content.length() >= 6;
            }
        });
    }

    @OnEditorAction(R.id.password)
    public boolean onEditorActionPassword(TextView v, int actionId, KeyEvent event) {
        // Pressing Done on the keyboard runs the same submit path as the done menu item.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onDoneClicked();
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs.
        return false;
    }

	@Override
	protected int getActionBarTitle() {
		return R.string.sign_up;
	}
	
	@Override
	public void onSessionCreated(String requestTag, Bundle requestArgs) {}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());

        /* Init form */
		if(savedInstanceState == null){
			// Prefill only happens on a fresh start; after recreation the text restored by the
			// views is kept.
			mFirstName.setText(mAccountManager.getUserFirstName());
			mLastName.setText(mAccountManager.getUserLastName());
			mEmail.setText(mAccountManager.getEmail());
		}
	}
	
	@Override
	protected String getScreenName() {
		return "Signup";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.actionbar_context_menu_done, menu);

		mSendMenuItem = menu.findItem(R.id.action_done);
		// The item is hidden while a request is running.
		mSendMenuItem.setVisible(!mIsLoading);
		View checkLayout = MenuItemCompat.getActionView(mSendMenuItem);

		// The action view takes clicks itself, so the menu item's own selection path does not
		// fire; this listener runs the same submit.
		checkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDoneClicked();
			}
		});

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_done:
			onDoneClicked();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Fields are checked in order first name, last name, email, password. The method stops at the
	 * first failure and shows only that field's error, so the user sees one problem at a time.
	 */
	private boolean validateForm(){
		if(!mFirstName.validate()) {
			mFeedbackBarHelper.showError(R.string.error_first_name, false);
			return false;
		}

		if(!mLastName.validate()) {
			mFeedbackBarHelper.showError(R.string.error_last_name, false);
			return false;
		}

		if(!mEmail.validate()) {
			mFeedbackBarHelper.showError(R.string.error_invalid_email, false);
			return false;
		}

		if(!mPassword.validate()) {
			mFeedbackBarHelper.showError(R.string.error_invalid_password, false);
			return false;
		}

		// The contact is handed to the account manager only after all four fields pass.
		mAccountManager.setLastUsedContactIfNeeded(mFirstName.getText().toString(),
                mLastName.getText().toString(), mEmail.getText().toString());
		return true;
	}

    @OnClick(R.id.log_in)
    public void onLoginButtonClicked(View v){
        // The cast assumes the host is an AuthenticateActivity; any other host makes it throw.
        AuthenticateActivity authenticateActivity = ((AuthenticateActivity)getActivity());
        authenticateActivity.replaceFragment("login");
    }
	
	private void onDoneClicked(){
		// Hide keyboard
		try{
			// getCurrentFocus can be null when no view has focus. Any exception from this block is
			// ignored so that submission still goes ahead.
			InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception ex){}

		if(validateForm()){
            // Loading starts before the request so the buttons and done item are already disabled
            // if the user taps again.
            startLoading();
            // The returned subscription is kept so onDestroy can cancel the request.
            mSignUpSubscription = SignupHelper.signupWithEmail(getActivity(), this, mLovelyService,
                    mAccountManager, mFeedbackBarHelper, mFirstName.getText().toString(),
                    mLastName.getText().toString(), mEmail.getText().toString(),
                    mPassword.getText().toString());
		}
	}

    @OnClick(R.id.authButton)
    void onFacebookLoginButtonClicked() {
        // Loading stays on until one of the Facebook callbacks, or the signup that follows, ends
        // it.
        startLoading();
        AuthenticateActivity authenticateActivity = ((AuthenticateActivity)getActivity());
        authenticateActivity.onFacebookButtonClicked();
    }

	private void startLoading(){
		mIsLoading = true;
		if(mSendMenuItem != null){
			mSendMenuItem.setVisible(false);
		}
        mLoginButton.setEnabled(false);
        mFacebookButton.setEnabled(false);
		// Turns on the activity's indeterminate progress indicator in the action bar.
		getActivity().setProgressBarIndeterminateVisibility(true);
	}

	private void stopLoading(){
		mIsLoading = false;
		if(mSendMenuItem != null){
			mSendMenuItem.setVisible(true);
		}
        mLoginButton.setEnabled(true);
        mFacebookButton.setEnabled(true);
		getActivity().setProgressBarIndeterminateVisibility(false);
		// Rebuilding the menu makes onCreateOptionsMenu run again, and with mIsLoading now false
		// the done item is visible.
		getActivity().invalidateOptionsMenu();
	}

    private void onLoginSuccess(boolean isFacebookSignup){
		stopLoading();
		mTrackingUtil.trackSignup(isFacebookSignup, getActivity());

        // If the fragment has no arguments, the check below treats it as false and the renter card
        // screen is opened.
        Bundle arguments = getArguments();

		if(getArguments() != null && arguments.getBoolean(SKIP_RENTER_CARD, false)){
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		} else{
            Intent intent = new Intent(getActivity(), EditRenterCardActivity.class);
            intent.setAction("sign_up");
            // FORWARD_RESULT passes the renter card screen's result to whoever started this
            // activity, because this activity finishes right after.
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
			getActivity().finish();
		}
	}
	
	// *** Alerts callbacks ***

	public static final String EMAIL_EXISTS_DIALOG_TAG = "email_exists";

	@Override
	public void onPositiveButtonClicked(int requestCode) {
        // Only the email-exists request code is handled; any other code is ignored.
        switch (requestCode){
            case NavigationUtil.REQUEST_CODE.EMAIL_ALREADY_EXISTS:
                /* go to login */
                Bundle bundle = new Bundle(1);
                // The login screen is prefilled with whatever the form's email field holds.
                bundle.putString(LogInFragment.EMAIL_ADDRESS, mEmail.getText().toString());
                AuthenticateActivity authenticateActivity = ((AuthenticateActivity) getActivity());
                authenticateActivity.replaceFragment("login", bundle);
                break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

    /* Signup Facebook and Email */
    @Override
    public void onUserSignedUpAndLoggedIn(boolean signupWithFacebook) {
        // Both signup kinds share the same success path; the flag only changes what is tracked.
        onLoginSuccess(signupWithFacebook);
    }

    @Override
    public void onEmailAlreadyExists(boolean signupWithFacebook) {
        FragmentActivity fragmentActivity = getActivity();
        // Title and message are picked by signup kind, and the message joins two strings with a
        // space. The target fragment and request code send the Log in button to
        // onPositiveButtonClicked. The Ignore button reaches onNegativeButtonClicked, which does
        // nothing.
        SimpleDialogFragment.createBuilder(fragmentActivity, fragmentActivity.getSupportFragmentManager())
                .setTitle(signupWithFacebook ? R.string.facebook_signup_already_exists_title : R.string.signup_email_already_exists_title)
                .setMessage(String.format("%s %s", getString(signupWithFacebook ? R.string.facebook_signup_already_exists_text : R.string.signup_email_already_exists_text), getString(R.string.login_to_your_account)))
                .setPositiveButtonText(R.string.log_in)
                .setNegativeButtonText(R.string.ignore)
                .setTargetFragment(this, NavigationUtil.REQUEST_CODE.EMAIL_ALREADY_EXISTS)
                .setTag(EMAIL_EXISTS_DIALOG_TAG)
                .show();
    }

    @Override
    public void onFacebookAuthSuccess(final String accessToken) {
        // Loading is set again because this callback can run after the Facebook button handler has
        // already started it.
        startLoading();
        Session session = Session.getActiveSession();

        Request request = Request.newMeRequest(session,
                new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(final GraphUser user, final Response response) {
                        // A null user means the profile could not be read, so loading ends and an
                        // error is shown.
                        if (user != null) {
                            String mail = (String) user.getProperty("email");
                            // A profile without an email cannot be used for signup, so an error is
                            // shown, no request is sent and the form is usable again.
                            if(TextUtils.isEmpty(mail)){
                                stopLoading();
                                mFeedbackBarHelper.showError(R.string.error_facebook_signup_verified, false);
                            } else{
                                // SignUpFragment.this is passed because plain this would refer to
                                // the anonymous callback.
                                mSignUpSubscription = SignupHelper.signupWithFacebook(getActivity(), SignUpFragment.this, mLovelyService, mAccountManager,
                                        mFeedbackBarHelper, user.getFirstName(), user.getLastName(), mail, accessToken, user.getId());
                            }
                        } else {
                            stopLoading();
                            mFeedbackBarHelper.showError(R.string.error_facebook_signup_not_available, false);
                        }
                    }
                });
        // The request runs asynchronously, so this method returns while loading is still shown.
        Request.executeBatchAsync(request);
    }

    @Override
    public void onFinishLoading() {
        // Ends loading without navigating; success navigation happens only in onLoginSuccess.
        stopLoading();
    }

    @Override
    public void onFacebookAuthFailure() {
        stopLoading();
        // A failure re-enables the form and shows a generic Facebook error.
        mFeedbackBarHelper.showError(getString(R.string.error_facebook), false);
    }

    @Override
    public void onFacebookAuthCanceled() {
        stopLoading();
    }
}
