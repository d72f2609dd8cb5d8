// Stand-in for Google Play services' maps API (com.google.android.gms.maps.GoogleMap): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
//
// Test hooks (not in the real API): performMarkerClick(Marker), performMapClick(LatLng) and
// getMarkers(). A tap on the MapView reaches the same code.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A map that draws nothing but keeps its camera, markers and tile overlays. A camera move takes
 * effect at once; the move's callback and the OnCameraChangeListener are then called from the main
 * looper, and each tile overlay's provider is asked, on a background thread, for the tiles covering
 * the visible region at the camera's zoom (floored). Only the main thread may use the map.
 */
public final class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Size used for a map view that has not been laid out yet. */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 800;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        /** Returns true if the click was consumed; otherwise the camera moves to the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mTileExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "map-tiles");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<>();
    private final List<CancelableCallback> mPendingCallbacks = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean mCameraChangePending = false;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;

    private final Runnable mDispatchCameraChange = new Runnable() {
        @Override
        public void run() {
            mCameraChangePending = false;
            List<CancelableCallback> callbacks = new ArrayList<>(mPendingCallbacks);
            mPendingCallbacks.clear();
            for (CancelableCallback callback : callbacks) {
                callback.onFinish();
            }
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(mCameraPosition);
            }
            loadVisibleTiles(new ArrayList<>(mTileOverlays));
        }
    };

    GoogleMap(MapView mapView) {
        mMapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /**
     * The stand-in does not animate: the camera jumps to its new position.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition position = update.apply(mCameraPosition, getWidth(), getHeight());
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, position.target.latitude));
        mCameraPosition = new CameraPosition(new LatLng(latitude, position.target.longitude),
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        if (callback != null) {
            mPendingCallbacks.add(callback);
        }
        scheduleCameraChange();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        mTileOverlays.add(overlay);
        List<TileOverlay> overlays = new ArrayList<>();
        overlays.add(overlay);
        loadVisibleTiles(overlays);
        return overlay;
    }

    /**
     * Removes every marker and tile overlay.
     */
    public void clear() {
        mMarkers.clear();
        for (TileOverlay overlay : mTileOverlays) {
            overlay.remove();
        }
        mTileOverlays.clear();
    }

    public Projection getProjection() {
        return new Projection(mCameraPosition, getWidth(), getHeight());
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    /**
     * Test hook: the markers on the map, oldest first.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /**
     * Test hook: clicks a marker, as a tap on it would.
     */
    public void performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker)) {
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /**
     * Test hook: clicks the map at a point where there is no marker, as a tap there would.
     */
    public void performMapClick(LatLng point) {
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(point);
        }
    }

    /**
     * A tap at view pixel (x, y): the top-most marker under it is clicked, else the map.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (marker.hitTest(projection.toScreenLocation(marker.getPosition()), x, y)) {
                performMarkerClick(marker);
                return;
            }
        }
        performMapClick(projection.fromScreen(x, y));
    }

    /**
     * The view's size changed, so the visible region did too.
     */
    void onViewSizeChanged() {
        scheduleCameraChange();
    }

    void onDestroy() {
        mHandler.removeCallbacks(mDispatchCameraChange);
        mTileExecutor.shutdownNow();
    }

    private void scheduleCameraChange() {
        if (!mCameraChangePending) {
            mCameraChangePending = true;
            mHandler.post(mDispatchCameraChange);
        }
    }

    private void loadVisibleTiles(List<TileOverlay> overlays) {
        if (overlays.isEmpty() || mTileExecutor.isShutdown()) {
            return;
        }
        LatLngBounds bounds = getProjection().getVisibleRegion().latLngBounds;
        final int zoom = (int) Math.floor(mCameraPosition.zoom);
        int count = 1 << zoom;
        int westX = tileX(bounds.southwest.longitude, count);
        int eastX = tileX(bounds.northeast.longitude, count);
        int northY = tileY(bounds.northeast.latitude, count);
        int southY = tileY(bounds.southwest.latitude, count);
        // Past the 180th meridian the columns wrap around to 0.
        int columns = (eastX - westX + count) % count + 1;
        for (final TileOverlay overlay : overlays) {
            for (int column = 0; column < columns; column++) {
                final int x = (westX + column) % count;
                for (int y = northY; y <= southY; y++) {
                    final int tileY = y;
                    mTileExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            overlay.loadTile(x, tileY, zoom);
                        }
                    });
                }
            }
        }
    }

    private static int tileX(double longitude, int count) {
        int x = (int) Math.floor((longitude + 180d) / 360d * count);
        return Math.max(0, Math.min(count - 1, x));
    }

    private static int tileY(double latitude, int count) {
        double radians = Math.toRadians(latitude);
        int y = (int) Math.floor((1 - Math.log(Math.tan(radians) + 1 / Math.cos(radians)) / Math.PI) / 2 * count);
        return Math.max(0, Math.min(count - 1, y));
    }

    private int getWidth() {
        int width = mMapView.getWidth();
        return width == 0 || mMapView.getHeight() == 0 ? DEFAULT_WIDTH : width;
    }

    private int getHeight() {
        int height = mMapView.getHeight();
        return height == 0 || mMapView.getWidth() == 0 ? DEFAULT_HEIGHT : height;
    }
}
