/*
 * Binds the pager and photo counter of the full-screen picture layout to
 * FullScreenPicturesActivity and forwards page selections to onPageSelectedPager; reset clears
 * both fields. findRequiredView fails when either id is missing from source.
 */
package com.welbetix.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class FullScreenPicturesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FullScreenPicturesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager' and method 'onPageSelectedPager'");
    target.mPager = (ViewPager) view;
    ((ViewPager) view).setOnPageChangeListener(
      new ViewPager.OnPageChangeListener() {
        // Only the selected zero-based page index is forwarded; scroll and state events are
        // ignored.
        @Override
        public void onPageSelected(int p0) {
          target.onPageSelectedPager(p0);
        }
        @Override
        public void onPageScrolled(int p0, float p1, int p2) {
        }

        @Override
        public void onPageScrollStateChanged(int p0) {
        }
      });
    view = finder.findRequiredView(source, R.id.viewpager_indicator, "field 'mPhotoIndicatorTextview'");
    target.mPhotoIndicatorTextview = (TextView) view;
  }

  /**
   * Nulling the fields drops the activity's view references; the listener set on the pager stays
   * in place.
   */
  public static void reset(FullScreenPicturesActivity target) {
    target.mPager = null;
    target.mPhotoIndicatorTextview = null;
  }
}
