/*
 * Checks four areas against a cleared local store and plain JSON fixtures: the inventory database
 * that records favorites and views per content type and id, the helper that gathers every page of
 * a paged request into one list, deep-link parsing into an inventory id and type, and how absent
 * values read in the models and the renter-card bundle. The database test registers a local
 * broadcast receiver first, and counts update broadcasts only after it runs the main looper. The
 * paging test feeds a fake page source and records which page numbers were asked for.
 */
package com.welbetix.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welbetix.android.data.api.model.LovelyCategoryType;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.api.model.LovelyRenterCard;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.api.model.LovelyViewed;
import com.welbetix.android.data.db.InventoryDb;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.util.LovelyIntentDataHelper;
import com.welbetix.android.util.ObservableUtil;
import com.welbetix.android.util.RenterCardUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import rx.Observable;
import rx.functions.Func1;

/** The local favorite and viewed state, paging through all results, deep links, and missing values in the models. */
@RunWith(RobolectricTestRunner.class)
public class InventoryAndPagingTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final Gson mGson = new Gson();

    @Test
    public void favoritesAndViewsMarkInventoryAndBroadcast() {
        // A one-slot array lets the anonymous receiver increment a count that the test method can
        // read, since captured locals must be effectively final.
        final int[] updates = {0};
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                updates[0]++;
            }
        }, new IntentFilter(InventoryDbHelper.INTENT_INVENTORY_DB_UPDATE));
        InventoryDbHelper db = InventoryDbHelper.getInstance();
        // Clearing the whole store first makes the flags and the update count below start from
        // nothing.
        db.delete(mContext);

        // A favorite names its item through the nested inventory object, and its own id "f1" is
        // what the item then reports as its favorite id.
        db.insert(mContext, mGson.fromJson(
                "{\"id\":\"f1\",\"inventory\":{\"id\":\"7\",\"content_type\":\"listing\"}}", LovelyFavorite.class));
        // A view names its item by object_id and content_type instead of a nested object.
        db.insert(mContext, mGson.fromJson("{\"object_id\":\"7\",\"content_type\":\"listing\"}", LovelyViewed.class));

        InventoryDb listing = db.select(LovelyInventoryContentType.LISTING, "7");
        assertTrue(listing.isFavorited());
        assertEquals("f1", listing.getFavoriteId());
        assertTrue(listing.isViewed());
        // The same id as a building is another item.
        assertFalse(db.select(LovelyInventoryContentType.BUILDING, "7").isFavorited());

        // Removing only the favorite category must keep the view recorded on the same item.
        db.delete(mContext, listing, LovelyCategoryType.FAVORITE);
        assertFalse(db.select(LovelyInventoryContentType.LISTING, "7").isFavorited());
        assertTrue(db.select(LovelyInventoryContentType.LISTING, "7").isViewed());

        // Replacing the viewed set with an empty list clears views already stored, so a replace
        // does not merge.
        db.replaceVieweds(null, Collections.<LovelyViewed>emptyList());
        assertFalse(db.select(LovelyInventoryContentType.LISTING, "7").isViewed());
        // LocalBroadcastManager hands deliveries to the main looper, so without idling it the
        // receiver would not have run yet and the count would read low.
        ShadowLooper.idleMainLooper();
        assertEquals(4, updates[0]);
    }

    @Test
    public void allPagesAreRequestedInOrderUntilOneHasNoNext() {
        final List<Integer> requested = new ArrayList<>();
        List<String> all = ObservableUtil.unpagedRequestResult(
                new Func1<Integer, Observable<LovelyResultPage<String>>>() {
                    @Override public Observable<LovelyResultPage<String>> call(Integer page) {
                        // Recording each page number lets the test prove both the order of the
                        // requests and that paging stopped.
                        requested.add(page);
                        // Pages 1 and 2 carry a non-null next and page 3 carries null, so exactly
                        // three requests are expected, and a fourth would mean the last page was
                        // not recognised.
                        String next = page < 3 ? "\"page=" + (page + 1) + "\"" : "null";
                        // A raw class token is enough here, because Gson reads JSON strings inside
                        // an untyped list as Java Strings.
                        return Observable.just(mGson.<LovelyResultPage<String>>fromJson(
                                "{\"next\":" + next + ",\"results\":[\"p" + page + "a\",\"p" + page + "b\"]}",
                                LovelyResultPage.class));
                    }
                }).toBlocking().single();

        assertEquals(Arrays.asList(1, 2, 3), requested);
        assertEquals(Arrays.asList("p1a", "p1b", "p2a", "p2b", "p3a", "p3b"), all);
    }

    @Test
    public void deepLinksOpenListingsOrBuildings() {
        // With both lid and bid present the listing id wins, and with bid alone the building
        // opens.
        assertLink("https://listings.example/l?lid=12&bid=9", "12", LovelyInventoryContentType.LISTING);
        assertLink("https://listings.example/b?bid=9", "9", LovelyInventoryContentType.BUILDING);

        LovelyIntentDataHelper helper = new LovelyIntentDataHelper();
        // A link on the same host that has neither id leaves the inventory id null rather than
        // failing.
        helper.handleIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("https://listings.example/about")));
        assertNull(helper.getInventoryId());
    }

    @Test
    public void missingCountsAndDatesReadAsNone() {
        // A building that arrives without floorplans or their count has none.
        assertEquals(0, mGson.fromJson("{\"id\":\"9\"}", LovelyInventory.class).getFloorplanCount());
        // A renter card without a move-in date, as the form or the signup bundle gives it.
        LovelyRenterCard card = new LovelyRenterCard("5551234567", null, null, null, null, new Date(), null, null, null);
        // An empty date string parses to null, so setting it leaves the card without a move-in
        // date.
        card.setMoveInDate(LovelyRenterCard.parseMovingDate(""));
        assertNull(card.getMoveInDate());
        // A bundle built from all-null fields must also read back a null move-in date, not a
        // default date.
        assertNull(RenterCardUtil.getMoveInDate(RenterCardUtil.makeRenterCardBundle(null, null, null, null, null, null, null, null)));
    }

    private static void assertLink(String url, String id, LovelyInventoryContentType type) {
        LovelyIntentDataHelper helper = new LovelyIntentDataHelper();
        helper.handleIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        assertEquals(id, helper.getInventoryId());
        assertEquals(type, helper.getContentType());
    }
}
