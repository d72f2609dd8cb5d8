/*
 * Contract for filling a tab host with tabs and their fragments, given the launching intent.
 */
package com.welbetix.android.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TabHost;

import com.welbetix.android.activity.LovelyActivity;

public interface TabsProvider {
  public void setupTabs(Intent intent, LayoutInflater inflater, TabHost tabHost, LovelyActivity.TabsAdapter tabsAdapter);
}
