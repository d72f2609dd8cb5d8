/*
 * Binds the ten view fields of a ListingAdapter row holder to views looked up by resource id, and
 * clears them again. inject is called with a finder and the row view as the source before the
 * holder is used. reset sets every field back to null so the holder no longer refers to those
 * views.
 */
package com.welbetix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class ListingAdapter$Holder$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout without any one of these ids fails here
   * with the quoted field name rather than leaving a field null. The casts require each matching
   * view to be an ImageView or TextView.
   */
  public static void inject(ButterKnife.Finder finder, final ListingAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picture_imageview, "field 'picture'");
    target.picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.price_textview, "field 'price'");
    target.price = (TextView) view;
    view = finder.findRequiredView(source, R.id.address_textview, "field 'address'");
    target.address = (TextView) view;
    view = finder.findRequiredView(source, R.id.favorite_verified_imageview, "field 'favoriteOrVerifiedImage'");
    target.favoriteOrVerifiedImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bedroom_count_textview, "field 'bedroomCount'");
    target.bedroomCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.bedroom_imageview, "field 'bedroomImage'");
    target.bedroomImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bathroom_count_textview, "field 'bathroomCount'");
    target.bathroomCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.bathroom_imageview, "field 'bathroomImage'");
    target.bathroomImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.publish_date_textview, "field 'publishDate'");
    target.publishDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.verified_textview, "field 'verifiedIndicator'");
    // verifiedIndicator is typed as a plain View, so any view kind with this id is accepted
    // without a cast.
    target.verifiedIndicator = view;
  }

  public static void reset(ListingAdapter.Holder target) {
    target.picture = null;
    target.price = null;
    target.address = null;
    target.favoriteOrVerifiedImage = null;
    target.bedroomCount = null;
    target.bedroomImage = null;
    target.bathroomCount = null;
    target.bathroomImage = null;
    target.publishDate = null;
    target.verifiedIndicator = null;
  }
}
