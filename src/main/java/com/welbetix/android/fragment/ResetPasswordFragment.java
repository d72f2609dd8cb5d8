/*
 * Lets the user request a password reset by email and, on success, replaces the form with a
 * confirmation message. The submit button, the keyboard's Done action and the action bar's done
 * item all lead to onDoneClicked. onDoneClicked checks the field, switches the UI to loading,
 * hides the keyboard and subscribes to mLovelyService.forgotPassword on an IO thread, with results
 * delivered on the main thread. onError and onNext leave the loading state, and a success calls
 * onEmailSent. The subscription is kept so onDestroy can cancel it.
 */
package com.welbetix.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

import com.welbetix.android.R;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ResetPasswordFragment extends BaseFragment {
  private static final String TAG = ResetPasswordFragment.class.getSimpleName();

  /**
   * Key under which the entered address is put in the forgotPassword request body.
   */
  public static final String EMAIL = "email";

  @InjectView(R.id.title)
  TextView mTitle;

  @InjectView(R.id.text)
  TextView mText;

  @InjectView(R.id.email)
  EditText mEmailEditText;

  @InjectView(R.id.submit_button)
  Button mSubmitButton;

  /**
   * Kept so onDestroy can cancel a request still in flight; stays null until the first submit.
   */
  private Subscription mResetPasswordSubscription;

  @Inject
  FeedbackBarContainer mFeedbackBarContainer;

  /**
   * Only assigned in onActivityCreated, so the error paths in onDoneClicked depend on that
   * callback having already run.
   */
  private FeedbackBar mFeedbackBarHelper;

  /**
   * Assigned in onCreateOptionsMenu; startLoading and stopLoading dereference it without a check,
   * so they depend on the menu having been created.
   */
  private MenuItem mSendMenuItem;

  public ResetPasswordFragment() {}

  public static ResetPasswordFragment newInstance() {
    // The arguments bundle is empty; nothing in this class reads it.
    ResetPasswordFragment fragment = new ResetPasswordFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to container
    // itself.
    View view = getActivity().getLayoutInflater().inflate(R.layout.reset_password_fragment_layout, container, false);
    // Fills the @InjectView fields and attaches the listeners. Every handler touching the views
    // depends on this having run.
    ButterKnife.inject(this, view);
    return view;
  }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFeedbackBarHelper = mFeedbackBarContainer.get(this,getActivity());
    }
    @Override
    public void onSessionCreated(String type,Bundle params){
        return;
    }
    @Override
    protected String getScreenName(){
        return "Reset Password";
    }
    @Override
    protected int getActionBarTitle(){
        return R.string.reset_password;
    }



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without this the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu for this
    // fragment.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.actionbar_context_menu_done, menu);
    mSendMenuItem = menu.findItem(R.id.action_done);

    // The done item uses a custom action view, so taps on it arrive here instead of in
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
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // The done item tracks the email field. Once onEmailSent sets the field GONE and invalidates
    // the menu, this hides the item.
    if (mSendMenuItem != null && mEmailEditText != null) {
        mSendMenuItem.setVisible(mEmailEditText.getVisibility()==View.VISIBLE);
    }
  }

  @OnEditorAction(R.id.email)
  public boolean onEditorActionEmail(TextView v, int actionId, KeyEvent event) {
    // Only the Done action submits. Returning false leaves the default editor handling in place
    // for every action.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      onDoneClicked();
    }

    return false;
  }

    @OnClick(R.id.submit_button)
    public void onDoneClicked() {
        // An empty or null text shows an error and sends no request.
        if (TextUtils.isEmpty(mEmailEditText.getText())) {
            mFeedbackBarHelper.showError(R.string.error_email, false);
        } else {
            startLoading();
            // Any exception here is ignored, for example a null getCurrentFocus(), so hiding the
            // keyboard can never block the request.
            try {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Exception e) {

            }
            HashMap<String, String> body = new HashMap<String, String>();
            body.put(EMAIL, mEmailEditText.getText().toString());
            // bindFragment ties delivery to the fragment's lifecycle. subscribeOn runs the call on
            // the IO scheduler, and observeOn brings results back to the main thread so the
            // callbacks can update views.
            mResetPasswordSubscription = AppObservable
                    .bindFragment(this, mLovelyService.forgotPassword(body))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new LovelySubscriber<Void>(getActivity(), mFeedbackBarHelper) {

                        @Override
                        public void onError(Throwable e) {
                            ResetPasswordFragment.this.stopLoading();
                            // A 404 response is shown as "email not found"; every other error goes
                            // to LovelySubscriber's default handling.
                            if (LovelySubscriber.isResponseStatusCode(404, e)) {
                                ResetPasswordFragment.this.mFeedbackBarHelper.showError(R.string.email_not_found, false);
                            } else {
                                super.onError(e);
                            }
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            super.onNext(aVoid);
                            ResetPasswordFragment.this.stopLoading();
                            ResetPasswordFragment.this.onEmailSent();
                        }
                    });
        }
    }

  @Override
  public void onDestroy() {
    // Null when no reset was ever submitted.
    if (mResetPasswordSubscription != null) {
      mResetPasswordSubscription.unsubscribe();
    }

    super.onDestroy();
  }

  /**
   * invalidateOptionsMenu re-runs onPrepareOptionsMenu, which can hide the done item again. After
   * a success, stopLoading shows it, then onEmailSent hides the email field and the next prepare
   * pass hides the item.
   */
  private void stopLoading() {
    getActivity().setProgressBarIndeterminateVisibility(false);
    getActivity().invalidateOptionsMenu();
    mSubmitButton.setEnabled(true);
    mSendMenuItem.setVisible(true);
  }

  private void startLoading() {
    getActivity().setProgressBarIndeterminateVisibility(true);
    mSendMenuItem.setVisible(false);
    mSubmitButton.setEnabled(false);
  }

  /**
   * The email container is looked up in the activity's view hierarchy, not through a bound field.
   */
  private void onEmailSent() {
    mSubmitButton.setVisibility(View.GONE);
    mEmailEditText.setVisibility(View.GONE);
    ActivityCompat.invalidateOptionsMenu(getActivity());

    ButterKnife.findById(getActivity(), R.id.email_container)
        .setVisibility(View.GONE);

    mTitle.setText(R.string.reset_password_sent_title);
    mText.setText(R.string.reset_password_sent_text);
  }
}
