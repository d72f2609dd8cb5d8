/*
 * Lists the inventory that matches one alert and offers a button that opens the alert on a map.
 * onCreate takes the alert either as an id and name or as a parcelable object. getClusters then
 * fetches the inventory and, when no object was passed, the alert itself. The two replies can
 * arrive in either order, so each callback checks the other's state before showing the map button.
 * A launch from an alert notification clears the listing notification and tracks the click once.
 */
package com.welbetix.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.activity.AlertMapActivity;
import com.welbetix.android.adapter.ListingAdapter;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyResult;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlertListingFragment extends ListingFragment {

    /**
     * Overwritten in onCreate, which throws unless one of the two argument forms is present.
     */
    private String mAlertId = "0";
    private String mAlertName = null;
    /**
     * Null until it comes from the arguments or from the getAlert reply. The map button and the
     * map intent depend on it.
     */
    @Nullable private LovelyAlert mLovelyAlert = null;
    private View mMapViewButton = null;
    /**
     * Set when inventory arrives. The alert callback reads it to decide whether to reveal the
     * button.
     */
    private boolean mHasInventory = false;

    /**
     * True when the fragment is recreated, so onResume does not track the notification click a
     * second time.
     */
    private boolean mHasSavedState = false;

    // Alert subscription
    private Subscription mGetAlertSubscription = null;
    /**
     * Both subscriptions are held so onDestroy can unsubscribe them.
     */
    private Subscription mGetAlertInventorySubscription = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHasSavedState = savedInstanceState != null;

        if ("from_alerts_notifications".equals(getActivity().getIntent().getAction())) {
            LovelyApplication.clearListingNotification();
        }

        Bundle args = getArguments();
        // The id-and-name form wins when both forms are present. mLovelyAlert then stays null and
        // is fetched in getClusters.
        boolean shouldCreateFromBundle = args != null && args.containsKey("alert_id") && args.containsKey("alert_name");
        boolean shouldCreateFromObject = args != null && args.containsKey("alert");

        if (shouldCreateFromBundle) {
            mAlertId = args.getString("alert_id");
            mAlertName = args.getString("alert_name");
        } else if (shouldCreateFromObject) {
            mLovelyAlert = args.getParcelable("alert");
            mAlertId = mLovelyAlert.getId();
            mAlertName = mLovelyAlert.getTitle();
        } else {
            throw new IllegalStateException("AlertListingFragment needs (alert ID && alert NAME) || (ALERT object) to be passed as arguments.");
        }
    }

    /*
       Any savedInstanceState would be sent during super if needed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated against the root for layout params without attaching, then added by hand. The
        // parent's view must be a ViewGroup.
        mMapViewButton = getActivity().getLayoutInflater().inflate(R.layout.map_button_layout, (ViewGroup)res, false);
        ((ViewGroup)res).addView(mMapViewButton);

        return res;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyView.getLayoutHolder().setupLoggedInResources(0, R.string.no_listing_alert_title, R.string.no_listing_alert_text);

        // Show the progress bar, in case of slow connection.
        mEmptyView.displayLoading();

        mMapViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlertMapActivity.class);
                Bundle extras = new Bundle();

                if ("from_alerts_notifications".equals(getActivity().getIntent().getAction())) {
                    LovelyApplication.clearListingNotification();
                    extras.putBoolean("from_alerts_notifications", true);
                }

                // Passes the object when held, else id and name, mirroring the two forms onCreate
                // accepts.
                if (mLovelyAlert == null) {
                    extras.putString("alert_id", mAlertId);
                    extras.putString("alert_name", mAlertName);
                } else {
                    extras.putParcelable("alert", mLovelyAlert);
                }

                intent.putExtras(extras);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        if (mGetAlertSubscription != null) {
            mGetAlertSubscription.unsubscribe();
        }
        if (mGetAlertInventorySubscription != null) {
            mGetAlertInventorySubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    protected void getClusters() {
        /* GET ALERT INVENTORY */
        Observable<LovelyResult<LovelyInventory>> alertInventoryObservable = mLovelyService.getAlertInventory(mAccountManager.getUserId(), mAlertId);
        // bindFragment ties delivery to this fragment. Work runs on the io scheduler, and results
        // come back on the main thread for view updates.
        mGetAlertInventorySubscription = AppObservable.bindFragment(this, alertInventoryObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LovelySubscriber<LovelyResult<LovelyInventory>>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(LovelyResult<LovelyInventory> lovelyInventoryLovelyResult) {
                        // The results list is forwarded as is; onInventoryAvailable treats null
                        // like empty.
                        onInventoryAvailable(lovelyInventoryLovelyResult.getResults());
                    }
                });

        /* GET ALERT DETAILS only if needed */
        if (mLovelyAlert == null) {
            // Only reached when no alert object came in the arguments.
            Observable<LovelyAlert> alertObservable = mLovelyService.getAlert(mAccountManager.getUserId(), mAlertId);
            mGetAlertSubscription = AppObservable.bindFragment(this, alertObservable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LovelySubscriber<LovelyAlert>(getActivity(), mFeedbackBarHelper) {
                        @Override
                        public void onCompleted() {
                            super.onCompleted();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(LovelyAlert lovelyAlert) {
                            // If inventory already arrived and hid the button for lack of an
                            // alert, it is revealed here.
                            mLovelyAlert = lovelyAlert;

                            // We missed showing the map view button if we haven't retrieved the alert object yet.
                            if (mHasInventory) {
                                mMapViewButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

    }

    @Override
    protected String getScreenName() {
       return "Alert Search List";
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.alert;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume.
        mActivityTitleController.setTitle(mAlertName);

        // Only track this event if this activity was created from a fresh notification.
        Intent intent = getActivity().getIntent();
        // Tracking needs the notification action, a fresh launch and a track_notification_click
        // extra.
        if ("from_alerts_notifications".equals(intent.getAction()) && !mHasSavedState)  {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("track_notification_click")) {
                mTrackingUtil.trackNotificationClick(extras.getString("nofitication_action"), extras.getString("nofitication_label"));
            }
        }

    }

    private void onInventoryAvailable(List<LovelyInventory> lovelyInventoryList) {
        new PrepareInventories().execute(lovelyInventoryList);
        // False for null or empty results.
        mHasInventory = lovelyInventoryList != null && !lovelyInventoryList.isEmpty();

        // We missed showing the map view button if we haven't retrieved the alert object yet
        if (!mHasInventory || mLovelyAlert == null) {
            // For example, with three items but the alert still loading, the button is hidden here
            // and shown later by the alert callback.
            mMapViewButton.setVisibility(View.GONE);
            mEmptyView.displayEmptyView(mAccountManager.isLoggedIn());
        } else {
            mMapViewButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter builds the detail intent for the row. The origin extra marks the alerts
        // screen as the source.
        ListingAdapter adapter = (ListingAdapter)parent.getAdapter();
        Intent intent = adapter.generateListingDetailsIntent(position);
        intent.putExtra("origin", "from_alerts");
        startActivity(intent);
    }
}
