/*
 * Shows one floorplan full screen: its title, price range, availability, bed, bath and square-foot
 * counts, and a swipeable pager of photos in a container sized to half the display height.
 * onCreate requires a LovelyFloorplan parcelable under FLOORPLAN in the intent extras, binds the
 * views, then setupUI fills each view once from that object. Each URL in the photo list is
 * replaced by its large-image form before the list goes to the pager adapter.
 * onPageSelectedPicturesViewpager reads the floorplan's photo list again to keep the "n / total"
 * counter current.
 */
package com.welbetix.android.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyFloorplan;
import com.welbetix.android.fragment.FloorplanImageFragment;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class FloorplanActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller must put the floorplan parcelable; onCreate throws
     * without it.
     */
    public static final String FLOORPLAN = "floorplan";
    @Inject
    FormatUtil mCurrencyFormatter;

    @Inject
    PicturesUrlFormatter mPicturesUrlFormatter;

    @Inject
    PriceFormatter mPriceFormatter;

    /**
     * Display height in pixels, read in setupUI; half of it becomes the photo container height.
     */
    private int mMeasuredScreenHeight = 0;

    @InjectView(R.id.pictures_viewpager)
    ViewPager mPhotoContainer;

    @InjectView(R.id.viewpager_container)
    ViewGroup mPhotoViewContainer;

    @InjectView(R.id.floorplan_button_exit)
    ImageView mExitButton;

    @InjectView(R.id.floorplan_textview_name)
    TextView mNameTextview;

    @InjectView(R.id.viewpager_indicator)
    TextView mPhotoIndicatorTextview;

    @InjectView(R.id.no_picture_imageview)
    ImageView mNoPictureImageView;

    @InjectView(R.id.price_textview)
    TextView mPriceTextview;

    @InjectView(R.id.verified_textview)
    TextView mVerifiedTextview;

    @InjectView(R.id.available_now_textview)
    TextView mAvailableNowTextview;

    @InjectView(R.id.bedroom_count_textview)
    TextView mBedCountTextview;

    @InjectView(R.id.bathroom_count_textview)
    TextView mBathCountTextview;

    @InjectView(R.id.sqrft_count_textview)
    TextView mSquareFootTextview;

    private LovelyFloorplan mFloorplan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The check runs before super.onCreate, so a missing floorplan stops the activity with an
        // IllegalStateException before any setup.
        if((getIntent().getExtras() == null) || !getIntent().getExtras().containsKey(FLOORPLAN)){
            throw new IllegalStateException("Floorplan must be passed as an argument to FloorplanActivity");
        }

        super.onCreate(savedInstanceState);

        // Define as fullscreen without status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The layout is set only after requestWindowFeature, which the platform requires to be
        // called before content is added.
        setContentView(R.layout.floorplan_activity_layout);

        // Views are bound after the layout exists, because setupUI below uses every bound field.
        ButterKnife.inject(this);

        Bundle b = getIntent().getExtras();

        if(b != null){
            mFloorplan = b.getParcelable(FLOORPLAN);
            setupUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.floorplan_button_exit)
    public void onClickFloorplanButtonExit(){
        onBackPressed();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Private methods
    ///////////////////////////////////////////////////////////////////////////

    private void setupUI(){
        mNameTextview.setText(mFloorplan.getTitle());

        String prices = mPriceFormatter.getMinMaxPriceString(
                this,
                mFloorplan.getMinPrice(),
                mFloorplan.getMaxPrice());

        // An empty string from the formatter means there is no price to show, so the
        // not-applicable text is used instead.
        if(prices.length() > 0){
            mPriceTextview.setText(prices);
        } else {
            mPriceTextview.setText(getString(R.string.not_applicable));
        }

        // The availability label is removed from layout entirely with GONE when the floorplan is
        // not available.
        mAvailableNowTextview.setVisibility(
                (mFloorplan.getAvailable())?View.VISIBLE:View.GONE);

        mBedCountTextview.setText(FormatUtil.formatBedCount(
                FloorplanActivity.this,
                mFloorplan.getBeds()));

        mBathCountTextview.setText(FormatUtil.formatBathCount(
                FloorplanActivity.this,
                mFloorplan.getBaths()));

        mSquareFootTextview.setText(FormatUtil.formatSquareFeet(
                FloorplanActivity.this,
                mFloorplan.getSquareFeet()));

        // Get the screen size
        Point size = new Point();
        WindowManager w = getWindowManager();
        w.getDefaultDisplay().getSize(size);
        // The height is in pixels for the current orientation; for example, a 1920-pixel-tall
        // display gives a 960-pixel photo container.
        mMeasuredScreenHeight = size.y;

        ViewGroup.LayoutParams p = mPhotoViewContainer.getLayoutParams();
        // The height is changed on the container's existing LayoutParams object, before its first
        // layout pass.
        p.height = mMeasuredScreenHeight/2;

        if(mFloorplan.getPhotos() != null){
            List<String> imagesUrls = mFloorplan.getPhotos();

            if(imagesUrls == null){
                imagesUrls = new ArrayList<String>(0);
            }

            int listSize = imagesUrls.size();

            // Each entry is replaced by the large-image URL that the formatter builds from it, so
            // the adapter only receives formatted URLs.
            for(int i=0; i<listSize; i++){

                String formattedUrl = mPicturesUrlFormatter.formatLargeImageUrl(
                        imagesUrls.get(i));

                imagesUrls.set(i, formattedUrl);
            }

            if(!imagesUrls.isEmpty()){
                // A single photo needs no counter; with several, the counter starts from the
                // pager's current item, so item 0 of 3 photos shows 1 / 3.
                if(imagesUrls.size() == 1){
                    mPhotoIndicatorTextview.setVisibility(View.GONE);
                } else {
                    mPhotoIndicatorTextview.setText(
                            (mPhotoContainer.getCurrentItem()+1) + " / " + listSize
                    );
                    mPhotoIndicatorTextview.setVisibility(View.VISIBLE);
                }

                mPhotoContainer.setAdapter(
                        new ImagePagerAdapter(getSupportFragmentManager(), imagesUrls));

            } else {
                // Both an empty photo list and a null one fall back to the no-picture placeholder.
                mNoPictureImageView.setVisibility(View.VISIBLE);
            }
        } else {
            mNoPictureImageView.setVisibility(View.VISIBLE);
        }
    }

    @OnPageChange(R.id.pictures_viewpager)
    public void onPageSelectedPicturesViewpager(int position) {
        // The total comes from the floorplan on each page change and shows as 0 when there is no
        // photo list; position 2 of 5 photos shows 3 / 5.
        List<String> imagesUrls = mFloorplan.getPhotos();
        mPhotoIndicatorTextview.setText(
                (position+1) + " / " + ((imagesUrls != null) ? imagesUrls.size(): 0)
        );
    }

    /**
     * Supplies one FloorplanImageFragment per URL; FragmentStatePagerAdapter may destroy
     * off-screen fragments and rebuild them through getItem.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;
        private final List<String> mImagesUrls;

        public ImagePagerAdapter(FragmentManager fm, List<String> imagesUrls) {
            super(fm);
            // The count is fixed when the adapter is built, so getCount does not reflect later
            // changes to the list's length.
            mSize = imagesUrls.size();
            mImagesUrls = imagesUrls;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return FloorplanImageFragment.newInstance(mImagesUrls.get(position));
        }

    }
}
