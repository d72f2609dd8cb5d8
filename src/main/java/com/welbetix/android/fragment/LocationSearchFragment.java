/*
 * Lets the user pick a place, either by typing a query or by tapping the detected current city,
 * and returns the choice to the hosting activity as its result. Typing drives
 * PlacesAutoCompleteAdapter's filter, which calls executePlaceRequest on LovelyService.
 * PlacesRequestCallback then fills the one adapter that feeds both the dropdown and the ListView,
 * while mEmptyView shows loading, no-results or error text. Separately, onStart subscribes to
 * device location, and GeocoderTask turns a fix into a city shown in mCurrentLocationTextView. The
 * result starts as RESULT_CANCELED and becomes RESULT_OK, carrying either bounds or a Location,
 * once a choice is made.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.welbetix.android.R;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyLocation;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.LocationHelper;
import com.welbetix.android.util.SearchManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;

public class LocationSearchFragment extends BaseFragment {

	@Inject
	AccountManager mAccountManager;

	@Inject
	LovelyService mLovelyService;

	@Inject
	SearchManager mSearchManager;

	@InjectView(R.id.place_edittext)
	AutoCompleteTextView mPlaceEditText;

	@InjectView(R.id.clear_edittext_button)
	ImageButton mClearEditTextButton;

	@InjectView(R.id.back_button)
	ImageButton mBackButton;

	@InjectView(R.id.empty_view)
	TextView mEmptyView;

	@InjectView(R.id.location_empty_view)
	View mLocationView;

	@InjectView(R.id.location_textview)
	TextView mCurrentLocationTextView;

	@InjectView(R.id.listview)
	ListView mListView;

	private static final long LOCATION_TIMEOUT_MS = 5000;

	public static final String LOCATION_SEARCH = "location_search";

	public static final String RESULT_LOCATION = "result_location";

	public static final String RESULT_LOCATION_NAME = "result_location_name";

	public static final String LOCATION_SEARCH_BOUNDS = "location_search_bounds";

	public static final String RESULT_LOCATION_BOUNDS = "result_location_bounds";

	public static final String SEARCH_QUERY = "search_query";

	public static final String SEARCH_HINT = "search_hint";

	private String mSearchQuery = null;

	private String mSearchHint;

	private Subscription mLocationSubscription = null;

	public final static String TAG = "locationSearch";

	/**
	 * Only a non-empty query or hint goes into the arguments, so onCreate reads null for a missing
	 * or empty value. The bundle itself is always set, and onCreate relies on that.
	 */
	public static LocationSearchFragment newInstance(String query, String hint) {
		LocationSearchFragment locationSearchFragment = new LocationSearchFragment();
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(query)) {
			bundle.putString(SEARCH_QUERY, query);
		}
		if (!TextUtils.isEmpty(hint)) {
			bundle.putString(SEARCH_HINT, hint);
		}
		locationSearchFragment.setArguments(bundle);
		return locationSearchFragment;
	}

	@Override
	public void onSessionCreated(String requestTag, Bundle requestArgs) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		// The result defaults to cancelled, so leaving by the back button or by system back
		// returns no selection unless a row or the current city was chosen.
		activity.setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must be non-null here, so a fragment created without arguments fails at
		// this line.
		mSearchQuery = bundle.getString(SEARCH_QUERY);
		mSearchHint = bundle.getString(SEARCH_HINT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.location_search_layout, container, false);
		// ButterKnife binds the fields and listeners before onViewCreated uses them.
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// An error or a null fix both go to onLocationUnavailable, which does nothing, so the
		// current-location row keeps the state the layout gave it.
		mLocationSubscription = AppObservable.bindFragment(this, LocationHelper.getLocationObservable(getActivity()))
				.subscribe(new Subscriber<Location>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						onLocationUnavailable();
					}

					@Override
					public void onNext(Location location) {
						if (location == null) {
							onLocationUnavailable();
						} else {
							onLocationAvailable(location);
						}

					}
				});

	}

	@Override
	protected String getScreenName() {
		return "Locations Filters";
	}

	@OnTextChanged(value = R.id.place_edittext, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
	public void afterTextChangedPlaceEdittext(Editable editable) {
		// Example: clearing the field (length 0) hides the clear button and brings back the
		// location prompt. Typing a first letter (length 1) shows the button, switches to the
		// result empty view and blanks its text. Later letters keep whatever loading or no-results
		// text the request set.
		int length = editable.length();
		if (length == 0) {
			mClearEditTextButton.setVisibility(View.GONE);
			setLocationEmptyView();
		} else {
			mClearEditTextButton.setVisibility(View.VISIBLE);
			setResultEmptyView();
			if (length == 1) {
				setEmptyView();
			}
		}
	}

	@OnClick(R.id.clear_edittext_button)
	public void onClickClearEditTextButton(View view) {
		// Setting empty text fires afterTextChangedPlaceEdittext with length 0, which hides this
		// button again.
		mPlaceEditText.setText("");
	}

	@OnClick(R.id.back_button)
	public void onClickBackButton(View view) {
		getActivity().finish();
	}

	@OnItemClick(R.id.listview)
	public void onItemClickListview(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Adapter adapter = parent.getAdapter();
		// The name is read from the clicked row view cast to TextView, so the row layout's root
		// must be a TextView. The bounds come from the adapter item at the same position.
		LovelyLocation lovelyLocation = ((LovelyLocation) adapter.getItem(position));
		intent.putExtra(RESULT_LOCATION_BOUNDS, lovelyLocation.getLatLngBounds());
		intent.putExtra(RESULT_LOCATION_NAME, ((TextView) view).getText().toString());
		Activity activity = getActivity();
		// A searched place returns RESULT_LOCATION_BOUNDS, whereas a current-location pick carries
		// RESULT_LOCATION instead.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// One adapter instance serves both the dropdown and the list, so rows that
		// PlacesRequestCallback writes through mPlaceEditText.getAdapter() also appear in
		// mListView.
		PlacesAutoCompleteAdapter placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(getActivity(),
				R.layout.location_search_row);
		mPlaceEditText.setAdapter(placesAutoCompleteAdapter);
		mListView.setAdapter(placesAutoCompleteAdapter);
		mCurrentLocationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location_on, 0, 0, 0);
		if (mSearchQuery != null) {
			// Appending the saved query fires the text watcher and the filter, so a search starts
			// at once. The result empty view then replaces the location prompt.
			mPlaceEditText.append(mSearchQuery);
			setResultEmptyView();
		} else {
			setLocationEmptyView();
		}
		if (mSearchHint != null) {
			mPlaceEditText.setHint(mSearchHint);
		}
	}

	/**
	 * These two helpers pick which view the list shows when empty and hide the other one, so only
	 * one of the location prompt and the result message is visible at a time.
	 */
	private void setLocationEmptyView() {
		mListView.setEmptyView(mLocationView);
		mEmptyView.setVisibility(View.GONE);
	}

	private void setResultEmptyView() {
		mListView.setEmptyView(mEmptyView);
		mLocationView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		if (mLocationSubscription != null) {
			// Stops the location updates subscribed in onStart before the fragment goes away.
			mLocationSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	public void onLocationAvailable(Location location) {
		// The Location goes both to the constructor, for the result intent, and to execute, for
		// geocoding.
		new GeocoderTask(getActivity(), location).execute(location);
	}

	public void onLocationUnavailable() {

	}

	/**
	 * Turns a Location into its city name off the main thread. If a city is found, the
	 * current-location row shows it and returns that Location when tapped.
	 */
	private class GeocoderTask extends AsyncTask<Location, Void, String> {

		private final Context context;

		private final Location location;

		public GeocoderTask(Context context, Location location) {
			super();
			this.context = context;
			this.location = location;
		}

		protected String doInBackground(Location... location) {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			Location location2 = location[0];
			List<Address> addressList;
			String locality = null;
			try {
				// Asks for at most one address. No address, or any geocoder exception, leaves
				// locality null, which onPostExecute treats as no city.
				addressList = geocoder.getFromLocation(location2.getLatitude(), location2.getLongitude(), 1);
				if (addressList != null && addressList.size() > 0) {
					Address address = addressList.get(0);
					locality = address.getLocality();
				}
			} catch (Exception e) {
			}
			return locality;
		}

		@Override
		protected void onPostExecute(final String city) {
			super.onPostExecute(city);
			// A null or empty city leaves the row untouched and without a click listener.
			if (!TextUtils.isEmpty(city)) {
				mCurrentLocationTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra(RESULT_LOCATION, location);
						intent.putExtra(RESULT_LOCATION_NAME, city);
						Activity activity = getActivity();
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				});
				mCurrentLocationTextView.setText(city);
				mCurrentLocationTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setEmptyView() {
		mEmptyView.setText(null);
	}

	private void setEmptyViewNoResults() {
		mEmptyView.setText(R.string.no_results);
	}

	private void setEmptyViewError(String error) {
		mEmptyView.setText(error);
	}

	private void setEmptyViewLoading() {
		mEmptyView.setText(R.string.loading);
	}

	/**
	 * Receives one page of place results for the query mSearch and replaces the adapter contents
	 * with them. Each request gets its own callback, so mLovelyLocations holds only that page's
	 * locations.
	 */
	private class PlacesRequestCallback implements Callback<LovelyResultPage<LovelyLocation>> {
		private final List<LovelyLocation> mLovelyLocations = new ArrayList<LovelyLocation>();

		private String mSearch;

		public PlacesRequestCallback(String search) {
			mSearch = search;
		}

		@Override
		public void success(LovelyResultPage<LovelyLocation> lovelyResultPage, Response response) {
			// Once the fragment is detached its views may be gone, so the response is dropped.
			if (isDetached() || getActivity() == null) {
				return;
			}
			try {
				Uri.parse(response.getUrl());
				// Drop results for a query that no longer matches the typed text
				if (!mPlaceEditText.getText().toString().equals(mSearch)) {
					return;
				}
			} catch (Exception e) {
			}
			for (LovelyLocation lovelyLocation : lovelyResultPage.getResults()) {
				// A repeated location is removed and added again, which keeps one copy and moves
				// it to the end. Results A, B, A therefore become B, A, by LovelyLocation.equals.
				if (!mLovelyLocations.contains(lovelyLocation)) {
					mLovelyLocations.add(lovelyLocation);
				} else {
					mLovelyLocations.remove(lovelyLocation);
					mLovelyLocations.add(lovelyLocation);
				}
			}
			PlacesAutoCompleteAdapter placesAutoCompleteAdapter = ((PlacesAutoCompleteAdapter) mPlaceEditText.getAdapter());
			placesAutoCompleteAdapter.clear();
			placesAutoCompleteAdapter.addAll(mLovelyLocations);
			placesAutoCompleteAdapter.notifyDataSetChanged();
			// The no-results text is set after every fill, but it shows only when the list ended
			// up empty.
			setEmptyViewNoResults();
		}

		@Override
		public void failure(RetrofitError error) {
			if (isDetached() || getActivity() == null) {
				return;
			}
			// A 401 status goes to onAuthError. Any other failure puts LovelySubscriber's message
			// for the error into the empty view.
			if (LovelySubscriber.isResponseStatusCode(401, error)) {
				onAuthError(null, null);
			} else {
				setEmptyViewError(LovelySubscriber.getErrorMessage(error, getActivity().getResources()));
			}
		}
	}

	private void executePlaceRequest(String search) {
		// This is called from the filter's worker thread. The request is handed to Retrofit with
		// its callback, and the loading text is posted to the UI thread because views must not be
		// touched here.
		mLovelyService.getLocations(search, (float) mSearchManager.getSWLatitude(), (float) mSearchManager.getSWLongitude(),
				null, null, 1, new PlacesRequestCallback(search));
		// The user may have left the screen meanwhile; there is then nothing to show it on.
		final Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setEmptyViewLoading();
				}
			});
		}
	}

	@Override
	protected int getActionBarTitle() {
		return 0;
	}

	/**
	 * The filter does no local matching: each constraint triggers a server search, and
	 * PlacesRequestCallback later refills the rows.
	 */
	public class PlacesAutoCompleteAdapter extends ArrayAdapter<LovelyLocation> implements Filterable {
		private final LayoutInflater mLayoutInflater;

		private final int mRowLayoutResId;

		public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mLayoutInflater = LayoutInflater.from(context);
			mRowLayoutResId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no view is recycled. The ViewHolder kept in the tag
			// avoids repeating the text1 lookup.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(mRowLayoutResId, parent, false);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			LovelyLocation location = getItem(position);
			viewHolder.textView.setText(location.getName());
			return convertView;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					// A null constraint sends no request and reports zero results, so
					// publishResults clears the list.
					if (constraint != null) {
						executePlaceRequest(constraint.toString());
						// A count of 1 makes publishResults only refresh rather than clear, which
						// keeps the rows PlacesRequestCallback writes.
						filterResults.values = new String[] { "" };
						filterResults.count = 1;
					} else {
						filterResults.count = 0;
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						clear();
						notifyDataSetInvalidated();
					}
					// The dropdown is dismissed on every result, so matches appear in mListView
					// rather than in a popup.
					mPlaceEditText.dismissDropDown();
				}
			};
			return filter;
		}

		public class ViewHolder {
			@InjectView(android.R.id.text1)
			TextView textView;

			public ViewHolder(View view) {
				ButterKnife.inject(this, view);
			}
		}
	}
}
