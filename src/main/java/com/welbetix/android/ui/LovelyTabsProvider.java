/*
 * Builds four tabs for LovelyActivity's TabHost: search map, favorites, alerts and renter card.
 * setupTabs copies a starting location from the launching intent into the search tab's arguments.
 * It then creates an icon indicator view for each tab and passes the tab spec, fragment class,
 * arguments, title resource and a label string to the activity's TabsAdapter. The alerts tab
 * differs from the others only in using the indicator layout with an extra icon.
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
import com.welbetix.android.fragment.AlertsFragment;
import com.welbetix.android.fragment.FavoriteFragment;
import com.welbetix.android.fragment.RenterCardFragment;
import com.welbetix.android.fragment.SearchMapFragment;

/**
 * Creates the search, favorites, alerts and profile tabs.
 */
public class LovelyTabsProvider implements TabsProvider {

    @Override
    public void setupTabs(Intent intent, LayoutInflater inflater, TabHost tabHost, LovelyActivity.TabsAdapter tabsAdapter) {

        TabWidget tabWidget = tabHost.getTabWidget();

        Bundle searchMapBundle = new Bundle(2);
        // init_location takes precedence: with both extras present, only init_location is copied.
        // With neither extra, the search fragment receives an empty bundle rather than null.
        if (intent.hasExtra("init_location")) {
            searchMapBundle.putParcelable("init_location", intent.getParcelableExtra("init_location"));
        } else if (intent.hasExtra("init_location_bounds")) {
            searchMapBundle.putParcelable("init_location_bounds", intent.getParcelableExtra("init_location_bounds"));
        }

        // Only the search tab receives arguments; the favorites, alerts and renter card tabs get
        // null.
        tabsAdapter.addTab(tabHost.newTabSpec("search").setIndicator(generateTabIndicatorView(tabWidget, inflater, R.drawable.search_tab_icon_selector, false, R.id.tab_search)),
                SearchMapFragment.class, searchMapBundle, R.string.search,
                "Search Map Tab");

        tabsAdapter.addTab(tabHost.newTabSpec("favorites").setIndicator(generateTabIndicatorView(tabWidget, inflater, R.drawable.favorite_tab_icon_selector, false, R.id.tab_favorites)),
                FavoriteFragment.class, null, R.string.tab_favorites,
                "Favorites Tab");

        // Alerts is the only tab built with showNewIndicator true, so its indicator is inflated
        // from tab_indicator_with_icon instead of tab_indicator.
        View alertTabIndicator = generateTabIndicatorView(tabWidget, inflater, R.drawable.alert_tab_icon_selector, true, R.id.tab_alerts);
        tabsAdapter.addTab(tabHost.newTabSpec("alerts").setIndicator(alertTabIndicator),
                AlertsFragment.class, null, R.string.alerts,
                "Alerts Tab");

        tabsAdapter.addTab(tabHost.newTabSpec("renter_card").setIndicator(generateTabIndicatorView(tabWidget, inflater, R.drawable.profile_tab_icon_selector, false, R.id.tab_renter_card)),
                RenterCardFragment.class, null, R.string.renter_card,
                "Profile Tab");
    }

    private View generateTabIndicatorView(ViewGroup root, LayoutInflater layoutInflater, int tabIconDrawableResource, boolean showNewIndicator, int tabId) {
        // Passing the tab widget as root without attaching lets the layout's parameters apply,
        // while TabHost adds the view itself.
        View tabIndicator = layoutInflater.inflate(
                showNewIndicator ? R.layout.tab_indicator_with_icon : R.layout.tab_indicator, root, false);
        ImageView tabImageView = ButterKnife.findById(tabIndicator, R.id.tab_icon_imageview);
        tabImageView.setImageResource(tabIconDrawableResource);
        // Gives each indicator a fixed view id, such as R.id.tab_alerts, so it can be found by id.
        tabIndicator.setId(tabId);
        return tabIndicator;
    }
}
