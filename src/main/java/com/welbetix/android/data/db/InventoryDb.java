/*
 * Snapshot of one inventory item plus the ids of its favorite and viewed records, if any. Equality
 * and hashing depend only on the wrapped inventory.
 */
package com.welbetix.android.data.db;

import com.welbetix.android.data.api.model.LovelyInventory;

public class InventoryDb {

    private LovelyInventory lovelyInventory;
    private String favoriteId;
    private String viewedId;

    public InventoryDb(LovelyInventory lovelyInventory) {
        this.lovelyInventory = lovelyInventory;
    }

    public LovelyInventory getLovelyInventory() {
        return lovelyInventory;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getViewedId() {
        return viewedId;
    }

    public void setViewedId(String viewedId) {
        this.viewedId = viewedId;
    }

    /**
     * A non-null id is the only signal. The id's content is never checked.
     */
    public boolean isFavorited() {
        return favoriteId != null;
    }

    public boolean isViewed() {
        return viewedId != null;
    }

    /**
     * The favorite and viewed ids are ignored, so two snapshots of the same inventory are equal
     * even when their flags differ. lovelyInventory must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InventoryDb)) return false;

        InventoryDb inventoryDb = (InventoryDb)o;
        return lovelyInventory.equals(inventoryDb.lovelyInventory);
    }

    @Override
    public int hashCode() {
        return lovelyInventory.hashCode();
    }
}
