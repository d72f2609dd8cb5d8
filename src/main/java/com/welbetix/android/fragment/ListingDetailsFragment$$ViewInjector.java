/*
 * Binds the views of the listing details layout into the fields of a ListingDetailsFragment,
 * attaches its page-change and click handlers, and clears those fields again on reset. inject
 * looks up each id in the source through the ButterKnife finder and casts the view to the field's
 * type. Where a handler is named, it registers a listener that forwards to the fragment's method.
 * reset should run once the view hierarchy is discarded, so the fragment keeps no stale views; it
 * only nulls fields and leaves the listeners on the old views.
 */
package com.welbetix.android.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.google.android.gms.maps.MapView;
import com.welbetix.android.R;
import com.welbetix.android.view.ExpandableView;

public class ListingDetailsFragment$$ViewInjector {
  /**
   * Each required lookup throws when its id is missing from source, and the quoted string names
   * the field and method so that error says which binding failed. Each cast throws
   * ClassCastException if the layout uses a different widget type for that id.
   */
  public static void inject(ButterKnife.Finder finder, final ListingDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pictures_viewpager, "field 'mViewPager' and method 'onPageSelectedPictureViewpager'");
    target.mViewPager = (ViewPager) view;
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int p0) {
        target.onPageSelectedPictureViewpager(p0);
      }
      @Override public void onPageScrolled(int p0, float p1, int p2) {
      }
      @Override public void onPageScrollStateChanged(int p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.viewpager_container, "field 'mViewPagerContainer'");
    target.mViewPagerContainer = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.no_picture_imageview, "field 'mNoPictureImageView'");
    target.mNoPictureImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.viewpager_indicator, "field 'mViewPagerIndicator'");
    target.mViewPagerIndicator = (TextView) view;
    view = finder.findRequiredView(source, R.id.price_textview, "field 'mPriceTextView'");
    target.mPriceTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.verified_textview, "field 'mVerifiedTextView'");
    target.mVerifiedTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.bathroom_count_textview, "field 'mBathroomsTextView'");
    target.mBathroomsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.bedroom_count_textview, "field 'mBedroomsTextView'");
    target.mBedroomsTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.sqrft_count_textview, "field 'mSquareFootageTextView'");
    target.mSquareFootageTextView = (TextView) view;
    // Container views like this one are stored as plain View with no cast, so any widget type
    // carrying these ids will bind.
    view = finder.findRequiredView(source, R.id.listing_container, "field 'mListingContainer'");
    target.mListingContainer = view;
    view = finder.findRequiredView(source, R.id.get_directions_container, "field 'mGetDirectionsContainer'");
    target.mGetDirectionsContainer = view;
    view = finder.findRequiredView(source, R.id.get_directions_button_container, "field 'mGetDirectionsButtonContainer'");
    target.mGetDirectionsButtonContainer = view;
    view = finder.findRequiredView(source, R.id.listing_info, "field 'mListingInfo'");
    target.mListingInfo = view;
    view = finder.findRequiredView(source, R.id.listing_body, "field 'mListingBody'");
    target.mListingBody = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = view;
    view = finder.findRequiredView(source, R.id.publish_date_textview, "field 'mPublishDateTextView'");
    target.mPublishDateTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.amenities_container, "field 'mAmenitiesContainer'");
    target.mAmenitiesContainer = view;
    view = finder.findRequiredView(source, R.id.amenities_gridview, "field 'mAmenitiesGridView'");
    target.mAmenitiesGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.description_content, "field 'mDescriptionTextView'");
    target.mDescriptionTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mapview, "field 'mMapView'");
    target.mMapView = (MapView) view;
    view = finder.findRequiredView(source, R.id.floorplan_section_title, "field 'mFloorplanHeaderTextView'");
    target.mFloorplanHeaderTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.floorplans_container, "field 'mFloorplansContainer'");
    target.mFloorplansContainer = view;
    view = finder.findRequiredView(source, R.id.floorplans_expandableView, "field 'mFloorplansExpandableView'");
    target.mFloorplansExpandableView = (ExpandableView) view;
    view = finder.findRequiredView(source, R.id.office_hours_container, "field 'mOfficeHoursContainer'");
    target.mOfficeHoursContainer = view;
    view = finder.findRequiredView(source, R.id.office_hours_expandableView, "field 'mOfficeHoursExpandableView'");
    target.mOfficeHoursExpandableView = (ExpandableView) view;
    // The favorite toggle is both stored in a field and given a click handler; the cast means the
    // layout must declare this id as a ToggleButton.
    view = finder.findRequiredView(source, R.id.favorite_imageview, "field 'mFavoriteToggleButton' and method 'onFavoriteButtonClick'");
    target.mFavoriteToggleButton = (ToggleButton) view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again after the
    // first, so a quick double tap calls onFavoriteButtonClick once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFavoriteButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.contact_bar, "field 'mContactBar'");
    target.mContactBar = view;
    view = finder.findRequiredView(source, R.id.contact_button_divider, "field 'mContactButtonDivider'");
    target.mContactButtonDivider = view;
    // The email and phone buttons are bound as ViewGroup, so they may be any layout container;
    // each forwards its click to the fragment's matching handler.
    view = finder.findRequiredView(source, R.id.email_button, "field 'mEmailButton' and method 'onEmailButtonClick'");
    target.mEmailButton = (ViewGroup) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onEmailButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.phone_button, "field 'mPhoneButton' and method 'onPhoneButtonClick'");
    target.mPhoneButton = (ViewGroup) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onPhoneButtonClick();
        }
      });
    // The report view is optional: findOptionalView returns null when the layout lacks it, and
    // then no listener is attached; the fragment has no field for this view, so nothing is stored
    // either way.
    view = finder.findOptionalView(source, R.id.report_textview);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onReportClick();
          }
        });
    }
  }

  /**
   * Nulls exactly the fields that inject assigned; the optional report view never had a field, so
   * there is nothing to clear for it.
   */
  public static void reset(ListingDetailsFragment target) {
    target.mViewPager = null;
    target.mViewPagerContainer = null;
    target.mNoPictureImageView = null;
    target.mViewPagerIndicator = null;
    target.mPriceTextView = null;
    target.mVerifiedTextView = null;
    target.mBathroomsTextView = null;
    target.mBedroomsTextView = null;
    target.mSquareFootageTextView = null;
    target.mListingContainer = null;
    target.mGetDirectionsContainer = null;
    target.mGetDirectionsButtonContainer = null;
    target.mListingInfo = null;
    target.mListingBody = null;
    target.mProgressBar = null;
    target.mPublishDateTextView = null;
    target.mAmenitiesContainer = null;
    target.mAmenitiesGridView = null;
    target.mDescriptionTextView = null;
    target.mMapView = null;
    target.mFloorplanHeaderTextView = null;
    target.mFloorplansContainer = null;
    target.mFloorplansExpandableView = null;
    target.mOfficeHoursContainer = null;
    target.mOfficeHoursExpandableView = null;
    target.mFavoriteToggleButton = null;
    target.mContactBar = null;
    target.mContactButtonDivider = null;
    target.mEmailButton = null;
    target.mPhoneButton = null;
  }
}
