package com.welbetix.android.util;

import com.welbetix.android.data.api.model.LovelyInventory;

/**
 * Interface for abstracting the way that a wrapper is presented based on the type of inventory being modeled
 */
public interface InventoryWrapper {

    /**
     * Returns whether or not the inventory is verified based on its type.
     *
     * @param inventory the inventory model object to check
     * @return true if the inventory is verified, false otherwise
     */
    Boolean getIsVerified(LovelyInventory inventory);

    /**
     * Returns whether or not the inventory type supports 'fresh' live stream updates
     *
     * @return if 'fresh' updates are supported by the inventory type
     */
    Boolean isFreshSupported();

}
