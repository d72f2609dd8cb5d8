/*
 * Binds the views of the place-search layout to a LocationSearchFragment's fields and routes their
 * events to its handlers. inject finds each required view by id in source, stores it on target and
 * attaches listeners that forward text edits, clicks and list item clicks to the fragment. reset
 * nulls the same seven fields.
 */
package com.welbetix.android.fragment;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welbetix.android.R;

public class LocationSearchFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final com.welbetix.android.fragment.LocationSearchFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.place_edittext, "field 'mPlaceEditText' and method 'afterTextChangedPlaceEdittext'");
		target.mPlaceEditText = (android.widget.AutoCompleteTextView) view;
		((TextView) view).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
			}

			public void afterTextChanged(android.text.Editable p0) {
				target.afterTextChangedPlaceEdittext(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.clear_edittext_button,
				"field 'mClearEditTextButton' and method 'onClickClearEditTextButton'");
		target.mClearEditTextButton = (android.widget.ImageButton) view;
		// The debouncing listener drops a repeat click that arrives right after one it has
		// handled, so a quick double tap on the clear button is handled once.
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClickClearEditTextButton(p0);
			}
		});
		view = finder.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'onClickBackButton'");
		target.mBackButton = (android.widget.ImageButton) view;
		view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View p0) {
				target.onClickBackButton(p0);
			}
		});
		target.mEmptyView = (android.widget.TextView) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
		// The location empty view is kept as a plain View, since the fragment only sets it as the
		// list's empty view and changes its visibility.
		view = finder.findRequiredView(source, R.id.location_empty_view, "field 'mLocationView'");
		target.mLocationView = view;
		target.mCurrentLocationTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.location_textview,
				"field 'mCurrentLocationTextView'");
		view = finder.findRequiredView(source, R.id.listview, "field 'mListView' and method 'onItemClickListview'");
		target.mListView = (android.widget.ListView) view;
		((android.widget.AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> p0, android.view.View p1, int p2, long p3) {
				target.onItemClickListview(p0, p1, p2, p3);
			}
		});
	}

	/**
	 * Clears every field that inject set, in the same order. Listeners already attached are not
	 * removed from the views.
	 */
	public static void reset(LocationSearchFragment target) {
		target.mPlaceEditText = null;
		target.mClearEditTextButton = null;
		target.mBackButton = null;
		target.mEmptyView = null;
		target.mLocationView = null;
		target.mCurrentLocationTextView = null;
		target.mListView = null;
	}
}
