/*
 * Binds the four views of an alert row to the AlertAdapter.Holder fields. inject looks each view
 * up by id through the Finder, which reports the quoted field name if a required view is missing,
 * and casts it to the field's type. reset sets those same four fields back to null.
 */
package com.welbetix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class AlertAdapter$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.welbetix.android.adapter.AlertAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.picture_imageview, "field 'picture'");
    target.picture = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_textview, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.filters_textview, "field 'filters'");
    target.filters = (TextView) view;
    view = finder.findRequiredView(source, R.id.fresh_count_textview, "field 'freshCount'");
    target.freshCount = (TextView) view;
  }

  /**
   * Clearing the fields drops the holder's references to the row's views.
   */
  public static void reset(com.welbetix.android.adapter.AlertAdapter.Holder target) {
    target.picture = null;
    target.title = null;
    target.filters = null;
    target.freshCount = null;
  }
}
