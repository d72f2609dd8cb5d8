/*
 * Binds the search map fragment's three buttons to its views and click handlers, after first
 * running the base map fragment's binding, and clears those view references again on reset. Each
 * click goes through a debouncing listener, which drops a click that arrives too soon after the
 * one before.
 */
package com.welbetix.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class SearchMapFragment$$ViewInjector {
	public static void inject(final ButterKnife.Finder finder, final SearchMapFragment target, Object source) {
		BaseMapFragment$$ViewInjector.inject(finder, target, source);
		View view;
		// The list button may be missing from the layout, so a null view is accepted here and no
		// listener is set on it.
		view = finder.findOptionalView(source, 2131361985);
		target.mListViewButton = (android.widget.Button) view;
		if (view != null) {
			view.setOnClickListener(
				new butterknife.internal.DebouncingOnClickListener() {
					@Override
					public void doClick(
						android.view.View view) {
						target.onClickListButton(view);
					}
				});
		}
		// Unlike the optional lookup above, a missing view here makes the lookup fail with the
		// given description instead of returning null.
		view = finder.findRequiredView(source, 2131361984, "field 'mLocationButton' and method 'onLocationButtonClicked'");
		target.mLocationButton = view;
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View view) {
					target.onLocationButtonClicked();
				}
			});
		view = finder.findRequiredView(source, 2131361965, "field 'mBottomAction' and method 'onFiltersButtonClicked'");
		target.mBottomAction = view;
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override
				public void doClick(
					android.view.View view) {
					target.onFiltersButtonClicked();
				}
			});
	}

	public static void reset(SearchMapFragment target) {
		// The base class references are cleared first, mirroring the order used when binding.
		BaseMapFragment$$ViewInjector.reset(target);
		target.mListViewButton = null;
		target.mLocationButton = null;
		target.mBottomAction = null;
	}
}
