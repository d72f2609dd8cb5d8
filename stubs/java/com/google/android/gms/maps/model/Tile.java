// Stand-in for Google Play services' maps API (com.google.android.gms.maps.model.Tile): the maps
// library is not served in a form that runs here and needs the Play services app on the device.
package com.google.android.gms.maps.model;

/**
 * One tile image given by a {@link TileProvider}: its size in pixels and its encoded image bytes.
 */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
