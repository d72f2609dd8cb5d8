/*
 * Shows the signed-in user's saved alerts in a swipe-to-dismiss list with undo, plus a bottom
 * button that opens alert creation. onCreateView binds the views, onViewCreated prepares the
 * empty-state placeholders, and onActivityCreated creates the adapter and dismiss handling;
 * onResume then registers for the authentication broadcast and calls resume, which fetches every
 * page of alerts when logged in or clears the list otherwise. A dismissed alert leaves the adapter
 * at once, comes back on undo, and is deleted on the server only on discard, returning to the list
 * if that request fails. Loaded alerts refresh the adapter, the bottom button, the activity's tab
 * indicator and the account manager's new-alerts flag.
 */
package com.welbetix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.welbetix.android.R;
import com.welbetix.android.activity.AlertListingsActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.adapter.AlertAdapter;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.ObservableUtil;
import com.welbetix.android.view.EmptyView;
import com.squareup.picasso.Picasso;

import de.timroes.android.listview.EnhancedListView;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlertsFragment extends BaseFragment {
    private static final String TAG = "AlertsFragment";

    @Inject
    Picasso imageLoader;
    @Inject
    FeedbackBarContainer mFeedbackBarContainer;
    @InjectView(R.id.listview) EnhancedListView mEnhancedListView;
    @InjectView(android.R.id.empty) EmptyView mEmptyView;
    @InjectView(R.id.bottom_action) TextView mBottomActionView;

    private FeedbackBar mFeedbackBarHelper;

    private AlertAdapter mAdapter = null;

    private Subscription mAlertsSubscription = null;
    private Subscription mDeleteAlertSubscription = null;

    /**
     * Reacts only to "action_authenticated" and only while the fragment has an activity; it is
     * registered in onResume and unregistered in onPause, so it fires just while the fragment is
     * resumed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDetached() && getActivity() != null) {
                if ("action_authenticated".equals(intent.getAction())) {
                    resume(); // so update the views
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = getActivity().getLayoutInflater().inflate(R.layout.list_dismissable_layout, container, false);
        // Fills the three view fields and wires the item and button listeners; onViewCreated and
        // onActivityCreated depend on these fields being set.
        ButterKnife.inject(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list shows mEmptyView whenever its adapter has no items, including before the first
        // load.
        mEnhancedListView.setEmptyView(mEmptyView);

        // The logged-in and logged-out layouts each get their own freshly inflated placeholder
        // row.
        mEmptyView.getLayoutHolder()
                  .setupLoggedInResources(1, R.string.upsell_alerts_title, R.string.upsell_alerts_text,
                                          generateEmptyPlaceholderView(view.getContext(), mEmptyView.getPlaceholderRoot()));
        mEmptyView.getLayoutHolder()
                  .setupLoggedOutResources(1, R.string.upsell_alerts_title, R.string.upsell_alerts_text,
                                           generateEmptyPlaceholderView(view.getContext(), mEmptyView.getPlaceholderRoot()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setTrackingEnabled(false);
    }

    @Override
    public void onDestroy() {
        // Pending list and delete requests are cancelled so their callbacks no longer reach the
        // adapter or views.
        if (mAlertsSubscription != null)
            mAlertsSubscription.unsubscribe();
        if (mDeleteAlertSubscription != null)
            mDeleteAlertSubscription.unsubscribe();

        super.onDestroy();
    }

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override protected String getScreenName() {
        return "Alerts Tab";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {

    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_authenticated");
        // Registered on every resume and paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);

        resume();
    }

    private void resume() {
        // Requires mAdapter to exist, which holds because onActivityCreated runs before onResume;
        // a logged-out user gets an emptied list and the bottom button, with no request made.
        boolean isLoggedIn = mAccountManager.isLoggedIn();
        mEmptyView.displayEmptyView(mAccountManager.isLoggedIn());
        if (isLoggedIn) {
            getAlerts();
        } else {
            mAdapter.clear();

            if (mBottomActionView != null) {
                updateBottomButton();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's own adapter at the clicked position and is passed whole
        // to AlertListingsActivity under the "alert" extra.
        LovelyAlert alert = (LovelyAlert) parent.getItemAtPosition(position);
        Intent intent = new Intent(getActivity(), AlertListingsActivity.class);
        intent.putExtra("alert", alert);
        startActivity(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper is kept for the request subscribers, which report errors through it.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());

        mAdapter = new AlertAdapter(getActivity(), imageLoader);
        mEnhancedListView.setAdapter(mAdapter);
        mEnhancedListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {
            // The item is read before removal so undo and discard still hold it after the adapter
            // has dropped it.
            @Override public EnhancedListView.Undoable onDismiss(EnhancedListView listView, final int position) {
                final LovelyAlert item = (LovelyAlert) mAdapter.getItem(position);

                mAdapter.remove(position);
                mAdapter.notifyDataSetChanged();

                return new EnhancedListView.Undoable() {
                        @Override public void undo() {
                            // Reinserts at the old position if it still fits, otherwise at the
                            // top: with 5 alerts and position 4 dismissed, the count is 4 and 4 <=
                            // 4 puts it back at the end; if a reload left 2 items, 4 > 2 puts it
                            // at 0.
                            int newPosition = position <= mAdapter.getCount() ? position : 0;
                            mAdapter.insert(newPosition, item);
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override public String getTitle() {
                            return getString(R.string.alert_removed);
                        }

                        // The server request waits for discard, so a dismissal that is undone
                        // never reaches the service.
                        @Override public void discard() {
                            sendRemoveAlert(item, position);
                        }
                    };
            }
        });
        mEnhancedListView.enableSwipeToDismiss();
        // Items are dismissed by swiping toward the start edge, the undo bar stays 3200 ms, and no
        // prior touch is needed before a dismissal.
        mEnhancedListView.setSwipeDirection(EnhancedListView.SwipeDirection.START);
        mEnhancedListView.setUndoHideDelay(3200);
        mEnhancedListView.setRequireTouchBeforeDismiss(false);

        // The text is refreshed here only when the button is already visible; resume and the
        // request callbacks show it otherwise.
        if (mBottomActionView != null && mBottomActionView.getVisibility() == View.VISIBLE) {
            updateBottomButton();
        }
    }

    private void updateBottomButton() {
        if (mBottomActionView != null) {
            // The text follows the adapter count, not the login state: a logged-in user with no
            // alerts also gets the signed-out text.
            if (mAdapter != null && mAdapter.getCount() > 0) {
                mBottomActionView.setText(getString(R.string.alerts_button_text_signed_in));
            } else {
                mBottomActionView.setText(getString(R.string.alerts_button_text_signed_out));
            }
            mBottomActionView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.bottom_action)
    public void addAlert() {
        // The click is tracked before the create screen launches.
        mTrackingUtil.trackCreateAlertClick("from alerts");
        NavigationUtil.launchCreateAlertActivity(getActivity());
    }

    private void trackRemoveAlert() {
        mTrackingUtil.trackAlertDeletion();
    }

    private void sendRemoveAlert(final LovelyAlert lovelyAlert, final int position) {
        // Observed on the main thread because the error path edits the adapter, and bound to the
        // fragment through AppObservable.bindFragment.
        final Observable<LovelyAlert> removeAlert = mLovelyService.deleteAlert(mAccountManager.getUserId(), lovelyAlert.getId());
        mDeleteAlertSubscription = AppObservable.bindFragment(this, removeAlert)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LovelySubscriber<LovelyAlert>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // put the alert back if the deletion failed
                        int newPosition = position <= mAdapter.getCount() ? position : 0;
                        mAdapter.insert(newPosition, lovelyAlert);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNext(LovelyAlert lovelyAlert) {
                        super.onNext(lovelyAlert);
                    }
                });

        // Tracked when the request is sent, before its outcome is known.
        trackRemoveAlert();
    }

    private void getAlerts() {
        // The loading state stays until onNext or onError switches back to the empty-view logic.
        mEmptyView.displayLoading();

        final String userId = mAccountManager.getUserId();
        // The function returns the request for one page of the user's alerts, and the combined
        // result arrives as a single list.
        final Observable<List<LovelyAlert>> observable  = ObservableUtil.unpagedRequestResult(new Func1<Integer, Observable<LovelyResultPage<LovelyAlert>>>() {
            @Override public Observable<LovelyResultPage<LovelyAlert>> call(Integer page) {
                return mLovelyService.getAlerts(userId, page);
            }
        });
        // A fetch still in flight is cancelled so two overlapping resumes never both deliver into
        // the adapter.
        if (mAlertsSubscription != null)
            mAlertsSubscription.unsubscribe();
        mAlertsSubscription = AppObservable.bindFragment(this, observable)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new LovelySubscriber<List<LovelyAlert>>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Does not call super.onError, so the error handling here is the
                        // feedback bar, the empty layout in place of the loading view, and the
                        // button refresh.
                        mFeedbackBarHelper.showError(getErrorMessage(e, getResources()), true);
                        // The list keeps whatever items it held before the failed request.
                        mEmptyView.displayEmptyView(mAccountManager.isLoggedIn());
                        updateBottomButton();
                    }

                    @Override
                    public void onNext(List<LovelyAlert> lovelyAlerts) {
                        mFeedbackBarHelper.clearSticky();

                        onAlertsSuccess(lovelyAlerts);
                    }
                });
    }

    private void onAlertsSuccess(List<LovelyAlert> lovelyAlerts) {
        mFeedbackBarHelper.clearSticky();

        // Stops at the first alert with a nonzero fresh count: counts [0, 3, 0] give true on the
        // second item, and an empty list gives false.
        boolean hasNewListings = false;
        for (LovelyAlert alert : lovelyAlerts) {
            if (alert.getFreshCount() != 0) {
                hasNewListings = true;
                break;
            }
        }

        mEmptyView.displayEmptyView(mAccountManager.isLoggedIn());

        // Items are updated before updateBottomButton because the button text reads the adapter
        // count.
        mAdapter.updateItems(lovelyAlerts);
        updateBottomButton();

        updateTabIndicator(hasNewListings);
    }

    private void updateTabIndicator(boolean hasNewListings) {
        FragmentActivity activity = getActivity();
        // Results can arrive after the fragment loses its activity, so both the indicator and the
        // stored flag are skipped then; the cast requires the host to be a LovelyActivity.
        if (activity != null) {
            ((LovelyActivity) activity).updateAlertTabIndicator(hasNewListings);
            mAccountManager.setHasNewAlerts(hasNewListings);
        }
    }

    /**
     * Builds a sample alert row from the real row layout with fixed image and texts; root supplies
     * layout parameters only, since attachToRoot is false and the caller places the view.
     */
    private View generateEmptyPlaceholderView(Context context, ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.row_alert, root, false);

        v.setBackgroundColor(getResources().getColor(R.color.full_page_background));

        ImageView image = ButterKnife.findById(v, R.id.picture_imageview);
        image.setImageResource(R.drawable.alert_preview_viewholder);

        TextView titleView = ButterKnife.findById(v, R.id.title_textview);
        titleView.setText(R.string.alerts_empty_string_title);

        TextView filtersView = ButterKnife.findById(v, R.id.filters_textview);
        filtersView.setText(R.string.alerts_empty_string_description);

        return v;
    }
}
