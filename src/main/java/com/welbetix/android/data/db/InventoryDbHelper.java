/*
 * In-memory singleton that tracks which inventory items are favorited or viewed. It keeps two maps
 * keyed by content type and id. Every mutating method changes a map, then sends an
 * INTENT_INVENTORY_DB_UPDATE local broadcast when given a Context. select merges both maps into an
 * InventoryDb for one item. Every instance method is synchronized on the singleton.
 */
package com.welbetix.android.data.db;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.welbetix.android.data.api.model.LovelyCategoryType;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.api.model.LovelyViewed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InventoryDbHelper {
    /**
     * Action of the local broadcast sent after each insert, replace or delete.
     */
    public static final String INTENT_INVENTORY_DB_UPDATE = "com.welbetix.android.data.db.INTENT_INVENTORY_DB_UPDATE";

    /**
     * Created eagerly, so getInstance's null branch only runs if this field is cleared.
     */
    private static InventoryDbHelper mInstance = new InventoryDbHelper();
    /**
     * Values are LovelyFavorite or LovelyViewed objects stored as Object. select casts them back.
     */
    private Map<LovelyInventoryKey, Object> mFavoritesMap;
    private Map<LovelyInventoryKey, Object> mViewedMap;

    /**
     * Private constructor
     */
    private InventoryDbHelper() {
        mFavoritesMap = new HashMap<>();
        mViewedMap = new HashMap<>();
    }

    public static synchronized InventoryDbHelper getInstance() {
        if (mInstance == null) {
            mInstance = new InventoryDbHelper();
        }
        return mInstance;
    }

    public synchronized void insert(@Nullable Context applicationContext, LovelyFavorite favorite) {
        // A favorite is keyed by its nested inventory's type and id. A second favorite for the
        // same item replaces the first.
        mFavoritesMap.put(new LovelyInventoryKey(favorite.getInventory()), favorite);

        // A null Context still updates the map but skips the broadcast.
        if (applicationContext != null) {
            Intent intent = new Intent(INTENT_INVENTORY_DB_UPDATE);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    public synchronized void replaceFavorites(@Nullable Context applicationContext, List<LovelyFavorite> favorites) {

        // Clearing first drops entries that are absent from the new list. An empty list leaves no
        // favorites.
        mFavoritesMap.clear();
        for (LovelyFavorite favorite : favorites) {
            mFavoritesMap.put(new LovelyInventoryKey(favorite.getInventory()), favorite);
        }

        if (applicationContext != null) {
            Intent intent = new Intent(INTENT_INVENTORY_DB_UPDATE);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    public synchronized void insert(@Nullable Context applicationContext, LovelyViewed viewed) {
        // A viewed record is keyed by its own content type and id, not by a nested inventory.
        mViewedMap.put(new LovelyInventoryKey(viewed.getContentType(), viewed.getId()), viewed);

        if (applicationContext != null) {
            Intent intent = new Intent(INTENT_INVENTORY_DB_UPDATE);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    public synchronized void replaceVieweds(@Nullable Context applicationContext, List<LovelyViewed> vieweds) {

        mViewedMap.clear();
        for (LovelyViewed viewed : vieweds) {
            mViewedMap.put(new LovelyInventoryKey(viewed.getContentType(), viewed.getId()), viewed);
        }

        if (applicationContext != null) {
            Intent intent = new Intent(INTENT_INVENTORY_DB_UPDATE);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    public synchronized void delete(@Nullable Context applicationContext, InventoryDb inventoryDb, LovelyCategoryType type) {

        Map<LovelyInventoryKey, Object> map = null;
        if (type == LovelyCategoryType.FAVORITE) {
            map = mFavoritesMap;
        } else if (type == LovelyCategoryType.VIEWED) {
            map = mViewedMap;
        }

        // The key comes from the snapshot's inventory, so it matches the keys insert built for the
        // same type and id.
        map.remove(new LovelyInventoryKey(inventoryDb.getLovelyInventory()));

        if (applicationContext != null) {
            Intent intent = new Intent(INTENT_INVENTORY_DB_UPDATE);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    /**
     * Empties both maps, then sends one broadcast.
     */
    public synchronized void delete(@Nullable Context applicationContext) {

        mFavoritesMap.clear();
        mViewedMap.clear();

        if (applicationContext != null) {
            Intent intent = new Intent(INTENT_INVENTORY_DB_UPDATE);
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent);
        }
    }

    /**
     * Builds a bare inventory with only id and type, which is all the key reads.
     */
    public synchronized InventoryDb select(LovelyInventoryContentType type, String id) {
        LovelyInventory lovelyInventory = new LovelyInventory();
        lovelyInventory.setId(id);
        lovelyInventory.setContentType(type);
        return select(lovelyInventory);
    }

    public synchronized InventoryDb select(LovelyInventory lovelyInventory) {
        // Always returns a snapshot. Ids stay null when the maps hold no entry, so isFavorited and
        // isViewed report false.
        InventoryDb inventoryDb = new InventoryDb(lovelyInventory);

        LovelyFavorite favorite = (LovelyFavorite)mFavoritesMap.get(new LovelyInventoryKey(lovelyInventory));
        if (favorite != null) {
            inventoryDb.setFavoriteId(favorite.getId());
        }

        LovelyViewed viewed = (LovelyViewed)mViewedMap.get(new LovelyInventoryKey(lovelyInventory));
        if (viewed != null) {
            inventoryDb.setViewedId(viewed.getId());
        }

        return inventoryDb;
    }

    private class LovelyInventoryKey {

        private LovelyInventoryContentType mLovelyInventoryContentType;
        private String mId;

        public LovelyInventoryKey(LovelyInventory lovelyInventory) {
            this(lovelyInventory.getContentType(), lovelyInventory.getId());
        }

        public LovelyInventoryKey(LovelyInventoryContentType lovelyInventoryContentType, String id) {
            this.mLovelyInventoryContentType = lovelyInventoryContentType;
            this.mId = id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LovelyInventoryKey)) return false;

            LovelyInventoryKey key = (LovelyInventoryKey)o;
            // Content types are compared by reference and ids with equals, so mId must be
            // non-null.
            return !(mLovelyInventoryContentType != key.mLovelyInventoryContentType) && mId.equals(key.mId);
        }

        @Override
        public int hashCode() {
            // Both fields are mixed as 17 * typeHash + idHash, consistent with equals. For
            // example, hashes 3 and 5 give 56.
            int result = mLovelyInventoryContentType.hashCode();
            result = 17 * result + mId.hashCode();
            return result;
        }
    }
}
