package com.welbetix.android.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;
import butterknife.Optional;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.CancelableCallback;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.welbetix.android.R;
import com.welbetix.android.adapter.ListingAdapter;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyLocation;
import com.welbetix.android.data.api.model.LovelyLocationType;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.MarkerManager;
import com.welbetix.android.util.MarkerManager.OnMarkerSelectedListener;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.welbetix.android.view.SizeChangedAwareListView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@SuppressWarnings("deprecation")
public abstract class BaseMapFragment extends SimpleMapFragment implements
		OnCameraChangeListener, OnMapClickListener, OnMarkerClickListener, OnMarkerSelectedListener {
	private static final String TAG = BaseMapFragment.class.getSimpleName();

	// Listings cap for markers clustering
	private static final int MAX_CITY_MARKERS_ZOOM_LEVEL = 9;
	/**
	 * Zoom 14 and above raises the listings cap to 1000. Zoom 13 and below keeps LISTINGS_CAP at
	 * 99.
	 */
	private static final int NO_LISTINGS_CAP_MIN_ZOOM_LEVEL = 13;
	private static final int LISTINGS_CAP = 99;

	private static final String SELECTED_LISTING_ID = "selected_listing_id";

	// Used to prevent loading markers for the same zoom level twice and clear the map when the zoom level changes.
	private int mLastZoomLevel = -1;

	@Inject FormatUtil mFormatUtil;
	@Inject InventoryWrapper mInventoryWrapper;
	@Inject PicturesUrlFormatter mPicturesUrlFormatter;
	@Inject Picasso mPicasso;
	@Inject PriceFormatter mPriceFormatter;

	private ListingAdapter mAdapter = null;

	private ViewGroup mListContainer = null;
	@InjectView(R.id.listings_listview) /* package */ @Optional SizeChangedAwareListView mListView;

	// Map tile overlay options
	private TileOverlayOptions mDataClustersTileOverlayOptions = null;
	private TileOverlayOptions mCityClustersTileOverlayOptions = null;

	private final Runnable mNoTileLoadedTimeout = new Runnable() {
		@Override
		public void run() {
			// The runnable is posted with a delay, so it can run after the fragment has left its
			// activity. This check covers that case.
			if (isDetached() || getActivity() == null) {
				return;
			}

			// Report the visible clusters even when no further tile gets loaded.
			onVisibleClustersChanged(getMap());
		}
	};

	private boolean mOnListSizeChangedAfterAdapterUpdate = false;
	protected MarkerManager mMarkerManager = null;

	// Used to momentarily avoid another onCameraChange event when the map scrolls by.
	protected boolean mIgnoreFirstCameraChange = false;
	// Set when the search filters must be applied to the map on resume.
	protected boolean mHasFiltersBeenApplied = false;

	protected String mSavedSelectedClusterId = null;
	protected final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both options and their providers are created once per fragment, so the requested tiles
		// and states of the providers persist across resumes.
		mDataClustersTileOverlayOptions = new TileOverlayOptions().tileProvider(new LovelyTileProvider());
		mCityClustersTileOverlayOptions = new TileOverlayOptions().tileProvider(new LovelyCityTileProvider());

		if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_LISTING_ID)) {
			mSavedSelectedClusterId = savedInstanceState.getString(SELECTED_LISTING_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.map_layout, container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.search;
	}

	@Override
	public void onResume() {
		GoogleMap map = getMap();
		if (map != null) {
			// The marker manager is created once per fragment instance and kept across pause and
			// resume. The size listener is attached only at that point.
			if (mMarkerManager == null) {
				mMarkerManager = new MarkerManager(getActivity(), map, this, mSearchManager.getInventoryDbHelper(),
						mInventoryWrapper);

				if (mListView != null) {
					mListView.setOnSizeChangedListener(new SizeChangedAwareListView.OnSizeChangedListener() {
						@Override
						public void onSizeChanged() {
							// This marks that the resize for this update already ran the
							// visibility check, so the slide-in start does not run it again.
							mOnListSizeChangedAfterAdapterUpdate = true;
							ensureSelectedClusterVisible();
						}
					});
				}
			}

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.welbetix.android.data.db.INTENT_INVENTORY_DB_UPDATE");
			intentFilter.addAction("action_authenticated");
			// The receiver is registered only when the map exists, matching onPause, which
			// unregisters it under the same condition.
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);
		}

		// The map listeners are set once the fragment has been resumed.
		super.onResume();

		if (map != null) {
			map.setOnMarkerClickListener(this);
			map.setOnMapClickListener(this);
			map.setOnCameraChangeListener(this);

			if (mHasFiltersBeenApplied) {
				// Only load the clusters when the map has a width and height (it can be 0 when onResume is called).
				if (getMapView().getWidth() == 0 || getMapView().getHeight() == 0) {
					getMapView().getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							onSearchFiltersChanged();
							// Below API 16 only removeGlobalOnLayoutListener exists. The listener
							// removes itself so the filters are applied on the first layout only.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								getMapView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								getMapView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				} else {
					onSearchFiltersChanged();
				}
			}

			if (mListView != null) {
				// Set the height of the list to 60% of the screen height minus twice the action bar height.
				ViewGroup.LayoutParams params = mListContainer.getLayoutParams();
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(
						new int[]{ android.R.attr.actionBarSize });
				int actionBarHeight = typedArray.getDimensionPixelSize(0, 0);
				typedArray.recycle();
				// For example, a 1920 px screen height with a 112 px action bar gives round((1920
				// - 224) * 0.6) = 1018 px.
				params.height = (int) Math.round((size.y - actionBarHeight * 2) * 0.6d);
				mListContainer.setLayoutParams(params);
			}

			// Refresh the list with the current data.
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	protected void onSearchFiltersChanged() {
		GoogleMap map = getMap();
		if (map != null) {
			// Add a new separate tile overlay with the appropriate filter parameters.
			setupTileOverlay(map.getCameraPosition().zoom, true);
			// Cleared so later resumes do not apply the filters again until it is set anew.
			mHasFiltersBeenApplied = false;
		}
	}

	/**
	 * Visible clusters are reported on every camera change, including the ignored one after a
	 * programmatic scroll. Only the unselect and the overlay setup are skipped.
	 */
	@Override
	public void onCameraChange(CameraPosition position) {
		// The camera settled on a new position: load the clusters inside the last camera movement.
		onVisibleClustersChanged(getMap());

		// Skip the camera change caused by the scroll in ensureSelectedClusterVisible.
		if (mIgnoreFirstCameraChange) {
			mIgnoreFirstCameraChange = false;
		} else {
			// If the user scrolled the map, unselect the selected marker.
			if (mMarkerManager.hasSelectedMarker()) {
				mMarkerManager.unselectMarker(true);
			}

			// Setup the tile overlay only if the user is authenticated
			if (mAccountManager.isAuthenticated()) {
				// Add a new separate tile overlay with the appropriate zoom parameter.
				setupTileOverlay(position.zoom, false);
			}
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// The user clicked on the map: unselect the selected marker.
		if (mMarkerManager.hasSelectedMarker()) {
			mMarkerManager.unselectMarker(true);
		}
	}

	@Override
	public void onPause() {
		GoogleMap map = getMap();
		if (map != null) {
			map.setOnMarkerClickListener(null);
			map.setOnMapClickListener(null);
			map.setOnCameraChangeListener(null);

			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
		}

		super.onPause();
	}

	@Override
	public void onSessionCreated(String requestTag, Bundle requestArgs) {
	}

	/**
	 * When the cluster is loaded it's ready to be displayed on the map.
	 * {@link LovelyTileProvider}
	 *
	 * @param clusters A list of {@link LovelyCluster} with all the needed data to instantiate a
	 * {@link com.google.android.gms.maps.model.Marker}.
	 * @param x Tile x position.
	 * @param y Tile y position.
	 * @param zoom Tile zoom level.
	 * @param providerState Tile provider state. When the zoom level changes, the state is changed.
	 */
	@Override
	protected void onClustersResultAvailable(List<LovelyCluster> clusters, int x, int y, int zoom, int providerState) {
		if (isDetached() || getActivity() == null) {
			return;
		}

		// A cluster result clears any sticky error left by an earlier failed request.
		mFeedbackBarHelper.clearSticky();

		// The state grows on every onZoomLevelChanged, so a result requested before the last
		// overlay reset carries an older state and is dropped. The zoom check also drops results
		// for a level the camera has left. For example, a request made at state 3 and zoom 12 is
		// ignored once the provider is at state 4 or the last floored zoom is 13.
		int currentProviderState = ((UniqueTileProvider) mDataClustersTileOverlayOptions.getTileProvider()).getState();
		if (providerState == currentProviderState && zoom == mLastZoomLevel) {
			mMarkerManager.displayInventoryMarkers(clusters, x, y, zoom);
		}

		// Reset the timeout after displaying the markers.
		mHandler.removeCallbacks(mNoTileLoadedTimeout);
		// Removing before posting makes this fire only 500 ms after the last result, so a burst of
		// tile results leads to one extra report.
		mHandler.postDelayed(mNoTileLoadedTimeout, 500);
	}

	@Override
	protected void onClustersFailed(Throwable error) {
		// Show an error message on the feedback bar if the cluster request fails.
		mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error, getActivity().getResources()), true);
	}

	@Optional
	@OnItemClick(R.id.listings_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = ((ListingAdapter) parent.getAdapter()).generateListingDetailsIntent(position);
		intent.putExtra("origin", "from_search");
		startActivity(intent);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (mListView != null) {
			mListContainer = (ViewGroup) mListView.getParent();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mListView != null) {
			mAdapter = new ListingAdapter(getActivity(), mSearchManager.getInventoryDbHelper(), mPicasso, mFormatUtil,
					mPicturesUrlFormatter, mPriceFormatter, mInventoryWrapper);
			mListView.setAdapter(mAdapter);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The selected cluster's id is saved, and onCreate reads it back into
		// mSavedSelectedClusterId.
		if (mMarkerManager != null && mMarkerManager.hasSelectedMarker()) {
			outState.putString(SELECTED_LISTING_ID, mMarkerManager
					.getClusterForMarker(mMarkerManager.getSelectedMarker()).getId());
		}
	}

	@Override
	public void onMarkerSelected(Marker marker, LovelyCluster relatedCluster, boolean isUserAction) {
		if (relatedCluster.getLovelyInventories().isEmpty()) {
			// Zoom in two levels on a cluster that carries no listings.
			getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					relatedCluster.getLatitude(), relatedCluster.getLongitude()),
					getMap().getCameraPosition().zoom + 2));
		} else {
			fillAndShowList(isUserAction);
		}
	}

	@Override
	public void onMarkerSelected(Marker marker, LovelyLocation city) {
		LatLngBounds bounds = city.getLatLngBounds();
		if (bounds != null) {
			getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0), new CancelableCallback() {
				@Override
				public void onFinish() {
					if (isDetached() || getActivity() == null) {
						return;
					}

					// Zoom to 10 if the bounds of the town don't have a zoom factor high enough.
					GoogleMap map = getMap();
					CameraPosition position = map.getCameraPosition();
					// After fitting the city bounds the zoom can stay at or below 9, where only
					// city markers load. Zoom 10 is past the cutoff, so data clusters are
					// requested.
					if (position.zoom <= MAX_CITY_MARKERS_ZOOM_LEVEL) {
						map.animateCamera(CameraUpdateFactory.zoomTo(10));
					}
				}

				@Override
				public void onCancel() {}
			});
		}
	}

	@Override
	public boolean onMarkerUnselected() {
		hideList();
		return true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Clear the corresponding markers, reset the associated tile provider ({@link LovelyCityTileProvider} or
	 * {@link LovelyTileProvider}) to force the internal request mechanism to reload the tiles for the new zoom level,
	 * and add the tile layer back to the map.
	 *
	 * @param zoom The new zoom level.
	 * @param force If {@code true}, force calling {@link GoogleMap#addTileOverlay(TileOverlayOptions)} even when the
	 * zoom level has not changed.
	 */
	private void setupTileOverlay(float zoom, boolean force) {
		// Flooring maps the camera zoom to a tile level. For example, 8.7 becomes 8 and uses the
		// city overlay, while 9.0 becomes 9 and uses the data overlay, matching the provider
		// cutoffs at MAX_CITY_MARKERS_ZOOM_LEVEL.
		int nextZoom = (int) Math.floor(zoom);

		if (nextZoom < MAX_CITY_MARKERS_ZOOM_LEVEL) {
			if (nextZoom != mLastZoomLevel || force) {
				// Markers are cleared before the provider reset so markers of the previous level
				// leave the map. Results still in flight for the old state are dropped by the
				// state check.
				mMarkerManager.clearMarkers();
				((UniqueTileProvider) mCityClustersTileOverlayOptions.getTileProvider()).onZoomLevelChanged();
				getMap().addTileOverlay(mCityClustersTileOverlayOptions);
			}
		} else if (nextZoom != mLastZoomLevel || force) {
			mMarkerManager.clearMarkers();
			((UniqueTileProvider) mDataClustersTileOverlayOptions.getTileProvider()).onZoomLevelChanged();
			getMap().addTileOverlay(mDataClustersTileOverlayOptions);
		}

		// This is updated even when no overlay was added, so later calls at the same floored zoom
		// do nothing unless forced.
		mLastZoomLevel = nextZoom;
	}

	private void ensureSelectedClusterVisible() {
		// If a marker is selected (hence the list being shown) and it is hidden behind the list, scroll the map so
		// the selected marker is entirely visible above the list.
		Marker selectedMarker = mMarkerManager.getSelectedMarker();
		if (selectedMarker != null) {
			Point point = getMap().getProjection().toScreenLocation(selectedMarker.getPosition());
			int listTop = mListContainer.getTop() + mListView.getTop();
			int padding = getResources().getDimensionPixelSize(R.dimen.map_marker_padding);
			int pointPadded = point.y + padding;
			if (pointPadded > listTop) {
				// The camera listener is detached during this animation so the scroll neither
				// unselects the marker nor sets up an overlay. It is reattached in both onFinish
				// and onCancel, and must stay in both.
				getMap().setOnCameraChangeListener(null);
				// The map scrolls by how far the padded marker sits below the list top. For
				// example, with the marker at y 900, the list top at 800 and 40 px padding, it
				// scrolls by 140 px.
				getMap().animateCamera(CameraUpdateFactory.scrollBy(
						0, point.y - listTop + padding), 500, new CancelableCallback() {
					@Override
					public void onFinish() {
						// The reattached listener may still receive the change from this scroll,
						// and that change must not unselect the marker.
						mIgnoreFirstCameraChange = true;
						getMap().setOnCameraChangeListener(BaseMapFragment.this);
					}

					@Override
					public void onCancel() {
						mIgnoreFirstCameraChange = true;
						getMap().setOnCameraChangeListener(BaseMapFragment.this);
					}
				});
			}
		}
	}

	private void hideList() {
		if (mListView != null) {
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
			anim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (isDetached() || getActivity() == null) {
						return;
					}

					// Clear the adapter only if the list is hidden for good.
					if (!mMarkerManager.hasSelectedMarker()) {
						// This runs only if no marker was selected again while the slide-out ran.
						// Otherwise the list stays visible with its newly filled items.
						mListView.setVisibility(View.GONE);
						mAdapter.clear();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {}
			});
			mListContainer.startAnimation(anim);
		}
	}

	/**
	 * Animate the listings list and fill it with data.
	 *
	 * @param firstPosition True if the list should be scrolled to the first item, otherwise the position is kept from
	 * the last time the list was filled.
	 */
	private void fillAndShowList(boolean firstPosition) {
		if (mListView != null) {
			// Fill the list view before animating it.
			List<LovelyInventory> listings = mMarkerManager.getListingsForSelectedMarker();
			mAdapter.updateItems(listings);
			// This is reset before the list can resize, so the slide-in start can tell whether
			// onSizeChanged already scrolled the map for this update.
			mOnListSizeChangedAfterAdapterUpdate = false;
			int count = mAdapter.getCount();

			if (count != 0 && firstPosition) {
				mListView.setSelection(0);
			}

			if (mListView.getVisibility() == View.GONE) {
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);

				// Make sure the selected marker is visible once the list starts sliding in.
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if (isDetached() || getActivity() == null) {
							return;
						}

						// If the onSizeChanged callback has not been called yet, force call ensureSelectedClusterVisible.
						if (!mOnListSizeChangedAfterAdapterUpdate) {
							ensureSelectedClusterVisible();
						}
					}

					@Override
					public void onAnimationEnd(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}
				});

				mListContainer.startAnimation(anim);
				mListView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Try to select the marker that the user clicked on.
		if (marker != null) {
			mMarkerManager.onMarkerClick(marker);
		}

		// Return true to indicate that we have consumed the event and that we don't want the
		// default behavior to occur (which is for the camera
		// to move such that the marker is centered and for the marker's info window to open, if it has one).
		return true;
	}

	/**
	 * @param zoom the map camera zoom.
	 * @return the listing cap for a given map camera zoom.
	 */
	public int getMaxListingsCap(int zoom) {
		// Force a high number for the cap if the map has a high zoom level.
		return zoom > NO_LISTINGS_CAP_MIN_ZOOM_LEVEL ? 1000 : LISTINGS_CAP;
	}

	/**
	 * Called when the clusters visible on the map may have changed.
	 *
	 * @param map the current {@link GoogleMap} in use.
	 */
	protected abstract void onVisibleClustersChanged(GoogleMap map);

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isDetached() || getActivity() == null) {
				return;
			}

			if ("com.welbetix.android.data.db.INTENT_INVENTORY_DB_UPDATE".equals(intent.getAction())) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

				// Update the state of the currently displayed markers.
				mMarkerManager.refreshMarkersState();
			} else if ("action_authenticated".equals(intent.getAction())) {
				// This is not forced, so after authentication the overlay is added only if the
				// floored zoom differs from mLastZoomLevel.
				setupTileOverlay(getMap().getCameraPosition().zoom, false);
			}
		}
	};

	/**
	 * Loads the clusters in each visible tile. The map calls getTile from several threads, so the
	 * methods share the provider's lock.
	 */
	private class LovelyTileProvider implements TileProvider, UniqueTileProvider {
		private final Map<String, Object> requestedTiles = new HashMap<>();

		private int state = 0;

		@Override
		public synchronized Tile getTile(int x, int y, int zoom) {
			// This cutoff and the one in LovelyCityTileProvider must stay complementary, or some
			// zoom levels would load no markers or both kinds.
			if (zoom < MAX_CITY_MARKERS_ZOOM_LEVEL) {
				// The default markers can't be displayed for a small zoom level, so we fallback to the city markers.
				return NO_TILE;
			}

			// This key is used only for deduplication. It is cleared on every zoom level change,
			// so tiles are requested again.
			String coordinates = String.format("%d-%d-%d", x, y, zoom);
			if (!requestedTiles.containsKey(coordinates)) {
				// Keep track of tiles requested so as not to query the API many times for similar data.
				requestedTiles.put(coordinates, null);
				// The current state travels with the request so its result can be matched in
				// onClustersResultAvailable.
				getSearchClusters(x, y, zoom, state);
			}

			// We want to populate the map with markers only not with actual tiles.
			return NO_TILE;
		}

		@Override
		public synchronized int getState() {
			return state;
		}

		/**
		 * Called when the map zoom level changes so the tiles can be reloaded for the new zoom level.
		 */
		@Override
		public synchronized void onZoomLevelChanged() {
			// Forget the requested tiles so they are fetched again.
			requestedTiles.clear();
			state++;
		}
	}

	private interface UniqueTileProvider {
		public int getState();
		public void onZoomLevelChanged();
	}

	/**
	 * Loads the cities in each visible tile, with the same locking as LovelyTileProvider.
	 */
	private class LovelyCityTileProvider implements TileProvider, UniqueTileProvider {
		private final Map<String, Object> requestedTiles = new HashMap<>();

		private int state = 0;

		@Override
		public synchronized Tile getTile(int x, int y, int zoom) {
			if (zoom >= MAX_CITY_MARKERS_ZOOM_LEVEL) {
				// City markers are only displayed below the city markers zoom level.
				return NO_TILE;
			}

			// This string is sent as the location query in zoom/x/y order. For example, zoom 7, x
			// 64 and y 42 give "7/64/42". Changing the format changes the request, not only the
			// deduplication key.
			String coordinates = String.format("%d/%d/%d", zoom, x, y);
			if (!requestedTiles.containsKey(coordinates)) {
				// Keep track of tiles requested so as not to query the API many times for similar data.
				requestedTiles.put(coordinates, null);
				mLovelyService.getLocations(null, coordinates, LovelyLocationType.CITY.strName(),
						1, new LovelyCityRequestCallback(state, zoom));
			}

			// We want to populate the map with markers only not with actual tiles.
			return NO_TILE;
		}

		@Override
		public synchronized int getState() {
			return state;
		}

		/**
		 * Called when the map zoom level changes so the tiles can be reloaded for the new zoom level.
		 */
		@Override
		public synchronized void onZoomLevelChanged() {
			// Forget the requested tiles so they are fetched again.
			requestedTiles.clear();
			state++;
		}
	}

	private class LovelyCityRequestCallback implements Callback<LovelyResultPage<LovelyLocation>> {
		private final int tileProviderState;
		private final int zoomLevel;

		public LovelyCityRequestCallback(int tileProviderState, int zoomLevel) {
			this.tileProviderState = tileProviderState;
			this.zoomLevel = zoomLevel;
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			if (isDetached() || getActivity() == null) {
				return;
			}

			// A 401 goes to onAuthError instead of showing an error on the feedback bar.
			if (LovelySubscriber.isResponseStatusCode(401, retrofitError)) {
				onAuthError(null, null);
			} else {
				mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(retrofitError, getActivity().getResources()),
						true);
			}
		}

		@Override
		public void success(LovelyResultPage<LovelyLocation> lovelyLocationLovelyResultPage, Response response) {
			if (isDetached() || getActivity() == null) {
				return;
			}

			mFeedbackBarHelper.clearSticky();

			// Same rule as for data clusters: only responses tagged with the city provider's
			// current state and the last floored zoom are drawn.
			int currentState = ((UniqueTileProvider) mCityClustersTileOverlayOptions.getTileProvider()).getState();
			if (currentState == tileProviderState && zoomLevel == mLastZoomLevel) {
				mMarkerManager.displayCityMarkers(lovelyLocationLovelyResultPage.getResults());
			}
		}
	}
}
