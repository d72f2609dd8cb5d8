// Stand-in for Google Play services' maps API (com.google.android.gms.maps.MapsInitializer): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * The real initializer loads the maps code from the Play services app. The stand-in map lives in
 * the app itself, so there is nothing to load.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
