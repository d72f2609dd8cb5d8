/*
 * Shows the listing search map and keeps the shared search manager's stored bounds, target and
 * zoom in step with every camera move. On a fresh start, or after a location has been picked, the
 * camera is placed in onResume once the map exists: first a picked location, else the stored
 * search area, else the init arguments, else the default area plus the user's location. Results
 * from started screens are only recorded in onActivityResult and acted on later. The list button
 * is enabled or disabled from the visible clusters each time they change, and back-press
 * broadcasts are received only between onResume and onPause.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crittercism.app.Crittercism;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ActionItemTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welbetix.android.R;
import com.welbetix.android.activity.FiltersActivity;
import com.welbetix.android.activity.ListingActivity;
import com.welbetix.android.activity.LocationSearchActivity;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyFilters;
import com.welbetix.android.util.LocationHelper;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.SearchManager;
import com.welbetix.android.util.TrackingUtil;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;

/**
 * Depends on fields set up by the base map fragment (search manager, marker manager, feedback bar
 * helper, tracking) and on the injected preferences below.
 */
public class SearchMapFragment extends BaseMapFragment {
    /**
     * Zoom level used for an init location argument, a picked location and the user's own
     * location.
     */
    private static final float DEFAULT_USER_LOCATION_ZOOM = 14f;
    private static final String SEARCH_TAG = "search_dialog";
    private static final String TAG = "Search Map fragment";

    /**
     * Argument keys: a LatLng under the first, or LatLngBounds under the second; when both are
     * present the LatLng wins, since it is checked first in onResume.
     */
    public static final String MAP_INIT_LOCATION = "init_location";
    public static final String MAP_INIT_LOCATION_BOUNDS = "init_location_bounds";
    @InjectView(R.id.bottom_action)
    View mBottomAction;
    @InjectView(R.id.list_button)
    @Optional
    Button mListViewButton;
    @InjectView(R.id.location_button)
    View mLocationButton;
    /**
     * Resource id of the sticky feedback message last shown for location lookup, or 0 once that
     * lookup has ended or failed.
     */
    private int mFeedbackBarCurrentMessageId = 0;
    /**
     * Set by the injection adapter; read to decide whether the create-alert prompt was already
     * shown.
     */
    @Inject
    PreferencesUtil mGeneralPreferences;
    /**
     * Created on the first resume that has a map and reused afterwards, so the same instance is
     * registered and unregistered each cycle.
     */
    private BroadcastReceiver mOnBackPressedBroadcastReceiver = null;
    private Subscription mLocationSubscription = null;
    private ShowcaseView mCreateAlertShowcaseView = null;

