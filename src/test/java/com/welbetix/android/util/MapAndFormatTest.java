/*
 * Pins the results of the map tile and text formatting helpers. The tile tests check the zoom and
 * the x and y indices of the corner tiles, once for a city-sized box and once for a box wider than
 * the world. The format tests compare against the app's own string and plural resources, so they
 * hold whatever text those resources contain.
 */
package com.welbetix.android.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Map tiles for a visible area, and the price and count texts the screens show. */
@RunWith(RobolectricTestRunner.class)
public class MapAndFormatTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void tilesCoverTheBoundsAtTheZoomThatFitsTheView() {
        // A 0.05 x 0.07 degree box in a 512x512 view: zoom 13, three columns by three rows.
        List<MapUtil.MapTile> tiles = MapUtil.getMapTiles(40.75, -73.95, 40.70, -74.02, 512, 512);

        // Under the usual web map tile scheme zoom 13 has 8192 columns; longitude -74.02 falls at
        // (180 - 74.02) / 360 × 8192 ≈ 2411.6 and -73.95 at ≈ 2413.2, so the columns run from 2411
        // to 2413, and latitudes 40.75 and 40.70 give rows 3078 and 3080.
        assertEquals(9, tiles.size());
        assertEquals(13, tiles.get(0).getZoom());
        assertEquals(2411, tiles.get(0).getX());
        assertEquals(3078, tiles.get(0).getY());
        assertEquals(2413, tiles.get(8).getX());
        assertEquals(3080, tiles.get(8).getY());
    }

    @Test
    public void tilesAreClampedAtTheEdgesOfTheWorld() {
        // Here the last argument 2 gives a 4 × 4 grid, so 16 tiles cover the world; longitude 180
        // would compute column 4 and latitude 89 lies past the map's limit of about 85.05, so both
        // must be clamped into 0 to 3.
        List<MapUtil.MapTile> tiles = MapUtil.getMapTiles(89, 180, -89, -180, 2);

        assertEquals(16, tiles.size());
        assertEquals(0, tiles.get(0).getX());
        assertEquals(3, tiles.get(15).getX());
        assertEquals(3, tiles.get(15).getY());
    }

    @Test
    public void pricesFormatAsCurrencyAndRanges() {
        LovelyPriceFormatter formatter = new LovelyPriceFormatter();

        // Equal min and max collapse to one price, and a null min shows only the max.
        assertEquals("$1,500 - $2,000", formatter.getMinMaxPriceString(mContext, 1500, 2000));
        assertEquals("$1,500", formatter.getMinMaxPriceString(mContext, 1500, 1500));
        assertEquals("$900", formatter.getMinMaxPriceString(mContext, null, 900));
        assertEquals("", formatter.getPriceString(mContext, null));
        // parseCurrency ignores the dollar sign and the thousands comma, and returns -1 for text
        // that holds no number.
        assertEquals(1200, new FormatUtil().parseCurrency("$1,200"));
        assertEquals(1200, new FormatUtil().parseCurrency("1200"));
        assertEquals(-1, new FormatUtil().parseCurrency("none"));
    }

    @Test
    public void countsUseStudioPluralsAndNotApplicable() {
        // Zero beds reads as the studio text, and 1.5 uses the plural form for quantity 2 with the
        // number kept as "1.5".
        assertEquals(mContext.getString(com.welbetix.android.R.string.studio), FormatUtil.formatBedCount(mContext, 0f));
        assertEquals(mContext.getResources().getQuantityString(com.welbetix.android.R.plurals.bed_content, 2, "1.5"),
                FormatUtil.formatBedCount(mContext, 1.5f));
        // With false the count comes back as the bare number, without the word.
        assertEquals("3", FormatUtil.formatBedCount(mContext, 3f, false));
        assertEquals(mContext.getResources().getQuantityString(com.welbetix.android.R.plurals.bath_content, 1, "1"),
                FormatUtil.formatBathCount(mContext, 1f));
        String notApplicable = mContext.getString(com.welbetix.android.R.string.not_applicable);
        // A missing square footage fills the sqft template with the not-applicable text instead of
        // a number.
        assertEquals(String.format(mContext.getString(com.welbetix.android.R.string.sqft), notApplicable),
                FormatUtil.formatSquareFeet(mContext, null));
        assertEquals("https://listings.example/abc", FormatUtil.generateListingUrl("/abc"));
    }
}
