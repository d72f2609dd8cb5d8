/*
 * Butter Knife helper that binds the views of an inflated sign-up layout to SignUpFragment fields
 * and wires their listeners. inject finds each required view by id, casts it to the field's type,
 * and for the password field and both buttons installs listeners that call back into the fragment.
 * reset nulls the same six fields.
 */
package com.welbetix.android.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;
import com.welbetix.android.view.FormEditText;

public class SignUpFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SignUpFragment target, Object source) {
      View view;
    // The description string only appears in the error reported when the id is missing from the
    // layout; a missing view fails here rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.first_name, "field 'mFirstName'");
    target.mFirstName = (FormEditText) view;
    view = finder.findRequiredView(source, R.id.last_name, "field 'mLastName'");
    target.mLastName = (FormEditText) view;
    view = finder.findRequiredView(source, R.id.email, "field 'mEmail'");
    target.mEmail = (FormEditText) view;
    // The password view is both stored as a field and given an editor-action listener.
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword' and method 'onEditorActionPassword'");
    target.mPassword = (FormEditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // The fragment's boolean return value is passed straight back, so it decides whether the
          // editor action counts as handled.
          return target.onEditorActionPassword(p0, p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.log_in, "field 'mLoginButton' and method 'onLoginButtonClicked'");
    target.mLoginButton = (Button) view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the login screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLoginButtonClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.authButton, "field 'mFacebookButton' and method 'onFacebookLoginButtonClicked'");
    target.mFacebookButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onFacebookLoginButtonClicked();
        }
      });
  }

  /**
   * Drops every view reference set by inject, so the fragment holds no views from a layout it no
   * longer shows.
   */
  public static void reset(SignUpFragment target) {
    target.mFirstName = null;
    target.mLastName = null;
    target.mEmail = null;
    target.mPassword = null;
    target.mLoginButton = null;
    target.mFacebookButton = null;
  }
}
