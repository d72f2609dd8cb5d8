// Stand-in for Google Play services' maps API (com.google.android.gms.maps.Projection): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Converts between screen pixels and coordinates for one camera and view size, in Web Mercator: at
 * zoom z the world is 256 * 2^z pixels wide and high, and the camera target is the view's center.
 * "World" coordinates below are fractions of the world, 0..1 from the 180th meridian eastwards and
 * from the north edge (latitude 85.0511) southwards.
 */
public final class Projection {
    static final double MAX_LATITUDE = 85.05112878;
    static final int TILE_SIZE = 256;

    private final double mCenterX;
    private final double mCenterY;
    private final double mWorldSize;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCenterX = worldX(camera.target.longitude);
        mCenterY = worldY(camera.target.latitude);
        mWorldSize = worldSize(camera.zoom);
        mWidth = width;
        mHeight = height;
    }

    static double worldSize(double zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    static double worldX(double longitude) {
        return (longitude + 180d) / 360d;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromWorld(double x, double y) {
        y = Math.max(0d, Math.min(1d, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360d - 180d);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - mCenterX;
        // Draw the copy of the point nearest to the center.
        if (dx > 0.5d) {
            dx -= 1d;
        } else if (dx < -0.5d) {
            dx += 1d;
        }
        double dy = worldY(location.latitude) - mCenterY;
        return new Point((int) Math.round(mWidth / 2d + dx * mWorldSize),
                (int) Math.round(mHeight / 2d + dy * mWorldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        return fromWorld(mCenterX + (x - mWidth / 2d) / mWorldSize, mCenterY + (y - mHeight / 2d) / mWorldSize);
    }

    public VisibleRegion getVisibleRegion() {
        double halfWidth = mWidth / 2d / mWorldSize;
        double halfHeight = mHeight / 2d / mWorldSize;
        double west = mCenterX - halfWidth;
        double east = mCenterX + halfWidth;
        if (east - west >= 1d) {
            // The view is wider than the world: every longitude is visible.
            west = 0d;
            east = 1d;
        }
        LatLng southwest = fromWorld(west, mCenterY + halfHeight);
        LatLng northeast = fromWorld(east, mCenterY - halfHeight);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
