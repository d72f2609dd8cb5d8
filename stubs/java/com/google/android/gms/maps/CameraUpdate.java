// Stand-in for Google Play services' maps API (com.google.android.gms.maps.CameraUpdate): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera move made by {@link CameraUpdateFactory}. It is worked out when the map applies it,
 * from the map's camera and view size at that moment.
 */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition camera, int viewWidth, int viewHeight);
}
