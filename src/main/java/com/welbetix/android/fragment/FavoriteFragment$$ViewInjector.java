/*
 * Binds FavoriteFragment's three view fields from an inflated layout and wires its click handlers,
 * so inject can only run once that layout exists. reset clears only the fields and leaves the
 * listeners attached to the views.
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

public class FavoriteFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final FavoriteFragment target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is missing, so all three ids
    // must be present in the inflated layout.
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
    view = finder.findRequiredView(source, R.id.bottom_action, "field 'mBottomActionView' and method 'onClickBottonActionButton'");
    target.mBottomActionView = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickBottonActionButton();
        }
      });
  }

  public static void reset(FavoriteFragment target) {
    target.mEnhancedListView = null;
    target.mEmptyView = null;
    target.mBottomActionView = null;
  }
}
