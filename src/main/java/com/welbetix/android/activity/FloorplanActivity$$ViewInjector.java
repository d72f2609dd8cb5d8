/*
 * Binds the views of the floorplan layout to FloorplanActivity's fields and wires its exit-click
 * and page-selection listeners. inject looks up each id in source through the Finder, casts the
 * view to the field's declared type and stores it. findRequiredView fails when an id is absent,
 * and the description string names the field and method for that failure message. reset nulls the
 * same twelve fields.
 */
package com.welbetix.android.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welbetix.android.R;

public class FloorplanActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FloorplanActivity target, Object source) {
    View view;
    // The exit view is both stored in mExitButton and given a click listener, as its description
    // string says.
    view = finder.findRequiredView(source, R.id.floorplan_button_exit, "field 'mExitButton' and method 'onClickFloorplanButtonExit'");
    target.mExitButton = (ImageView) view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid double
    // tap calls onClickFloorplanButtonExit once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickFloorplanButtonExit();
        }
      });
    view = finder.findRequiredView(source, R.id.floorplan_textview_name, "field 'mNameTextview'");
    target.mNameTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.viewpager_container, "field 'mPhotoViewContainer'");
    target.mPhotoViewContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.pictures_viewpager, "field 'mPhotoContainer' and method 'onPageSelectedPicturesViewpager'");
    target.mPhotoContainer = (ViewPager) view;
    ((ViewPager) view).setOnPageChangeListener(
      new ViewPager.OnPageChangeListener() {
        // Only page selection is forwarded, with the new zero-based page index that the activity
        // turns into the photo counter text; scroll and scroll-state callbacks do nothing.
        @Override
        public void onPageSelected(int p0) {
          target.onPageSelectedPicturesViewpager(p0);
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
    view = finder.findRequiredView(source, R.id.no_picture_imageview, "field 'mNoPictureImageView'");
    target.mNoPictureImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.price_textview, "field 'mPriceTextview'");
    target.mPriceTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.verified_textview, "field 'mVerifiedTextview'");
    target.mVerifiedTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.available_now_textview, "field 'mAvailableNowTextview'");
    target.mAvailableNowTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.bedroom_count_textview, "field 'mBedCountTextview'");
    target.mBedCountTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.bathroom_count_textview, "field 'mBathCountTextview'");
    target.mBathCountTextview = (TextView) view;
    view = finder.findRequiredView(source, R.id.sqrft_count_textview, "field 'mSquareFootTextview'");
    target.mSquareFootTextview = (TextView) view;
  }

  /**
   * Clears every bound view so the activity stops holding references to the layout; the listeners
   * already set on those views are not removed here.
   */
  public static void reset(FloorplanActivity target) {
    target.mExitButton = null;
    target.mNameTextview = null;
    target.mPhotoViewContainer = null;
    target.mPhotoContainer = null;
    target.mPhotoIndicatorTextview = null;
    target.mNoPictureImageView = null;
    target.mPriceTextview = null;
    target.mVerifiedTextview = null;
    target.mAvailableNowTextview = null;
    target.mBedCountTextview = null;
    target.mBathCountTextview = null;
    target.mSquareFootTextview = null;
  }
}
