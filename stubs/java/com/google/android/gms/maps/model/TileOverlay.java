// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.TileOverlay): the
// maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A tile overlay on the stand-in map (returned by {@code GoogleMap.addTileOverlay}). It remembers
 * which tiles its provider has already given, as the map's tile cache would.
 */
public final class TileOverlay {
    private final TileProvider mTileProvider;
    private final Set<String> mLoadedTiles = new HashSet<>();
    private volatile boolean mRemoved = false;

    /** Made by {@code GoogleMap.addTileOverlay}. */
    public TileOverlay(TileOverlayOptions options) {
        mTileProvider = options.getTileProvider();
    }

    /**
     * Asks the provider for tile (x, y, zoom) unless it was already given or the overlay was
     * removed from the map. Called off the main thread.
     */
    public void loadTile(int x, int y, int zoom) {
        String key = x + "/" + y + "/" + zoom;
        synchronized (mLoadedTiles) {
            if (mRemoved || mLoadedTiles.contains(key)) {
                return;
            }
        }
        Tile tile = mTileProvider.getTile(x, y, zoom);
        if (tile != null) {
            synchronized (mLoadedTiles) {
                mLoadedTiles.add(key);
            }
        }
    }

    /** Called by {@code GoogleMap.clear}. */
    public void remove() {
        mRemoved = true;
    }
}
