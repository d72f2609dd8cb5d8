/*
 * Connects OnboardingFragment's views from its layout. inject finds each required view by id,
 * stores the login bar and the location button in fields, and attaches debounced click listeners
 * that forward to onMyLocationButtonClick, onLogin and onClickLocationContainer. reset nulls the
 * two stored fields.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;

public class OnboardingFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final OnboardingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_bar, "field 'mLoginBar'");
    target.mLoginBar = view;
    // If the id is missing, the description names both the field and the method in the resulting
    // error.
    view = finder.findRequiredView(source, R.id.location_button, "field 'mCurrentLocationView' and method 'onMyLocationButtonClick'");
    target.mCurrentLocationView = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMyLocationButtonClick(p0);
        }
      });
    // The login and location-container views get a listener but no field, so reset has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.login, "method 'onLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.location_container, "method 'onClickLocationContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickLocationContainer();
        }
      });
  }

  public static void reset(OnboardingFragment target) {
    target.mLoginBar = null;
    target.mCurrentLocationView = null;
  }
}
