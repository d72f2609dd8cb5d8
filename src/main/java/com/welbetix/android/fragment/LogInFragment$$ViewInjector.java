/*
 * Connects LogInFragment's views from an inflated layout. inject looks up each required view by
 * id, stores it in the matching fragment field and attaches listeners that forward to the
 * fragment's handlers. The password field forwards editor actions, and the sign-up, Facebook and
 * reset-password views forward clicks through debouncing listeners that ignore rapid repeat taps.
 * reset clears the stored view fields again.
 */
package com.welbetix.android.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;

public class LogInFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final LogInFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent; the description
    // string names the field and method for that error message.
    view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
    target.mEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword' and method 'onEditorAction'");
    target.mPassword = (EditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // The fragment's return value is passed straight through. LogInFragment always returns
          // false here, so the editor's default action still runs.
          return target.onEditorAction(p0, p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.sign_up, "field 'mSignUpButton' and method 'onSignUpButtonClicked'");
    target.mSignUpButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onSignUpButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.authButton, "field 'mFacebookButton' and method 'onClickAuthButton'");
    target.mFacebookButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is not forwarded, since onClickAuthButton takes no arguments.
          target.onClickAuthButton();
        }
      });
    view = finder.findRequiredView(source, R.id.reset_password_textview, "field 'mResetPassword'");
    target.mResetPassword = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickResetPasswordTextview();
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners stay attached to the views themselves.
   */
  public static void reset(LogInFragment target) {
    target.mEmail = null;
    target.mPassword = null;
    target.mSignUpButton = null;
    target.mFacebookButton = null;
    target.mResetPassword = null;
  }
}
