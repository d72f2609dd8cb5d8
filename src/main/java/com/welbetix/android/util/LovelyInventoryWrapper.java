package com.welbetix.android.util;

import com.welbetix.android.data.api.model.LovelyInventory;

/**
 * Implementation of {@link InventoryWrapper} specific for {@link LovelyInventory Lovely} inventory
 */
public class LovelyInventoryWrapper implements InventoryWrapper {

    /**
     * Returns the inventory's own flag unchanged.
     */
    public Boolean getIsVerified(final LovelyInventory inventory)  {
        return inventory.getIsVerified();
    }

    /**
     * This inventory type always supports fresh updates.
     */
    public Boolean isFreshSupported() {
        return true;
    }
}
