/*
 * Shows a listing's pictures full screen in a swipeable pager, with a custom action bar title
 * built from the listing and an "n of total" counter. onCreate requires three extras: the image id
 * array, the start position and the LovelyInventory. It sets the theme and layout through
 * AppContainer, binds the views, fills the action bar, builds the adapter from the id array and
 * jumps to the start page. The inner adapter reads the ids kept in mImagesIds whenever it creates
 * a FullScreenImageFragment. mImageCount, set once in onCreate, feeds the counter on every page
 * change.
 */
package com.welbetix.android.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnPageChange;

import com.crittercism.app.Crittercism;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.fragment.FullScreenImageFragment;
import com.welbetix.android.ui.AppContainer;

import javax.inject.Inject;

public class FullScreenPicturesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys; onCreate throws an IllegalStateException when any of the three is missing.
     */
    public static final String IMAGES_IDS = "images_ids";
    public static final String CURRENT_POSITION = "current_position";
    public static final String INVENTORY = "listing";

    private ImagePagerAdapter mAdapter;
    /**
     * Number of image ids, or 0 when the array is null; set once in onCreate and used for the page
     * counter.
     */
    private int mImageCount;

    @InjectView(R.id.pager)
    ViewPager mPager;

    @Inject
    AppContainer appContainer;

    @InjectView(R.id.viewpager_indicator)
    TextView mPhotoIndicatorTextview;

    private String[] mImagesIds = null;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {

        // All argument checks run before super.onCreate, so the activity fails before any setup
        // when an extra is absent.
        if((getIntent().getExtras() == null)){
            throw new IllegalStateException("Image Ids, Current Position and Inventory must be passed as an argument to FullScreenPicturesActivity");
        }else {

            if(!getIntent().getExtras().containsKey(IMAGES_IDS)){
                throw new IllegalStateException("Image Ids must be passed as an argument to FullScreenPicturesActivity");
            }

            if(!getIntent().getExtras().containsKey(CURRENT_POSITION)){
                throw new IllegalStateException("Current position must be passed as an argument to FullScreenPicturesActivity");
            }

            if(!getIntent().getExtras().containsKey(INVENTORY)){
                throw new IllegalStateException("Inventory must be passed as an argument to FullScreenPicturesActivity");
            }

        }

        super.onCreate(savedInstanceState);

        // The theme is set before the layout is inflated through AppContainer, so the inflated
        // views use it.
        setTheme(R.style.Widget_Lovely_ActionBar_FullScreenPictures);
        appContainer.setContentView(this, LovelyApplication.get(this),
                R.layout.image_detail_pager);
        ButterKnife.inject(this);

        setTitles();

        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = 0;

        // The longer display side is used whatever the orientation; for example, 1080 by 1920
        // gives 1920 and a halfScreenHeight of 960.
        if (metrics.heightPixels > metrics.widthPixels)
            screenHeight = metrics.heightPixels;
        else
            screenHeight = metrics.widthPixels;

        int halfScreenHeight = screenHeight / 2;

        // Getting the images ids
        mImagesIds = getIntent().getStringArrayExtra(IMAGES_IDS);

        // A null id array yields an adapter with zero pages instead of a failure.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImagesIds != null?mImagesIds.length:0);
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin((int) getResources().getDimension(R.dimen.image_detail_pager_margin));
        // Keeps two pages on each side of the current one alive, so the neighbouring images are
        // ready when the user swipes.
        mPager.setOffscreenPageLimit(2);

        // Set up activity to go full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final ActionBar actionBar = getActionBar();
        // The up affordance's press arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_gradient));
        // ColorDrawable(0) is fully transparent, which removes the stacked bar's background.
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(0));


        // -1 is returned when no int is stored under the key, and in that case the pager stays on
        // page 0.
        int extraCurrentItem = getIntent().getIntExtra(CURRENT_POSITION, -1);
        if (extraCurrentItem != -1)
            mPager.setCurrentItem(extraCurrentItem);


        mImageCount = ((mImagesIds != null)?mImagesIds.length:0);
        // Zero or one image hides the counter; otherwise it starts from the page just set, so
        // start position 2 with 6 images shows 3 of 6.
        if(mImageCount == 0 || mImageCount == 1){
            mPhotoIndicatorTextview.setVisibility(View.GONE);
        } else {
            mPhotoIndicatorTextview.setText(
                    (mPager.getCurrentItem() + 1) + " of " + mImageCount);
            mPhotoIndicatorTextview.setVisibility(View.VISIBLE);
        }
    }

    @OnPageChange(R.id.pager)
    public void onPageSelectedPager(int position) {
        // Position is zero-based, so the first page reads "1 of" followed by mImageCount.
        mPhotoIndicatorTextview.setText(
                (position+1) + " of " + mImageCount
        );
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTrackingUtil.trackScreenView("Full Screen Listing Pictures");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Going back happens only when isAllowingCommit permits it; otherwise a handled
                // exception is logged with the crash reporting library, and the press is still
                // reported as consumed.
                if(isAllowingCommit()){
                    onBackPressed();
                }else {
                    Crittercism.logHandledException(new Throwable("Avoid stateLoss crash"));
                }
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }


        return ret;
    }

    private void setTitles() {

        LovelyInventory inventory = getIntent().getParcelableExtra(INVENTORY);

        ActionBar actionBar = getActionBar();

        // The default title and subtitle are cleared so that only the custom view's texts appear.
        actionBar.setTitle(null);
        actionBar.setSubtitle(null);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.action_bar_title_item, null);

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);

        TextView titleView = ButterKnife.findById(customView, R.id.action_bar_title);
        titleView.setTextColor(getResources().getColor(R.color.pager_indicator_text));
        TextView subTitleView = ButterKnife.findById(customView, R.id.action_bar_subtitle);
        subTitleView.setTextColor(getResources().getColor(R.color.pager_indicator_text));

        if(inventory != null) {

            if (inventory.getContentType() != null) {
                // Buildings show their own title and other content types show the location title;
                // with no content type, the title view keeps its inflated text.
                String title = (inventory.getContentType() ==
                        LovelyInventoryContentType.BUILDING) ? inventory.getTitle() : inventory.getLocationTitle();
                titleView.setText(title);
            }

            // The subtitle is built from city and state through the city_and_state string
            // resource, and it is shown only when a listing was passed.
            subTitleView.setText(getString(R.string.city_and_state, inventory.getCity(), inventory.getState()));

            subTitleView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        // Toggles low-profile mode: when the flag is set, the system UI is made fully visible;
        // otherwise it is dimmed.
        final int vis = mPager.getSystemUiVisibility();
        if ((vis & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0) {
            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            mPager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * mSize is the id array length taken in onCreate, so positions passed to getItem stay within
     * mImagesIds.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            return FullScreenImageFragment.newInstance(mImagesIds[position]);
        }

    }

}
