/*
 * Binds BaseMapFragment's list view from a view source and routes that list's item clicks to the
 * fragment's onItemClick; reset drops the reference again.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.view.SizeChangedAwareListView;

public class BaseMapFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final BaseMapFragment target, Object source) {
        View view;
        // Optional lookup. Without the list in the layout, mListView stays null and no listener
        // is attached.
        view = finder.findOptionalView(source, R.id.listings_listview);
        target.mListView = (SizeChangedAwareListView) view;
        if (view != null) {
            ((AdapterView<?>) view).setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> p0,
                                View p1,
                                int p2,
                                long p3
                        ) {
                            // All four arguments pass through unchanged, so the fragment gets the
                            // same position and row id that the adapter view reports.
                            target.onItemClick(p0, p1, p2, p3);
                        }
                    });
        }
    }

    /**
     * Clears only the field; the click listener stays set on the old list view.
     */
    public static void reset(BaseMapFragment target) {
        target.mListView = null;
    }
}
