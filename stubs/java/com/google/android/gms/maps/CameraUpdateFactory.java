// Stand-in for Google Play services' maps API (com.google.android.gms.maps.CameraUpdateFactory): the
// maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Makes camera moves. Zoom levels are clamped by the map when a move is applied.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(latLng, camera.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return newCameraPosition(new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return new CameraPosition(camera.target, zoom);
            }
        };
    }

    /**
     * Moves the camera by a number of screen pixels (positive x: east, positive y: south).
     */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                LatLng target = new Projection(camera, viewWidth, viewHeight)
                        .fromScreen(viewWidth / 2d + xPixel, viewHeight / 2d + yPixel);
                return new CameraPosition(target, camera.zoom);
            }
        };
    }

    /**
     * The camera that shows the bounds as large as possible within the map view, less padding
     * pixels on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return fit(bounds, viewWidth, viewHeight, padding);
            }
        };
    }

    /**
     * Same as {@link #newLatLngBounds(LatLngBounds, int)} for a view of the given size.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight) {
                return fit(bounds, width, height, padding);
            }
        };
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double spanX = Projection.worldX(bounds.northeast.longitude) - west;
        if (spanX < 0) {
            // The bounds cross the 180th meridian.
            spanX += 1d;
        }
        double north = Projection.worldY(bounds.northeast.latitude);
        double spanY = Projection.worldY(bounds.southwest.latitude) - north;

        double availableWidth = Math.max(1, width - 2 * padding);
        double availableHeight = Math.max(1, height - 2 * padding);
        double zoom = Math.min(log2(availableWidth / (Projection.TILE_SIZE * spanX)),
                log2(availableHeight / (Projection.TILE_SIZE * spanY)));
        LatLng center = Projection.fromWorld(west + spanX / 2d, north + spanY / 2d);
        // A single point gives an infinite zoom, which the map clamps to its maximum.
        return new CameraPosition(center, (float) zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
