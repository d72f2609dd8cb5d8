/*
 * Binds CreateAlertMapFragment's zoom overlay and instructions text for ButterKnife after
 * BaseMapFragment binds its own views; reset clears them in the same parent-first order.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class CreateAlertMapFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welbetix.android.fragment.CreateAlertMapFragment target, Object source) {
    BaseMapFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails instead of returning null when the id is missing, naming the quoted
    // field.
    view = finder.findRequiredView(source, R.id.zoom_view, "field 'mZoomView'");
    target.mZoomView = view;
    view = finder.findRequiredView(source, R.id.map_instructions, "field 'mInstructionsTextView'");
    target.mInstructionsTextView = (TextView) view;
  }
  public static void reset(com.welbetix.android.fragment.CreateAlertMapFragment target) {
    BaseMapFragment$$ViewInjector.reset(target);
    target.mZoomView = null;
    target.mInstructionsTextView = null;
  }
}
