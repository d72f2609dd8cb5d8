/*
 * Specialises ListingAdapter for favorites. The parent fills each row first; then expired
 * inventories are dimmed, labeled no longer available and given their own background, and the
 * favorite or verified image is always shown. Opening details works on the non-expired inventories
 * only, and the clicked position is remapped into that filtered list.
 */
package com.welbetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoriteAdapter extends ListingAdapter {  
    
    private int mNoLongerAvailableTextColor = 0;
    private int mRegularPublishDateTextColor = 0;
    
    public FavoriteAdapter(Context context, InventoryDbHelper inventoryDbHelper, Picasso picasso, FormatUtil formatUtil, PicturesUrlFormatter picturesUrlFormatter, PriceFormatter priceFormatter, InventoryWrapper inventoryWrapper) {
        super(context, inventoryDbHelper, picasso, formatUtil, picturesUrlFormatter, priceFormatter, inventoryWrapper);
        
        // The colors are read once here so populateView can reapply them cheaply to recycled rows.
        mNoLongerAvailableTextColor = mResources.getColor(R.color.expired_text_color);
        mRegularPublishDateTextColor = mResources.getColor(R.color.listing_details_content);
    }
    
    @Override
    protected View populateView(int position, View convertView, ViewGroup parent, ListingAdapter.Holder holder, LovelyInventory inventory) {
        super.populateView(position, convertView, parent, holder, inventory);

        // Both branches reset alpha, text color and background because a recycled row may have
        // shown the other state. The non-expired branch leaves publishDate's text and visibility
        // as the parent set them.
        if (inventory.getExpired()) {
            holder.picture.setAlpha(0.6f);
            
            holder.publishDate.setText(R.string.no_longer_available);
            holder.publishDate.setVisibility(View.VISIBLE);
            holder.publishDate.setTextColor(mNoLongerAvailableTextColor);
            convertView.setBackgroundResource(R.drawable.list_expired_activated_selector_background);
        } else {
            holder.picture.setAlpha(1.0f);
            holder.publishDate.setTextColor(mRegularPublishDateTextColor);
            convertView.setBackgroundResource(R.drawable.list_activated_selector_background);
        }
        
        holder.favoriteOrVerifiedImage.setVisibility(View.VISIBLE);

        return convertView;
    }
    
    @Override
    public Intent generateListingDetailsIntent(int position) {
        // Sized to the full list, the most it can hold.
        ArrayList<LovelyInventory> nonExpiredInventories = new ArrayList<LovelyInventory>(mInventories.size());
        LovelyInventory selectedInventory = mInventories.get(position); // We keep a reference to the inventory clicked
        
        for (LovelyInventory inventory : mInventories) {
            if (!inventory.getExpired()) {
                nonExpiredInventories.add(inventory);
            } 
        }
        
        // Example: for items A, B (expired) and C, a click on position 2 (C) builds the list A, C
        // and passes index 1. If the clicked item is itself expired, indexOf returns -1.
        return generateListingDetailsIntent(nonExpiredInventories.indexOf(selectedInventory), nonExpiredInventories);
    }

    @Override
    protected String getFloorplansString(int count) {
        // count is passed twice, once to choose the plural form and once as the format argument.
        return mResources.getQuantityString(R.plurals.floorplans, count, count);
    }
    
}
