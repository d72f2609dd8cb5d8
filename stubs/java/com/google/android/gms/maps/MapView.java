// Stand-in for Google Play services' maps API (com.google.android.gms.maps.MapView): the maps library
// is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * The view that holds a {@link GoogleMap}. Its owner forwards the lifecycle calls; the map exists
 * from {@link #onCreate(Bundle)} on, and its camera is kept in the saved instance state. Taps on the
 * view click the marker under them, or the map.
 */
public class MapView extends FrameLayout {
    private static final String CAMERA_POSITION = "com.google.android.gms.maps.MapView.camera_position";

    private GoogleMap mMap = null;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mMap == null) {
            mMap = new GoogleMap(this);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(CAMERA_POSITION)) {
            savedInstanceState.setClassLoader(CameraPosition.class.getClassLoader());
            CameraPosition position = savedInstanceState.getParcelable(CAMERA_POSITION);
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /** Nothing to do: the stand-in map does not render. */
    public void onResume() {
    }

    /** Nothing to do: the stand-in map does not render. */
    public void onPause() {
    }

    /** Nothing to do: the stand-in map holds no caches to free. */
    public void onLowMemory() {
    }

    public void onDestroy() {
        if (mMap != null) {
            mMap.onDestroy();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMap != null) {
            outState.putParcelable(CAMERA_POSITION, mMap.getCameraPosition());
        }
    }

    /**
     * The map, or null before {@link #onCreate(Bundle)}.
     */
    public GoogleMap getMap() {
        return mMap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mMap != null) {
            mMap.onViewSizeChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= touchSlop && Math.abs(event.getY() - mDownY) <= touchSlop) {
                    mMap.onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }
}
