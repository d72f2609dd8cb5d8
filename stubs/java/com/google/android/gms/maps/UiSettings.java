// Stand-in for Google Play services' maps API (com.google.android.gms.maps.UiSettings): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps;

/**
 * The map's gesture settings. The stand-in map has no gestures (only taps, which stay enabled), so
 * the setting is only kept.
 */
public final class UiSettings {
    private boolean mAllGesturesEnabled = true;

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }
}
