// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.TileProvider): the
// maps library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.maps.model;

/**
 * Gives the tiles of a tile overlay. The stand-in map calls {@link #getTile} on a background
 * thread, for each Web Mercator tile (256 px) that covers the visible region, after each camera
 * change. Returning {@link #NO_TILE} means there is no tile there; returning null means the tile is
 * not available yet and is asked again after the next camera change.
 */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
