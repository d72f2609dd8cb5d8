package com.welbetix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.data.LovelyIntentModule;
import com.welbetix.android.fragment.ListingDetailsFragment;
import com.welbetix.android.ui.AppContainer;
import com.welbetix.android.util.IntentDataHelper;
import com.welbetix.android.view.NonGutterDraggingViewPager;

import java.util.List;

import javax.inject.Inject;

/**
 * Pages through listing details: one ListingDetailsFragment per entry of the parallel
 * "inventory_ids" and "inventory_types" extras, starting at "selected_inventory_position". A
 * deep link (a VIEW intent with data) opens the one listing or building it names.
 */
public class ListingDetailsActivity extends BaseActivity {

    @Inject AppContainer appContainer;
    @Inject IntentDataHelper mIntentDataHelper;

    private String[] mInventoryIds;
    private String[] mInventoryTypes;

    private ListingDetailsPagerAdapter mPagerAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.activity_screen_slide_pager);

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        // Opening from an alerts notification dismisses that notification.
        if ("from_alerts_notifications".equals(intent.getAction())) {
            LovelyApplication.clearListingNotification();
            // Only a fresh start tracks the notification click, not a recreation.
            if (savedInstanceState == null && intent.hasExtra("track_notification_click")) {
                mTrackingUtil.trackNotificationClick(
                        intent.getStringExtra("nofitication_action"),
                        intent.getStringExtra("nofitication_label"));
            }
        }

        int position = 0;
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            mIntentDataHelper.handleIntentData(intent);
            if (mIntentDataHelper.getInventoryId() == null) {
                // The link names no listing or building.
                displayErrorLayout();
                return;
            }
            mInventoryIds = new String[]{mIntentDataHelper.getInventoryId()};
            mInventoryTypes = new String[]{mIntentDataHelper.getContentType().name()};
        } else {
            mInventoryIds = intent.getStringArrayExtra("inventory_ids");
            mInventoryTypes = intent.getStringArrayExtra("inventory_types");
            position = intent.getIntExtra("selected_inventory_position", 0);
        }

        NonGutterDraggingViewPager viewPager = ButterKnife.findById(this, R.id.pager);
        mPagerAdapter = new ListingDetailsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mPagerAdapter);
        // After a recreation the pager restores its own page.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected List<Object> getModules() {
        // Adds the deep link helper to the activity graph.
        List<Object> modules = super.getModules();
        modules.add(new LovelyIntentModule());
        return modules;
    }

    /**
     * Called when a picture of the current page is tapped.
     */
    public void showFullScreenPicturesActivity() {
        ListingDetailsFragment fragment = mPagerAdapter != null ? mPagerAdapter.getCurrentFragment() : null;
        if (fragment != null) {
            fragment.onPictureClicked();
        }
    }

    /**
     * Replaces the pages with the error layout, whose button closes this screen.
     */
    public void displayErrorLayout() {
        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.error_layout);
        ButterKnife.findById(this, R.id.error_button_return_to_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * One ListingDetailsFragment per inventory. It keeps the page shown last, whose fragment
     * opens the full-screen pictures.
     */
    private class ListingDetailsPagerAdapter extends FragmentStatePagerAdapter {

        private ListingDetailsFragment mCurrentFragment = null;

        public ListingDetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putString(ListingDetailsFragment.INVENTORY_ID, mInventoryIds[position]);
            args.putString(ListingDetailsFragment.INVENTORY_TYPE, mInventoryTypes[position]);
            return ListingDetailsFragment.instantiate(ListingDetailsActivity.this, ListingDetailsFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            return mInventoryIds.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = (ListingDetailsFragment) object;
        }

        public ListingDetailsFragment getCurrentFragment() {
            return mCurrentFragment;
        }
    }
}
