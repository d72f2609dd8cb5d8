/*
 * Map screen for one alert, which must be passed as a parcelable argument. Once per fragment,
 * including after state restore, it moves the camera to the alert's bounding box. It waits for
 * layout when the map has no size yet. Cluster searches reuse the alert's own search filters, and
 * some map controls are hidden.
 */
package com.welbetix.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.welbetix.android.R;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyAlert;

import java.util.Map;

public class AlertMapFragment extends BaseMapFragment {

    /**
     * Saved-state key that keeps the camera from being reset after recreation.
     */
    private static final String MAP_LOCATION_SET = "map_location_set";

    private LovelyAlert mAlert;
    /**
     * Set by moveMapToAlertBounds and persisted in onSaveInstanceState.
     */
    private boolean mIsMapLocationSet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("alert")) {
            mAlert = args.getParcelable("alert");
        } else {
            throw new IllegalStateException("AlertMapFragment needs ALERT object to be passed as arguments.");
        }

        if (savedInstanceState != null) {
            mIsMapLocationSet = savedInstanceState.getBoolean(MAP_LOCATION_SET, false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityTitleController.setTitle(mAlert.getTitle());

        if (!mIsMapLocationSet) {
            final MapView mapView = getMapView();
            // Fitting bounds without a map size fails, so a zero width or height defers the move
            // until the first global layout.
            if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
                moveMapToAlertBounds(mAlert);
            } else {
                ViewTreeObserver viewTreeObserver = mapView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        moveMapToAlertBounds(mAlert);

                        // The listener is removed after its first call so the camera moves only
                        // once. Before Jelly Bean only the older removal method exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onVisibleClustersChanged(GoogleMap map) {
        // Do nothing
    }

    private void moveMapToAlertBounds(LovelyAlert alert) {
        // Zero padding fits the box exactly to the map edges.
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(alert.getBoundingBox(), 0));
        mIsMapLocationSet = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These controls are hidden on this screen.
        ButterKnife.findById(view, R.id.location_button).setVisibility(View.GONE);
        ButterKnife.findById(view, R.id.list_button).setVisibility(View.GONE);
        ButterKnife.findById(view, R.id.bottom_action).setVisibility(View.GONE);
    }

    @Override
    protected String getScreenName() {
        return "Alert Search Map";
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.alert;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Without this, recreation would move the camera back to the alert's box.
        outState.putBoolean(MAP_LOCATION_SET, mIsMapLocationSet);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onClustersFailed(Throwable throwable) {
        // Failures appear in the feedback bar with a message derived from the throwable.
        mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(throwable, getActivity().getResources()), true);
    }

    @Override
    protected void getSearchClusters(int topLeftX, int topLeftY, int mapZoom, int requestState) {
        // With no alert nothing is searched. Otherwise the alert's filters go with the tile
        // coordinates and zoom.
        if (mAlert != null) {
            Map<String, Object> filtersMap = mAlert.toSearchFilters().toHashMap();
            mLovelyService.search(topLeftX, topLeftY, mapZoom, getMaxListingsCap(mapZoom), filtersMap, new ClustersRequestCallback(topLeftX, topLeftY, mapZoom, requestState));
        }
    }

}
