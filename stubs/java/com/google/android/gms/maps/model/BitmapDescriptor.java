// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.BitmapDescriptor):
// the maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image. Made by {@link BitmapDescriptorFactory}.
 */
public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    Bitmap getBitmap() {
        return mBitmap;
    }
}
