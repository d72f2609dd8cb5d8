/*
 * Binds the password field of CreatePasswordFragment to its layout: inject finds the required view
 * with id password_edittext through the finder and stores it as an EditText, and reset clears that
 * field again.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.welbetix.android.R;

/**
 * A class calling findViewById() on various injectable fields.
 */
public class CreatePasswordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CreatePasswordFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password_edittext, "field 'mPassword'");
    target.mPassword = (EditText) view;
  }

  public static void reset(CreatePasswordFragment target) {
    target.mPassword = null;
  }
}
