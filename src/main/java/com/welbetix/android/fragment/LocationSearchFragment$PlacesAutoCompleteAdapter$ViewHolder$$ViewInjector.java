/*
 * Binds a row's android.R.id.text1 TextView into a PlacesAutoCompleteAdapter.ViewHolder so getView
 * can set the location name without another lookup, and reset nulls that one field.
 */
package com.welbetix.android.fragment;

import android.view.View;

import butterknife.ButterKnife;

public class LocationSearchFragment$PlacesAutoCompleteAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.welbetix.android.fragment.LocationSearchFragment.PlacesAutoCompleteAdapter.ViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, android.R.id.text1, "field 'textView'");
		target.textView = (android.widget.TextView) view;
	}

	public static void reset(com.welbetix.android.fragment.LocationSearchFragment.PlacesAutoCompleteAdapter.ViewHolder target) {
		target.textView = null;
	}
}
