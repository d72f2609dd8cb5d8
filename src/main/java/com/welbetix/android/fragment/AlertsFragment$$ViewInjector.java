/*
 * Binds the views of an inflated alerts layout to AlertsFragment's fields and routes their events
 * to the fragment. inject looks up each view by id, casts it to the field's type and attaches
 * listeners that forward list item clicks to onItemClick and bottom button clicks to addAlert.
 * reset nulls the same three fields.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;
import com.welbetix.android.view.EmptyView;

import de.timroes.android.listview.EnhancedListView;

public class AlertsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AlertsFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source; the quoted text names the field
    // and method that needed the view in that failure.
    view = finder.findRequiredView(source, R.id.listview, "field 'mEnhancedListView' and method 'onItemClick'");
    target.mEnhancedListView = (EnhancedListView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemClick(p0, p1, p2, p3);
        }
      });
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = (EmptyView) view;
    view = finder.findRequiredView(source, R.id.bottom_action, "field 'mBottomActionView' and method 'addAlert'");
    target.mBottomActionView = (TextView) view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap
    // launches addAlert once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addAlert();
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners attached in inject stay on the views.
   */
  public static void reset(AlertsFragment target) {
    target.mEnhancedListView = null;
    target.mEmptyView = null;
    target.mBottomActionView = null;
  }
}
