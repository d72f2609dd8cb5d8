/*
 * Feeds a ListView with listing and building rows held in an in-memory list, filling each recycled
 * row from the item, its locally stored state and injected formatters. getView inflates
 * row_listing once per recycled view, caches a Holder in the view's tag, and then hands off to
 * populateView. Subclasses can override populateView, getFloorplansString and the intent builder.
 * Favorited, viewed and fresh state comes from InventoryDbHelper.select for each bound row.
 * updateItems, clear and insert notify the view, but the two remove methods do not; two
 * comparators and a Sort enum support ordering the list.
 */
package com.welbetix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welbetix.android.R;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.db.InventoryDb;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListingAdapter extends BaseAdapter {
    private static final String TAG = "ListingAdapter";
    private final Context mContext;

    private LayoutInflater mLayoutInflater = null;

    /**
     * getItems hands out this same instance, so callers that change it must call
     * notifyDataSetChanged themselves.
     */
    protected ArrayList<LovelyInventory> mInventories = new ArrayList<>();

    private final InventoryDbHelper mInventoryDbHelper;

    protected final Resources mResources;
    private final int mLightGrayColor;

    /**
     * Three builders, one per date style, shared by all rows. Each carries a zero-length
     * SPAN_INCLUSIVE_INCLUSIVE TextAppearanceSpan at 0, so text appended at that point falls
     * inside the span and takes that style; each builder is cleared and refilled for every row
     * that uses it.
     */
    private SpannableStringBuilder mFreshSpannableStringBuilder;
    private SpannableStringBuilder mViewedSpannableStringBuilder;
    private SpannableStringBuilder mUnviewedSpannableStringBuilder;

    private final Picasso mPicasso;
    private final FormatUtil mFormatUtil;
    private PicturesUrlFormatter mPicturesUrlFormatter;
    private PriceFormatter mPriceFormatter;
    private InventoryWrapper mInventoryWrapper;

    public ListingAdapter(Context context, InventoryDbHelper inventoryDbHelper, Picasso picasso, FormatUtil formatUtil, PicturesUrlFormatter picturesUrlFormatter, PriceFormatter priceFormatter, InventoryWrapper inventoryWrapper) {
        mContext = context;
        mInventoryDbHelper = inventoryDbHelper;
        mLayoutInflater = LayoutInflater.from(mContext);

        mResources = mContext.getResources();
        mLightGrayColor = mResources.getColor(R.color.light_gray);

        mFreshSpannableStringBuilder = new SpannableStringBuilder();
        mFreshSpannableStringBuilder.setSpan(new TextAppearanceSpan(mContext, R.style.fresh_publication_date_textappearance), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mViewedSpannableStringBuilder = new SpannableStringBuilder();
        mViewedSpannableStringBuilder.setSpan(new TextAppearanceSpan(mContext, R.style.viewed_publication_date_textappearance), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mUnviewedSpannableStringBuilder = new SpannableStringBuilder();
        mUnviewedSpannableStringBuilder.setSpan(new TextAppearanceSpan(mContext, R.style.unviewed_publication_date_textappearance), 0, 0, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mPicasso = picasso;
        mFormatUtil = formatUtil;
        mPicturesUrlFormatter = picturesUrlFormatter;
        mPriceFormatter = priceFormatter;

        mInventoryWrapper = inventoryWrapper;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LovelyInventory inventory = getItem(position);
        LovelyInventoryContentType contentType = inventory.getContentType();

        // The BUILDING color and visibility are applied only when the row is first inflated. This
        // holds for later rows because getItemViewType keys recycling on content type, so a
        // BUILDING row is recycled only into another BUILDING row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_listing, parent, false);

            Holder holder = new Holder(convertView);
            if (contentType == LovelyInventoryContentType.BUILDING) {
                holder.publishDate.setTextColor(mLightGrayColor);
                holder.publishDate.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        }
        Holder holder = (Holder) convertView.getTag();
        return populateView(position, convertView, parent, holder, inventory);
    }

    protected View populateView(int position, View convertView, ViewGroup parent, Holder holder, LovelyInventory inventory) {
        // The returned record is dereferenced below for fresh, viewed and favorited state, so
        // select must return a non-null object for every displayed item.
        InventoryDb inventoryDb = mInventoryDbHelper.select(inventory);
        LovelyInventoryContentType contentType = inventory.getContentType();

        // load picture
        if (inventory.getDefaultPhotoSum() != null) {
            mPicasso.load(mPicturesUrlFormatter.formatSmallImageUrl(inventory.getDefaultPhotoSum()))
                    .error(R.drawable.ic_photo_error_list).placeholder(R.drawable.ic_photo_loading_list)
                    .fit().into(holder.picture);
        } else {
            // A recycled row's pending load would otherwise replace the empty icon.
            mPicasso.cancelRequest(holder.picture);
            holder.picture.setImageResource(R.drawable.ic_photo_empty_list);
        }

        // populate other info
        if (contentType == LovelyInventoryContentType.LISTING) {
            // fill address
            holder.address.setText(String.valueOf(inventory.getLocationTitle() == null ? inventory.getTitle() : inventory.getLocationTitle()));
            // fill price
            holder.price.setText(mPriceFormatter.getPriceString(mContext, inventory.getPrice()));

            // fill bedroom and bathroom count
            if (inventory.getBeds() == null || inventory.getBeds() == 0.0f) {
                holder.bedroomCount.setVisibility(View.VISIBLE);
                holder.bedroomCount.setText(mResources.getText(R.string.studio));
                holder.bedroomImage.setVisibility(View.GONE);
            } else {
                holder.bedroomCount.setVisibility(View.VISIBLE);
                holder.bedroomCount.setText(FormatUtil.getFormattedFloat(mContext, inventory.getBeds()));
                holder.bedroomImage.setVisibility(View.VISIBLE);
            }
            if (inventory.getBaths() == null || inventory.getBaths() == 0.0f) {
                holder.bathroomCount.setVisibility(View.GONE);
                holder.bathroomImage.setVisibility(View.GONE);
            } else {
                holder.bathroomCount.setVisibility(View.VISIBLE);
                holder.bathroomCount.setText(FormatUtil.getFormattedFloat(mContext, inventory.getBaths()));
                holder.bathroomImage.setVisibility(View.VISIBLE);
            }

            // fill publish date
            if (inventory.isFresh(inventoryDb) && mInventoryWrapper.isFreshSupported()) {
                mFreshSpannableStringBuilder.clear();
                mFreshSpannableStringBuilder.append(mFormatUtil.getPrettyTime().format(inventory.getCreateDate()));
                holder.publishDate.setText(mFreshSpannableStringBuilder);
            } else if (inventoryDb.isViewed()) {
                mViewedSpannableStringBuilder.clear();
                mViewedSpannableStringBuilder.append(mFormatUtil.getPrettyTime().format(inventory.getCreateDate()));
                holder.publishDate.setText(mViewedSpannableStringBuilder);
            } else {
                mUnviewedSpannableStringBuilder.clear();
                mUnviewedSpannableStringBuilder.append(mFormatUtil.getPrettyTime().format(inventory.getCreateDate()));
                holder.publishDate.setText(mUnviewedSpannableStringBuilder);
            }
        } else if (contentType == LovelyInventoryContentType.BUILDING) {
            // fill address
            holder.address.setText(inventory.getTitle());
            // fill price
            holder.price.setText(mPriceFormatter.getMinMaxPriceString(mContext, inventory.getMinPrice(), inventory.getMaxPrice()));

            // fill floorplans count
            mViewedSpannableStringBuilder.clear();
            mViewedSpannableStringBuilder.append(getFloorplansString(inventory.getFloorplanCount()));
            holder.publishDate.setText(mViewedSpannableStringBuilder);
        }

        // show favorite if it was favorited
        holder.favoriteOrVerifiedImage.setVisibility(inventoryDb.isFavorited() ? View.VISIBLE : View.INVISIBLE);
        // show verified if it's verified
        holder.verifiedIndicator.setVisibility(mInventoryWrapper.getIsVerified(inventory) == null || !mInventoryWrapper.getIsVerified(inventory) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    protected String getFloorplansString(int count) {
        // count both picks the plural form and fills the format argument, so 1 and 3 can select
        // different wordings that each contain the number.
        return mResources.getQuantityString(R.plurals.floorplans, count, count);
    }

    /**
     * Copies the elements into the owned list, so later changes to the caller's list do not reach
     * the adapter.
     */
    public void updateItems(List<LovelyInventory> inventories) {
        mInventories.clear();
        mInventories.addAll(inventories);
        notifyDataSetChanged();
    }

    public List<LovelyInventory> getItems() {
        return mInventories;
    }

    public void clear() {
        mInventories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInventories.size();
    }

    @Override
    public LovelyInventory getItem(int position) {
        return mInventories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes whenever an item is inserted or removed ahead
        // of it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns, so every content type ordinal must be 0
        // or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getContentType().ordinal();
    }

    /**
     * Removes the first element equal to the argument. Neither remove overload notifies, so the
     * caller must call notifyDataSetChanged afterwards.
     */
    public void remove(LovelyInventory inventory) {
        mInventories.remove(inventory);
    }

    public void remove(int position) {
        mInventories.remove(position);
    }

    public void insert(int position, LovelyInventory inventory) {
        mInventories.add(position, inventory);
        notifyDataSetChanged();
    }

    public Intent generateListingDetailsIntent(int position) {
        return generateListingDetailsIntent(position, mInventories);
    }

    /**
     * Packs ids and content type names into two parallel arrays in list order, so the receiver
     * pairs entry i of each. For example, position 2 selects the third id and its type.
     */
    protected Intent generateListingDetailsIntent(int position, List<LovelyInventory> inventories) {
        Intent intent = new Intent(mContext, ListingDetailsActivity.class);
        String[] inventoryIds = new String[inventories.size()];
        String[] inventoryTypes = new String[inventories.size()];
        int index = 0;
        for (LovelyInventory inventory : inventories) {
            inventoryIds[index] = inventory.getId();
            inventoryTypes[index] = inventory.getContentType().name();
            index++;
        }
        intent.putExtra("inventory_ids", inventoryIds);
        intent.putExtra("inventory_types", inventoryTypes);
        intent.putExtra("selected_inventory_position", position);
        return intent;
    }

    public enum Sort {
        RECENCY(0),
        PRICE(1);
        public final int id;

        Sort(int id) {
            this.id = id;
        }

        /**
         * Cached because values() builds a new array on every call.
         */
        private static final Sort[] values = values();

        /**
         * Any id that matches no constant falls back to RECENCY.
         */
        public static Sort fromInteger(int id) {
            for (Sort sort : values) {
                if (sort.id == id) return sort;
            }
            return RECENCY;
        }
    }

    public static class PriceComparator implements Comparator<LovelyInventory> {
        public int compare(LovelyInventory listing1, LovelyInventory listing2) {
            // An item with no price is compared by its minimum price, in ascending order. For
            // example, price null with minimum 1200 against price 1500 gives -1. If both values
            // are null, unboxing throws NullPointerException.
            Integer price1 = (listing1.getPrice() != null ? listing1.getPrice() : listing1.getMinPrice());
            Integer price2 = (listing2.getPrice() != null ? listing2.getPrice() : listing2.getMinPrice());
            return (price1 < price2 ? -1 : (price1 > price2 ? 1 : 0));
        }
    }

    public static class PublishedDateComparator implements Comparator<LovelyInventory> {
        public int compare(LovelyInventory listing1, LovelyInventory listing2) {
            // Sorts newest first: a create time of 2000 ms against 1000 ms gives -1, placing the
            // later item earlier.
            return (listing1.getCreateDate().getTime() > listing2.getCreateDate().getTime() ? -1 : (listing1.getCreateDate().getTime() < listing2.getCreateDate().getTime() ? 1 : 0));
        }
    }

    protected static class Holder {
        @InjectView(R.id.picture_imageview)
        ImageView picture;
        @InjectView(R.id.price_textview)
        TextView price;
        @InjectView(R.id.address_textview)
        TextView address;
        @InjectView(R.id.favorite_verified_imageview)
        ImageView favoriteOrVerifiedImage;

        @InjectView(R.id.bedroom_count_textview)
        TextView bedroomCount;
        @InjectView(R.id.bedroom_imageview)
        ImageView bedroomImage;
        @InjectView(R.id.bathroom_count_textview)
        TextView bathroomCount;
        @InjectView(R.id.bathroom_imageview)
        ImageView bathroomImage;

        @InjectView(R.id.publish_date_textview)
        TextView publishDate;
        @InjectView(R.id.verified_textview)
        View verifiedIndicator;

        /**
         * Binding fills every annotated field from the row view; the fields stay package-visible
         * so the injector in the same package can assign them.
         */
        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
