/*
 * Binds the single text view of an amenities grid cell into its view holder and clears it on
 * reset; the cell layout must contain R.id.textView or inject throws.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class ListingDetailsFragment$AmenitiesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ListingDetailsFragment.AmenitiesAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) view;
  }

  public static void reset(ListingDetailsFragment.AmenitiesAdapter.ViewHolder target) {
    target.textView = null;
  }
}
