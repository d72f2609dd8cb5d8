package com.welbetix.android.util;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * Utility class for helping determine which {@link MapTile Map tiles} are needed to cover a boundary box on the map.
 *
 * The main method for calling is {@link #getMapTiles(double, double, double, double, int, int)}
 ******************************************************************************/
public class MapUtil {

    /**
     * Simple class for representing an x, y and zoom of a map tile;
     */
    public static class MapTile {
        private int zoom;
        private int x;
        private int y;

        public MapTile(int x, int y, int zoom) {
            this.zoom = zoom;
            this.x = x;
            this.y = y;
        }

        public int getZoom() {
            return zoom;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Returns a list of {@link MapTile map tile} objects that are needed to cover the boundary box dimensions based on
     * the required width and height of the map area
     */
    public static List<MapTile> getMapTiles(double maxLat, double maxLon, double minLat, double minLon, int tileWidth, int tileHeight) {
        // get the zoom level and then collect the tiles needed at that zoom
        int zoom = getZoomLevel(maxLat, maxLon, minLat, minLon, tileWidth, tileHeight);
        // The last two arguments are the map area's pixel width and height, which are used to pick
        // the zoom.
        return getMapTiles(maxLat, maxLon, minLat, minLon, zoom);
    }

    /**
     * Returns a list of {@link MapTile map tile} objects that are needed to cover the boundary box dimensions based on
     * the zoom level specified
     */
    public static List<MapTile> getMapTiles(double maxLat, double maxLon, double minLat, double minLon, int zoom) {
        // find the corner tiles and then iterate through each x, y tile between them
        MapTile neMapTile = getMapTile(maxLat, maxLon, zoom);
        MapTile swMapTile = getMapTile(minLat, minLon, zoom);
        // Taking min and max lets the corners come in either order. The result holds
        // (maxX-minX+1)*(maxY-minY+1) tiles, x outer and y inner.
        int minX = Math.min(neMapTile.getX(), swMapTile.getX());
        int maxX = Math.max(neMapTile.getX(), swMapTile.getX());
        int minY = Math.min(neMapTile.getY(), swMapTile.getY());
        int maxY = Math.max(neMapTile.getY(), swMapTile.getY());

        List<MapTile> mapTiles = new ArrayList<>();
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                mapTiles.add(new MapTile(x, y, zoom));
            }
        }

        return mapTiles;
    }

    /**
     * Returns a single {@link MapTile map tile} object for the lat, lon and zoom provided
     */
    private static MapTile getMapTile(final double lat, final double lng, final int zoom) {

        // This is the Web Mercator tile formula; at zoom 2 there are 4 tiles per axis, so lng 0
        // maps to x 2.
        int xtile = (int) Math.floor((lng + 180) / 360 * (1 << zoom));
        int ytile = (int) Math.floor((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2 * (1 << zoom));

        // protect against 180 lng
        if (xtile < 0) xtile = 0;
        if (xtile >= (1 << zoom)) xtile = ((1 << zoom) - 1);
        // protect against 85 lat
        if (ytile < 0) ytile = 0;
        if (ytile >= (1 << zoom)) ytile = ((1 << zoom) - 1);

        return new MapTile(xtile, ytile, zoom);
    }

    /**
     * Utility method for determining the needed zoom level to cover a boundary area for the map tiles
     *
     * RECOMMENDED: Use {@link #getMapTiles(double, double, double, double, int, int)} to get the tiles
     *
     * Determine the most appropriate zoom level to view the entire region of latitude and longitude points
     *
     * @param maxLat             Latitude of the northeast corner of the map
     * @param maxLon             Longitude of the northeast corner of the map
     * @param minLat             Latitude of the southwest corner of the map
     * @param minLon             Longitude of the southwest corner of the map
     * @param mapWidthInPixels   Pixel width of your map area
     * @param mapHeightInPixels  Pixel height of your map area
     * @return Most appropriate zoom level to show points between coordinates at current screen size
     */
    private static int getZoomLevel(final double maxLat, final double maxLon, final double minLat, final double minLon, final int mapWidthInPixels, final int mapHeightInPixels) {
        // A 256-pixel world tile at zoom 0; zoom is capped at 21.
        final int WORLD_DIM_HEIGHT = 256;
        final int WORLD_DIM_WIDTH = 256;
        final int ZOOM_MAX = 21;

        double latFraction = (latRad(maxLat) - latRad(minLat)) / Math.PI;
        double lngDiff = maxLon - minLon;
        // A box crossing the antimeridian has minLon above maxLon, e.g. 170 and -170, which gives
        // 20 degrees after adding 360.
        if (lngDiff < 0) {
            lngDiff = lngDiff + 360;
        }
        double lngFraction = lngDiff / 360;

        int latZoom = zoom(mapHeightInPixels, WORLD_DIM_HEIGHT, latFraction);
        int lngZoom = zoom(mapWidthInPixels, WORLD_DIM_WIDTH, lngFraction);

        // A zero-size box gives an infinite log, which casts to Integer.MAX_VALUE, so the ZOOM_MAX
        // cap decides.
        return Math.min(latZoom, Math.min(lngZoom, ZOOM_MAX));
    }

    /**
     * Mercator y clamped to plus or minus pi and then halved, so a full-height box gives a
     * latFraction of 1. Latitude 0 maps to 0.
     */
    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    /**
     * floor(log2(mapPixel / worldPixel / fraction)), e.g. 512 px over 256 with fraction 1/8 gives
     * log2(16) = 4.
     */
    private static int zoom(int mapPixel, int worldPixel, double fraction) {
        return (int) Math.floor(Math.log((double) mapPixel / worldPixel / fraction) / Math.log(2));
    }

}
