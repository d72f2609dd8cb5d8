/*
 * Binds ListingFragment's list and empty views from a root: inject looks both up by id, stores
 * them in the fragment's fields and forwards item clicks on the list to onItemClick with the same
 * four arguments; reset nulls both fields.
 */
package com.welbetix.android.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.view.EmptyView;

@SuppressWarnings("unchecked")
public class ListingFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ListingFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView' and method 'onItemClick'");
        target.mListView = (ListView) view;
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        target.onItemClick(p0, p1, p2, p3);
                    }
                });
        // android.R.id.empty is the platform id for a list's empty view; here the view must be an
        // EmptyView or the cast fails.
        view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
        target.mEmptyView = (EmptyView) view;
    }

    public static void reset(ListingFragment target) {
        target.mListView = null;
        target.mEmptyView = null;
    }
}
