/*
 * Binds the reset-password layout's views into a ResetPasswordFragment and wires their listeners.
 * inject finds each view by id through the finder and stores it in the fragment's package-private
 * field. It routes editor actions on the email field and clicks on the submit button to the
 * fragment's handlers. reset nulls the four view fields so the fragment no longer holds the views.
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

public class ResetPasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ResetPasswordFragment target, Object source) {
    View view;
    // The description string is used in the error ButterKnife raises when no view with this id
    // exists in source.
    view = finder.findRequiredView(source, R.id.email, "field 'mEmailEditText' and method 'onEditorActionEmail'");
    target.mEmailEditText = (EditText) view;
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // The handler's result is returned as-is; onEditorActionEmail always returns false, so
          // the action is never reported as consumed.
          return target.onEditorActionEmail(p0, p1, p2);
        }
      });
    view = finder.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onDoneClicked'");
    target.mSubmitButton = (Button) view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not send
    // two reset requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onDoneClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'mText'");
    target.mText = (TextView) view;
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay on the views.
   */
  public static void reset(ResetPasswordFragment target) {
    target.mEmailEditText = null;
    target.mSubmitButton = null;
    target.mTitle = null;
    target.mText = null;
  }
}
