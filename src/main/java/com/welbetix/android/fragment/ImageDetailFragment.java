/*
 * Shows one image, found by a URL kept in the fragment's arguments, in an ImageView with a
 * progress bar over it. newInstance puts the URL into the arguments, onCreate reads it back,
 * onCreateView inflates the layout and binds the views, and onViewCreated records the layout's
 * scale type. onActivityCreated then starts the Picasso load, whose callback hides the progress
 * bar and picks the scale type; onDestroy cancels any load still pending.
 */
package com.welbetix.android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welbetix.android.R;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class ImageDetailFragment extends BaseFragment {

    protected static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private static final String FULL_SCREEN_EXTRA = "extra_full_screen";

    @Inject Picasso mImageLoader;
    @InjectView(R.id.imageView) ImageView mImageView;
    @InjectView(R.id.progressBar) ProgressBar mProgressBar;

    private String mImageUrl;
    /**
     * The scale type of this fragment's own view, which the success callback restores.
     */
    private ImageView.ScaleType mImageScaleType;

    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments are kept when the fragment is re-created, so the URL is read from
        // them rather than held only in a field.
        mImageUrl = getArguments().getString(IMAGE_DATA_EXTRA);
        setTrackingEnabled(false);
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.image_detail_fragment, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The support lifecycle calls this before onActivityCreated, so the value is already set
        // when the load's callbacks run.
        mImageScaleType = mImageView.getScaleType();
    }

    @OnClick(R.id.imageView)
    public void onClickImageView(View view) {
        FragmentActivity activity = getActivity();
        ((ListingDetailsActivity) activity).showFullScreenPicturesActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On failure Picasso shows the error drawable instead; either way the progress bar is
        // hidden once the request ends.
        mImageLoader.load(mImageUrl).error(R.drawable.ic_photo_error).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                mImageView.setScaleType(mImageScaleType);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // CENTER draws the error icon at its own size in the middle rather than scaling it
                // by the layout's scale type.
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "Full Screen Listing Pictures";
    }

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is null if onCreateView never ran; otherwise cancelling stops the callback from
        // touching the views later, and clearing the drawable drops the loaded image.
        if (mImageView != null) {
            mImageLoader.cancelRequest(mImageView);
            mImageView.setImageDrawable(null);
        }
    }
}
