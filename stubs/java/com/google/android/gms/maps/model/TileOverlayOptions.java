// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.TileOverlayOptions):
// the maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private TileProvider mTileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        mTileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return mTileProvider;
    }
}
