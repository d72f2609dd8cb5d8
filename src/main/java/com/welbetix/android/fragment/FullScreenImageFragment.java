/*
 * Shows one image in a full-screen layout built on ImageDetailFragment and passes image clicks up
 * to the host activity. newInstance stores the URL in the fragment arguments under the inherited
 * IMAGE_DATA_EXTRA key.
 */
package com.welbetix.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.activity.FullScreenPicturesActivity;

public class FullScreenImageFragment extends ImageDetailFragment {

    public static FullScreenImageFragment newInstance(String imageUrl) {
        final FullScreenImageFragment f = new FullScreenImageFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.full_screen_image_detail_fragment, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onClickImageView(View view) {
        // Clicks that arrive after the fragment has left its activity are ignored; otherwise the
        // host must be a FullScreenPicturesActivity for the cast to hold.
        if (getActivity() != null) {
            ((FullScreenPicturesActivity) getActivity()).onClick(view);
        }
    }
}
