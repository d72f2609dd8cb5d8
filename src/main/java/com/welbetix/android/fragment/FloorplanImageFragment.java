package com.welbetix.android.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * One floor-plan picture in FloorplanActivity's pager. That screen is already full screen, so a
 * tap does nothing.
 */
public class FloorplanImageFragment extends ImageDetailFragment {

    public static FloorplanImageFragment newInstance(String imageUrl) {
        final FloorplanImageFragment f = new FloorplanImageFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onClickImageView(View view) {
        // The inherited handler expects a ListingDetailsActivity host.
    }
}
