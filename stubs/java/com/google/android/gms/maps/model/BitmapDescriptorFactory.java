// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.BitmapDescriptorFactory):
// the maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
