package com.welbetix.android.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.welbetix.android.R;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;

import javax.inject.Inject;

/**
 * Owns the MapView (id map_container) of the layout its subclass inflates, forwards the
 * fragment lifecycle to it, and wraps the layout's feedback bar.
 */
public abstract class SimpleMapFragment extends SearchBaseFragment {

    @Inject FeedbackBarContainer mFeedbackBarContainer;

    /**
     * Set in onActivityCreated, so subclasses can use it once super.onActivityCreated returns.
     */
    protected FeedbackBar mFeedbackBarHelper;

    private MapView mMapView = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the Maps API before using the MapView
        MapsInitializer.initialize(getActivity());

        mMapView = ButterKnife.findById(view, R.id.map_container);
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * @return the map, or null while the view does not exist or the map is not available.
     */
    public GoogleMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }

    public MapView getMapView() {
        return mMapView;
    }
}
