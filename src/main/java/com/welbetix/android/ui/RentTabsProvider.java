/*
 * Fills the activity's tab host with three tabs, search map, favorites and renter card, each given
 * an inflated icon indicator and a fragment class through the TabsAdapter. The launching intent's
 * starting location, either a point or bounds, is copied into the search tab's arguments only; the
 * other two tabs get none.
 */
package com.welbetix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.fragment.FavoriteFragment;
import com.welbetix.android.fragment.RenterCardFragment;
import com.welbetix.android.fragment.SearchMapFragment;

public class RentTabsProvider implements TabsProvider {

  @Override
  public void setupTabs(Intent intent, LayoutInflater inflater, TabHost tabHost, LovelyActivity.TabsAdapter tabsAdapter) {
    TabWidget tabWidget = tabHost.getTabWidget();

    // At most one of the two location extras is copied: a point wins over bounds when both are
    // present, and with neither the search tab gets an empty bundle.
    Bundle args = new Bundle(2);
    if (intent.hasExtra("init_location")) {
      args.putParcelable("init_location", intent.getParcelableExtra("init_location"));
    } else if (intent.hasExtra("init_location_bounds")) {
      args.putParcelable("init_location_bounds", intent.getParcelableExtra("init_location_bounds"));
    }



    tabsAdapter.addTab(tabHost.newTabSpec("search").setIndicator(generateTabIndicatorView(tabWidget, inflater, R.drawable.search_tab_icon_selector, false, R.id.tab_search)),
        SearchMapFragment.class, args, R.string.search, "Search Map Tab");

    tabsAdapter.addTab(tabHost.newTabSpec("favorites").setIndicator(generateTabIndicatorView(tabWidget, inflater, R.drawable.favorite_tab_icon_selector, false, R.id.tab_favorites)),
        FavoriteFragment.class, null, R.string.tab_favorites, "Favorites Tab");

    tabsAdapter.addTab(tabHost.newTabSpec("renter_card").setIndicator(generateTabIndicatorView(tabWidget, inflater, R.drawable.profile_tab_icon_selector, false, R.id.tab_renter_card)),
        RenterCardFragment.class, null, R.string.renter_card, "Profile Tab");

  }


  /**
   * Inflates against the tab widget so layout params resolve, but without attaching, since the tab
   * host adds the view itself. Every call here passes false for hasNewIndicator, so the plain
   * tab_indicator layout is used; the id set on the view lets each tab be found by its R.id.
   */
  private View generateTabIndicatorView(ViewGroup root, LayoutInflater inflater, int iconResource, boolean hasNewIndicator, int tabId) {
    int layoutResourceId = hasNewIndicator ? R.layout.tab_indicator_with_icon : R.layout.tab_indicator;
    View tab = inflater.inflate(layoutResourceId, root, false);
    ImageView iconImageView = ButterKnife.findById(tab, R.id.tab_icon_imageview);
    iconImageView.setImageResource(iconResource);
    tab.setId(tabId);

    return tab;
  }
}
