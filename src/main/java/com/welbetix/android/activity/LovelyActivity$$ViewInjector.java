/*
 * Binds the two views that LovelyActivity needs by id, assigning them to its package-visible
 * fields, and clears those fields again on reset.
 */
package com.welbetix.android.activity;

import android.view.View;
import android.widget.TabHost;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.view.NonSwipeableViewPager;

public class LovelyActivity$$ViewInjector {
  /**
   * Each lookup is required; the description string names the target field so a missing view can
   * be reported by name.
   */
  public static void inject(ButterKnife.Finder finder, final LovelyActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'");
    target.mTabHost = (TabHost) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = (NonSwipeableViewPager) view;
  }

  public static void reset(LovelyActivity target) {
    target.mTabHost = null;
    target.mViewPager = null;
  }
}
