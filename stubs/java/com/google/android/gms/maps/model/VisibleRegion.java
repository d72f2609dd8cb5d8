// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.VisibleRegion): the
// maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

/**
 * The part of the map shown in the view (the stand-in map is never tilted, so a rectangle).
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
