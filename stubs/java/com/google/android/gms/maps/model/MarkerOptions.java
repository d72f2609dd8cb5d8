// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.MarkerOptions):
// the maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

/**
 * What {@code GoogleMap.addMarker} places: a position, an icon and the icon's anchor (fractions of
 * its width and height; the default is the middle of the bottom edge).
 */
public final class MarkerOptions {
    LatLng mPosition;
    BitmapDescriptor mIcon;
    float mAnchorU = 0.5f;
    float mAnchorV = 1f;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }
}
