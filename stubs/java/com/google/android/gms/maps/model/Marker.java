// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.Marker): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * A marker on the stand-in map. Equality is identity (the app keys maps by marker). A test can click
 * one with {@code GoogleMap.performMarkerClick(Marker)} and read its image with getIconBitmap().
 */
public final class Marker {
    /** Touch size, in pixels, of a marker that has no icon. */
    private static final int DEFAULT_SIZE = 48;

    private final LatLng mPosition;
    private final float mAnchorU;
    private final float mAnchorV;
    private volatile BitmapDescriptor mIcon;

    /** Made by {@code GoogleMap.addMarker}. */
    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mAnchorU = options.mAnchorU;
        mAnchorV = options.mAnchorV;
        mIcon = options.mIcon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    /** Test hook (not in the real API): the image the marker shows, or null. */
    public Bitmap getIconBitmap() {
        return mIcon != null ? mIcon.getBitmap() : null;
    }

    /**
     * Whether the screen point (x, y) falls on this marker's icon, given where its position is
     * drawn on the screen.
     */
    public boolean hitTest(Point anchorOnScreen, float x, float y) {
        Bitmap bitmap = mIcon != null ? mIcon.getBitmap() : null;
        int width = bitmap != null ? bitmap.getWidth() : DEFAULT_SIZE;
        int height = bitmap != null ? bitmap.getHeight() : DEFAULT_SIZE;
        float left = anchorOnScreen.x - mAnchorU * width;
        float top = anchorOnScreen.y - mAnchorV * height;
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }
}