    /**
     * True only for a fresh creation; it makes onResume place the camera once, after which it is
     * cleared.
     */
    private boolean mRestoreSearchLocation = false;
    /**
     * Holds the result of the location picker until the next onResume, where the map is moved and
     * the field cleared.
     */
    private Intent mPendingLocationChangeIntent = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With saved state the flag stays false, so the camera position kept across recreation is
        // not overwritten.
        if (savedInstanceState == null) {
            mRestoreSearchLocation = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        View v = getActivity().getLayoutInflater().inflate(R.layout.map_layout, container, false);
        // Binds views and click handlers, so mListViewButton and the other buttons are usable from
        // here on.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    protected int getActionBarTitle() {
        // TODO Do something ?
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTrackingEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the options menu to be rebuilt each time the fragment comes back.
        getActivity().invalidateOptionsMenu();

        GoogleMap map = getMap();
        // Everything below needs the map; if it is null, a pending picked location stays stored
        // for a later resume.
        if (map != null) {
            Crittercism.leaveBreadcrumb("gms version : " + TrackingUtil.getPlayServicesVersion(getActivity()));
            if (mPendingLocationChangeIntent != null) {
                // if location search has been started and a result is available
                if (mPendingLocationChangeIntent.hasExtra(LocationSearchFragment.RESULT_LOCATION_BOUNDS)) {
                    // Bounds take precedence over a single location when the result carries both.
                    moveMapToBounds((LatLngBounds) mPendingLocationChangeIntent.getParcelableExtra(LocationSearchFragment.RESULT_LOCATION_BOUNDS));
                } else if (mPendingLocationChangeIntent.hasExtra(LocationSearchFragment.RESULT_LOCATION)) {
                    moveMapToLocation((Location) mPendingLocationChangeIntent.getParcelableExtra(LocationSearchFragment.RESULT_LOCATION));
                }
                // Cleared so the same picked result is applied only once.
                mPendingLocationChangeIntent = null;
            } else if (mRestoreSearchLocation) {
                // if a search location has been saved, restore it
                if (hasLastSearchLocation()) {
                    restoreLastSearchLocation();
                } else {
                    //  else check if the search process has an initial location
                    final Bundle bundle = getArguments();
                    if (bundle != null && bundle.containsKey(MAP_INIT_LOCATION)) {
                        LatLng latLng = bundle.getParcelable(MAP_INIT_LOCATION);
                        // Centers on the given point at zoom 14 rather than fitting any area.
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_USER_LOCATION_ZOOM));
                    } else if (bundle != null && bundle.containsKey(MAP_INIT_LOCATION_BOUNDS)) {
                        // TODO Handle specific map bounds in this case
                        LatLngBounds bounds = bundle.getParcelable(MAP_INIT_LOCATION_BOUNDS);
                        moveMapToBounds(bounds);
                    } else {
                        // if all else fails, zoom the map to fit the default search area
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(mSearchManager.getTarget(), mSearchManager.getZoom()));
                        // and center it on user location
                        onLocationButtonClicked();
                    }
                }
                // Cleared on every branch so restoration runs only on the first resume with a map.
                mRestoreSearchLocation = false;
            }

            // broadcast receiver used to listen to back pressed events (not inner view back pressed via other means)
            if (mOnBackPressedBroadcastReceiver == null) {
                mOnBackPressedBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onBackPressed();
                    }
                };
            }
            // Paired with the unregister in onPause, so back presses are handled only while this
            // fragment is resumed.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                    mOnBackPressedBroadcastReceiver,
                    NavigationUtil.getOnBackPressedIntentFilter());

            // The list button starts disabled when nothing is visible; onVisibleClustersChanged
            // enables it later.
            if (mMarkerManager.getVisibleLocalListings().isEmpty()) {
                disableListButton();
            }
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnBackPressedBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected String getScreenName() {
        return "Search Map Tab";
    }

    /**
     * Check if the search manager has defined bounds, by comparing the first NE bound with its default value.
     */
    private boolean hasLastSearchLocation() {
        // Only the first element of the NE bounds is compared, so any stored value other than the
        // default counts as a saved search area.
        return mSearchManager.getNEBounds()[0] != SearchManager.DEFAULT_FILTERS_LATITUDE_NE;
    }

    private void restoreLastSearchLocation() {
        // first, check if the default search area has been set (search target should be a fixed point on Earth)
        boolean fallbackOnLatLngBounds = mSearchManager.getTarget().latitude == SearchManager.DEFAULT_LAST_TARGET_LATITUDE;

        CameraUpdate cameraUpdate;

        if (fallbackOnLatLngBounds) {
            // if there is no LatLngBounds, we have to update the map object then use its width/height to calculate the bounds
            // if not the update will not be initiated by the map (due to a map width or height equal to 0)

            // use window HEIGHT instead of MAP height as a temporary fix for relayout map issue
            // TODO Use a BottomSheet ?
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            // Account for action bar height (added manually as it is overlayed onto the map rather than stacked on top of it)
            TypedArray actionbarSizeTypedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            int actionBarHeight = actionbarSizeTypedArray.getDimensionPixelSize(0, 0);
            actionbarSizeTypedArray.recycle();

            int mapWidth = size.x;
            // Two action bar heights are taken off the screen height; for example, a 1080x1920
            // screen with a 168 px action bar gives a 1080x1584 area.
            int mapHeight = size.y - actionBarHeight * 2;

            // Passing the size explicitly lets this update apply even before the map view has been
            // measured, with zero padding.
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                    new LatLngBounds(new LatLng(mSearchManager.getSWLatitude(), mSearchManager.getSWLongitude()),
                            new LatLng(mSearchManager.getNELatitude(), mSearchManager.getNELongitude())),
                    mapWidth, mapHeight, 0);
        } else {
            // A stored target exists, so the last camera target and zoom are reused as they are.
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(mSearchManager.getTarget(), mSearchManager.getZoom());
        }

        getMap().moveCamera(cameraUpdate);
    }

    private void animateMapToUserLocation() {
        // When location services are off, an error is shown and no location request is made.
        if (LocationHelper.isLocationEnabled(getActivity())) {
            // The binding delivers results on the main thread and only while the fragment is
            // added, so the callbacks can touch the map and views.
            mLocationSubscription = AppObservable.bindFragment(
                    this,
                    LocationHelper.getLocationObservable(getActivity()))
                    .subscribe(new Subscriber<Location>() {
                        @Override
                        public void onCompleted() {
                            // no op
                        }

                        @Override
                        public void onError(Throwable e) {
                            onLocationUnavailable();
                        }

                        @Override
                        public void onNext(Location location) {
                            // A null location is handled the same way as an error.
                            if (location == null) {
                                onLocationUnavailable();
                            } else {
                                onLocationAvailable(location);
                            }
                        }
                    });
            // The sticky progress message stays until onLocationAvailable clears it or an error
            // message replaces it.
            displayLocationInProgress();
        } else {
            displayLocationNotEnabled();
        }
    }

    private void moveMapToBounds(final LatLngBounds bounds) {
        // Fitting bounds needs a measured map view; with a zero width or height the move is
        // retried on the next global layout.
        if (getMapView().getWidth() != 0 && getMapView().getHeight() != 0) {
            getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        } else {
            getMapView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    moveMapToBounds(bounds);
                    // The listener removes itself, so each deferred move runs at most once; the
                    // retry may register a new listener if the size is still zero.
                    getMapView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private void displayLocationInProgress() {
        mFeedbackBarCurrentMessageId = R.string.retrieving_your_location;
        mFeedbackBarHelper.showStickyInfo(mFeedbackBarCurrentMessageId);
    }

    private void displayLocationNotEnabled() {
        // Errors are not sticky progress messages, so the recorded id is reset to 0.
        mFeedbackBarCurrentMessageId = 0;
        mFeedbackBarHelper.showError(R.string.location_not_enabled, false);
    }

    private void displayLocationNotAvailable() {
        mFeedbackBarCurrentMessageId = 0;
        mFeedbackBarHelper.showError(R.string.location_not_available, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                // If the showcase view is shown, manually hides it as it will be rendered unnecessary by remaining in the foreground
                if (mCreateAlertShowcaseView != null && mCreateAlertShowcaseView.isShown()) {
                    mCreateAlertShowcaseView.hide();
                    mCreateAlertShowcaseView = null;
                }
                mTrackingUtil.trackCreateAlertClick("from search map");
                launchCreateAlertActivity();
                return true;
            case R.id.action_search:
                mTrackingUtil.trackSearchClick();
                Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
                intent.putExtra(LocationSearchFragment.SEARCH_HINT, getString(R.string.filters_search_hint));
                // The picked location comes back through onActivityResult under PICK_LOCATION and
                // is applied on the next resume.
                startActivityForResult(intent, NavigationUtil.REQUEST_CODE.PICK_LOCATION);
                return true;
        }

        // Items not handled here fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void launchCreateAlertActivity() {
        NavigationUtil.launchCreateAlertActivity(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_map_actions, menu);
    }

    private void enableListButton() {
        // The list button is optional in the layout, so both toggles do nothing when it is absent.
        if (mListViewButton != null) {
            mListViewButton.setEnabled(true);
            // Full opacity pairs with enabled; disableListButton uses 0.6 to show the disabled
            // state.
            mListViewButton.setAlpha(1);
        }
    }

    private void disableListButton() {
        if (mListViewButton != null) {
            mListViewButton.setEnabled(false);
            mListViewButton.setAlpha(0.6f);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the fragment's menu callbacks would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Both the filters screen and the listing screen are started with this request code,
            // so an OK from either marks filters as applied.
            case NavigationUtil.REQUEST_CODE.SEARCH_BUNDLE_CHANGED:
                if (resultCode == Activity.RESULT_OK) {
                    mHasFiltersBeenApplied = true;
                }
                break;
            case NavigationUtil.REQUEST_CODE.PICK_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    // Only stored here; the camera moves in onResume, which follows delivery of
                    // the result.
                    mPendingLocationChangeIntent = data;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationSubscription != null) {
            // Stops delivery for the latest location request made by the location button.
            mLocationSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Call super to handle filter change but also start create alert prompt if it hasn't been displayed already
     */
    @Override
    protected void onSearchFiltersChanged() {
        super.onSearchFiltersChanged();
        // The preference is set as soon as the prompt is built, so it appears at most once.
        if (!mGeneralPreferences.hasCreateAlertPromptBeenDisplayed()) {
            showCreateAlertPrompt();
        }
    }

    private void onBackPressed() {
        // When this tab is visible and a marker is selected, back only deselects it; in every
        // other case the activity is finished.
        if (this.getUserVisibleHint() && mMarkerManager != null && mMarkerManager.hasSelectedMarker()) {
            // No need to refresh here as refresh will occur from the animation end callback if there is no marker to select
            mMarkerManager.unselectMarker(true);
        } else {
            getActivity().finish();
        }
    }

    private void showListViewActivity() {
        // Checked again on click because the button may have been enabled before the visible
        // listings emptied; in that case the button is disabled instead.
        if (mMarkerManager != null && !mMarkerManager.getVisibleLocalListings().isEmpty()) {
            ArrayList<LovelyCluster> list = mMarkerManager.getVisibleLocalListings();

            Intent i = new Intent(getActivity(), ListingActivity.class);
            // Sends the current camera and the visible clusters; the result returns under
            // SEARCH_BUNDLE_CHANGED like the filters screen.
            i.putExtra("camera_position", getCameraPosition());
            i.putParcelableArrayListExtra(ListingFragment.CLUSTER_LIST, list);
            startActivityForResult(i, NavigationUtil.REQUEST_CODE.SEARCH_BUNDLE_CHANGED);
        } else {
            disableListButton();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        // Not checking if the map exists (this is a map ready callback so it must exist)
        GoogleMap map = getMap();

        // The visible corners, target and zoom are written to the search manager on every camera
        // move; restoreLastSearchLocation and hasLastSearchLocation read them back.
        LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        mSearchManager.setSWLatitude(sw.latitude);
        mSearchManager.setSWLongitude(sw.longitude);
        mSearchManager.setNELatitude(ne.latitude);
        mSearchManager.setNELongitude(ne.longitude);
        mSearchManager.setTarget(cameraPosition.target);
        mSearchManager.setZoom(cameraPosition.zoom);
    }

    @Override
    protected void onVisibleClustersChanged(GoogleMap map) {
        final LatLngBounds visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;

        // The fractional zoom is floored to a tile level, so a zoom of 14.7 checks tiles at level
        // 14.
        final int zoom = (int) Math.floor(map.getCameraPosition().zoom);
        // Until all visible tiles are loaded the list button stays disabled and no message
        // changes.
        boolean allTilesLoaded = mMarkerManager.areAllVisibleTilesLoaded(visibleBounds, zoom);
        if (allTilesLoaded) {
            // An empty visible area disables the list button and shows a no-listing message.
            if (!mMarkerManager.hasMarkerInBounds(visibleBounds)) {
                disableListButton();
                // NOTE Display No listing message as sticky and temporary to override previous messages
                mFeedbackBarHelper.showInfo(R.string.no_listing_map_text, true);

            } else {
                // NOTE Ensure no message remains (TODO Do it somewhere else?)
                mFeedbackBarHelper.clearSticky();

                // A meta cluster in view also keeps the list button disabled; only visible
                // listings without one enable it.
                if (mMarkerManager.hasMetaClusterInBounds(visibleBounds)) {
                    disableListButton();
                } else {
                    enableListButton();
                }
            }

            // A selection saved earlier is applied once the tiles are loaded, then dropped so it
            // is not reapplied.
            if (mSavedSelectedClusterId != null) {
                mMarkerManager.setSelectedStateIfClusterExists(mSavedSelectedClusterId);
                mSavedSelectedClusterId = null;
            }
        } else {
            disableListButton();
        }
    }

    public CameraPosition getCameraPosition() {
        GoogleMap map = getMap();
        // Returns null while the map is not available.
        return map != null ? map.getCameraPosition() : null;
    }

    @Override
    protected void getSearchClusters(final int x, final int y, final int zoom, final int providerState) {
        // Filters come from the search manager's current state and are sent as a key-value map,
        // with a listing cap chosen by zoom.
        LovelyFilters filters = mSearchManager.generateFiltersObject();
        mLovelyService.search(
                x,
                y,
                zoom,
                getMaxListingsCap(zoom),
                filters.toHashMap(),
                new ClustersRequestCallback(x, y, zoom, providerState));
    }

    @OnClick(R.id.location_button)
    public void onLocationButtonClicked() {
        // Also called from onResume on a fresh start with no saved area or init arguments, so that
        // path is tracked as a click too.
        mTrackingUtil.trackMyLocationClick();
        animateMapToUserLocation();
    }

    @OnClick(R.id.bottom_action)
    public void onFiltersButtonClicked() {
        mTrackingUtil.trackFiltersClick();
        Intent intent = new Intent(getActivity(), FiltersActivity.class);
        startActivityForResult(intent, NavigationUtil.REQUEST_CODE.SEARCH_BUNDLE_CHANGED);
    }

    @OnClick(R.id.list_button)
    @Optional
    public void onClickListButton(View view) {
        mTrackingUtil.trackSearchListClick();
        showListViewActivity();
    }

    private void showCreateAlertPrompt() {
        mCreateAlertShowcaseView = new ShowcaseView.Builder(getActivity(), true)
                .setTarget(new ActionItemTarget(getActivity(), R.id.action_add))
                .build();
        // The button text is set before the custom content view is added below.
        mCreateAlertShowcaseView.setButtonText(getString(R.string.got_it));

        // Set content view so that we can configure size
        final int padding = getActivity().getResources().getDimensionPixelSize(R.dimen.padding_extended);
        TextView contentText = new TextView(getActivity());
        contentText.setTextAppearance(getActivity(), R.style.showcase_text);
        contentText.setText(R.string.alert_showcase);
        // The content text spans the full width, is centered vertically and is padded only on its
        // left and right.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // TODO Make padding responsive
        contentText.setPadding(padding, 0, padding, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        mCreateAlertShowcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
                // no op
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                // Clearing the reference keeps onOptionsItemSelected from hiding a prompt that is
                // already gone.
                mCreateAlertShowcaseView = null;
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                // no op
            }
        });

        mCreateAlertShowcaseView.addView(contentText, lp);

        // Marked as displayed right after it is built, whether or not the user dismisses it.
        mGeneralPreferences.setCreateAlertPromptDisplayed(true);
    }

    public void onLocationAvailable(Location location) {
        moveMapToLocation(location);
        // Removes the sticky progress message shown while the location was being retrieved.
        mFeedbackBarHelper.clearSticky();
        mFeedbackBarCurrentMessageId = 0;
    }

    public void onLocationUnavailable() {
        displayLocationNotAvailable();
    }

    private void moveMapToLocation(Location location) {
        // Jumps the camera without animation to the location at the default user zoom.
        getMap().moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location.getLongitude()),
                        DEFAULT_USER_LOCATION_ZOOM));
    }

}
