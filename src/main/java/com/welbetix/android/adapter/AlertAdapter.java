/*
 * Backs a list of LovelyAlert rows. Each row shows the alert's title, its filters, an optional
 * fresh-count badge and a static map image of the alert's bounding box, loaded through Picasso.
 * insert, updateItems, clear and remove change mAlerts and then call notifyDataSetChanged so the
 * list redraws. getItems returns the live list, so edits made through it skip that notification.
 * Rows are recycled through a Holder kept in the view's tag.
 */
package com.welbetix.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.model.LatLngBounds;
import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlertAdapter extends BaseAdapter {

    private static final String TAG = "AlertAdapter";
    private LayoutInflater mLayoutInflater = null;
    private Picasso mPicasso = null;

    protected ArrayList<LovelyAlert> mAlerts = new ArrayList<LovelyAlert>();

    /**
     * Pixel sizes of the row picture, read once and sent as the map request's size so the image
     * matches the view.
     */
    private final int mImagePreviewWidthInPx;
    private final int mImagePreviewHeightInPx;
    private final String mStaticMapsApiKey;

    public AlertAdapter(Context context, Picasso picasso) {
        mLayoutInflater = LayoutInflater.from(context);
        mPicasso = picasso;

        Resources resources = context.getResources();

        mImagePreviewWidthInPx = resources.getDimensionPixelSize(R.dimen.row_picture_width);
        mImagePreviewHeightInPx = resources.getDimensionPixelSize(R.dimen.row_picture_height);

        // Key sent with every static map request.
        mStaticMapsApiKey = resources.getString(R.string.map_key);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LovelyAlert lovelyAlert = getItem(position);

        // Only newly inflated rows get a Holder; recycled rows already carry one in their tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_alert, parent, false);
            Holder holder = new Holder(convertView);
            convertView.setTag(holder);
        }

        Holder holder = (Holder) convertView.getTag();

        // Fresh count

        if (lovelyAlert.getFreshCount() != 0) {
            // A zero count hides the badge and any other count shows it. Both branches set
            // visibility because a recycled row may still show the other state.
            holder.freshCount.setText(String.valueOf(lovelyAlert.getFreshCount()));
            holder.freshCount.setVisibility(View.VISIBLE);
        }
        else {
            holder.freshCount.setVisibility(View.GONE);
        }

        // LatLng box
        LatLngBounds boundingBox = lovelyAlert.getBoundingBox();

        // The path traces the box outline through five lat,lon points and closes on the first: SW,
        // NW, NE, SE, SW. For a box from (10,20) to (11,21) it reads
        // 10.000000,20.000000|11.000000,20.000000|11.000000,21.000000|10.000000,21.000000|10.000000,20.000000.
        Double minLon = boundingBox.southwest.longitude;
        Double minLat = boundingBox.southwest.latitude;
        Double maxLon = boundingBox.northeast.longitude;
        Double maxLat = boundingBox.northeast.latitude;

        // Coordinates are formatted with Locale.US so the decimal separator is always a dot
        Uri uri = Uri.parse("https://maps.googleapis.com/maps/api/staticmap?maptype=roadmap")
                .buildUpon()
                .appendQueryParameter("key", mStaticMapsApiKey)
                .appendQueryParameter("path", String.format(Locale.US, "color:0x0000ff|weight:5|%f,%f|%f,%f|%f,%f|%f,%f|%f,%f", minLat, minLon, maxLat, minLon, maxLat, maxLon, minLat, maxLon, minLat, minLon))
                .appendQueryParameter("size", String.format("%dx%d", mImagePreviewWidthInPx, mImagePreviewHeightInPx))
                .build();

        // The placeholder shows while the image loads and the error drawable shows if the request
        // fails. Targeting holder.picture lets Picasso replace any pending load still aimed at a
        // recycled view.
        mPicasso
            .load(uri)
            .placeholder(R.drawable.ic_photo_loading_list)
            .error(R.drawable.ic_photo_error_list)
            .into(holder.picture);


        // Title
        holder.title.setText(lovelyAlert.getTitle());

        // Filters
        holder.filters.setText(lovelyAlert.getFilters());

        return convertView;
    }

    /**
     * position must be between 0 and the current size, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void insert(int position, LovelyAlert item) {
        mAlerts.add(position, item);
        notifyDataSetChanged();
    }

    /**
     * The elements are copied into mAlerts, so later changes to the passed list don't reach the
     * adapter.
     */
    public void updateItems(List<LovelyAlert> alerts) {
        mAlerts.clear();
        mAlerts.addAll(alerts);
        notifyDataSetChanged();
    }

    public List<LovelyAlert> getItems() {
        return mAlerts;
    }

    public void clear() {
        mAlerts.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAlerts.size();
    }

    @Override
    public LovelyAlert getItem(int position) {
        return mAlerts.get(position);
    }

    /**
     * Ids are positions, so an item's id shifts when items are inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Removes by index, not by item.
     */
    public void remove(int position) {
        mAlerts.remove(position);
        notifyDataSetChanged();
    }


    protected class Holder {

        @InjectView(R.id.picture_imageview) ImageView picture;
        @InjectView(R.id.title_textview) TextView title;
        @InjectView(R.id.filters_textview) TextView filters;
        @InjectView(R.id.fresh_count_textview) TextView freshCount;

        public Holder(View v) {
            ButterKnife.inject(this, v);
        }


    }


}
