/*
 * Shows search results as a sorted list of inventories. The clusters arrive as a parcelable list
 * in the fragment's arguments; each resume passes them to onClustersResultAvailable, which
 * flattens them into one list without duplicates and hands it to the PrepareInventories task. That
 * task sorts the list in the background by the sort stored in the account manager and fills the
 * adapter on the main thread. The sort menu items write that stored sort and rerun the task on the
 * adapter's current items, while an inventory database broadcast, heard only while resumed, just
 * redraws the rows.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.welbetix.android.R;
import com.welbetix.android.adapter.ListingAdapter;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.db.InventoryDbHelper;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.welbetix.android.view.EmptyView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class ListingFragment extends SearchBaseFragment {

    /**
     * Key under which the caller puts the ArrayList of clusters into the arguments; getClusters
     * reads it.
     */
    public static final String CLUSTER_LIST = "cluster_list";
    /**
     * Key for saving mFiltersChanged in onSaveInstanceState and restoring it in onCreate.
     */
    private static final String FILTERS_CHANGED = "filters_changed";

    @InjectView(R.id.listview) ListView mListView;
    @InjectView(android.R.id.empty) EmptyView mEmptyView;

    @Inject FeedbackBarContainer mFeedbackBarContainer;
    @Inject FormatUtil mFormatUtil;
    @Inject Picasso mPicasso;
    @Inject PicturesUrlFormatter mPicturesUrlFormatter;
    @Inject PriceFormatter mPriceFormatter;
    @Inject InventoryWrapper mInventoryWrapper;

    /**
     * Null until onActivityCreated; onResume and the broadcast receiver check for that before
     * notifying it.
     */
    private ListingAdapter mAdapter = null;
    protected FeedbackBar mFeedbackBarHelper;
    private boolean mFiltersChanged = false;

    public ListView getListView() {
        return mListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.list_fragment_layout, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setEmptyView(mEmptyView);
        mEmptyView.getLayoutHolder().setupLoggedOutResources(0, R.string.no_listing_title, R.string.no_listing_text);
        mEmptyView.displayEmptyView(true);
        // onActivityCreated runs after this and replaces the helper with the one from
        // FeedbackBarContainer, which the cluster callbacks then use.
        mFeedbackBarHelper = new FeedbackBar(ButterKnife.findById(view, R.id.feedback_bar), getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        final Activity activity = getActivity();
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, activity);
        mAdapter = new ListingAdapter(activity, mSearchManager.getInventoryDbHelper(),
                mPicasso, mFormatUtil, mPicturesUrlFormatter, mPriceFormatter, mInventoryWrapper);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFiltersChanged = savedInstanceState.getBoolean(FILTERS_CHANGED);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_list_actions, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The block is skipped when the sort actions are not in the menu; a PRICE sort checks the
        // price item, and every other value, RECENCY included, checks the recency item.
        if (menu.findItem(R.id.action_sort_price) != null) {
            final ListingAdapter.Sort sort = mAccountManager.getSearchListSort();
            switch (sort) {
                case PRICE:
                    menu.findItem(R.id.action_sort_price).setChecked(true);
                    break;
                case RECENCY:
                default:
                    menu.findItem(R.id.action_sort_recency).setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the menu makes onPrepareOptionsMenu check the item for the stored sort again.
        getActivity().invalidateOptionsMenu();
        // Reloads the list from the arguments on every resume, not only the first.
        getClusters();

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        // Registered here and unregistered in onPause, so updates arrive only while the fragment
        // is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(InventoryDbHelper.INTENT_INVENTORY_DB_UPDATE));
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Handler for receiving inventory db updates in order
     * to refresh our listing data.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignores the broadcast once the fragment is detached or has no activity, and checks
            // the action again even though the filter admits only this one.
            if (!isDetached() && getActivity() != null && intent.getAction() != null &&
                    intent.getAction().equals(InventoryDbHelper.INTENT_INVENTORY_DB_UPDATE)) {
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
            }
        }
    };

    protected void getClusters() {
        // Loading stays on screen if the arguments hold no cluster list, since nothing else is
        // started.
        mEmptyView.displayLoading();

        final ArrayList<LovelyCluster> clusters = getArguments().getParcelableArrayList(CLUSTER_LIST);
        if (clusters != null) {
            // onClustersResultAvailable here does not use the viewport, zoom or state, so zeros
            // are passed.
            onClustersResultAvailable(clusters, 0, 0, 0, 0);
        }
    }

    @Override
    protected void getSearchClusters(int providerViewportWidth, int providerViewportHeight, int zoom, int providerState) {
        // nothing to do
    }

    @Override
    protected String getScreenName() {
        return "Search List";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three actions handled here; other items go to the superclass, whose
        // answer is returned.
        boolean isHandled = true;

        switch (item.getItemId()) {
            case R.id.action_sort_recency:
                item.setChecked(true);
                // The sort is stored before onSortChanged because the task reads the stored value
                // when it runs.
                mAccountManager.setSearchListSort(ListingAdapter.Sort.RECENCY);
                onSortChanged();
                mTrackingUtil.trackSortClick(ListingAdapter.Sort.RECENCY);
                break;
            case R.id.action_sort_price:
                item.setChecked(true);
                mAccountManager.setSearchListSort(ListingAdapter.Sort.PRICE);
                onSortChanged();
                mTrackingUtil.trackSortClick(ListingAdapter.Sort.PRICE);
                break;
            case R.id.action_add:
                mTrackingUtil.trackCreateAlertClick("from search list");
                NavigationUtil.launchCreateAlertActivity(getActivity());
                break;
            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }

        return isHandled;
    }

    /**
     * Handle work for Price/Published date selection.
     */
    private void onSortChanged() {
        // Sorts a copy of the adapter's items, so the background sort does not reorder the list
        // returned by getItems; with no items no task is started.
        List<LovelyInventory> inventories = new ArrayList<>(mAdapter.getItems());
        if (!inventories.isEmpty()) {
            new PrepareInventories().execute(inventories);
        }
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.search;
    }

    @Override
    protected void onClustersResultAvailable(List<LovelyCluster> lovelyClusters, int providerViewportWidth,
                                             int providerViewportHeight, int zoom, int providerState) {
        // Clears any sticky message on the feedback bar before the new results are shown.
        mFeedbackBarHelper.clearSticky();
        //scrub the clusters for duplicate inventories
        List<LovelyInventory> lovelyInventories = new ArrayList<>();
        for (LovelyCluster lovelyCluster : lovelyClusters) {
            for (LovelyInventory lovelyInventory : lovelyCluster.getLovelyInventories()) {
                // contains uses LovelyInventory.equals and keeps the first copy; clusters [A, B]
                // and [B, C] give [A, B, C]. Each check scans the list, so the cost grows with the
                // square of the count.
                if (!lovelyInventories.contains(lovelyInventory)) {
                    lovelyInventories.add(lovelyInventory);
                }
            }
        }
        new PrepareInventories().execute(lovelyInventories);
    }

    @Override
    protected void onClustersFailed(Throwable error) {
        String message = LovelySubscriber.getErrorMessage(error, getActivity().getResources());
        mFeedbackBarHelper.showError(message, true);
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only an OK result from the search-bundle screen is handled; other request codes and
            // results are left to the superclass call above.
            case NavigationUtil.REQUEST_CODE.SEARCH_BUNDLE_CHANGED:
                if (resultCode == Activity.RESULT_OK) {
                    onSearchBundleChanged(data);
                }
                break;
        }
    }

    private void onSearchBundleChanged(Intent data) {
        // Empties the list and records the change in mFiltersChanged, which is kept across
        // re-creation through the saved state.
        mAdapter.clear();
        mFiltersChanged = true;
    }

    private void fillListAdapter(List<LovelyInventory> inventories) {
        // A null list keeps the current items.
        if (inventories != null) {
            mAdapter.updateItems(inventories);
        }
        // Runs after every fill, moving the empty view off the loading state set in getClusters;
        // the ListView shows it only while the adapter is empty.
        mEmptyView.displayEmptyView(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(FILTERS_CHANGED, mFiltersChanged);
    }

    /**
     * Opens the listing details for the clicked list item.
     *
     * @param listView Listview
     * @param view     Instance of the view that was clicked on (list item)
     * @param position Which item in the list was clicked
     * @param id       Id of item
     */
    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        ListingAdapter listingAdapter = (ListingAdapter) listView.getAdapter();
        // The adapter builds the details intent for the clicked position; the origin extra names
        // the search list as the source.
        Intent intent = listingAdapter.generateListingDetailsIntent(position);
        intent.putExtra("origin", "from_search");
        startActivity(intent);
    }

    /**
     * Sorts off the main thread and passes the result to fillListAdapter on the main thread; the
     * given list is sorted in place and returned as is.
     */
    protected class PrepareInventories extends AsyncTask<List<LovelyInventory>, Void, List<LovelyInventory>> {
        @SafeVarargs
        @Override
        protected final List<LovelyInventory> doInBackground(List<LovelyInventory>... listingsVarargs) {
            // Only the first argument is used; both callers pass a single list to execute.
            List<LovelyInventory> listings = listingsVarargs[0];

            // The stored sort order is applied on every run, so the list always follows the
            // checked menu item.
            if (mAccountManager.getSearchListSort() == ListingAdapter.Sort.PRICE) {
                Collections.sort(listings, new ListingAdapter.PriceComparator());
            } else if (mAccountManager.getSearchListSort() == ListingAdapter.Sort.RECENCY) {
                // Any other stored sort value leaves the list in its incoming order.
                Collections.sort(listings, new ListingAdapter.PublishedDateComparator());
            }
            return listings;
        }

        @Override
        protected void onPostExecute(List<LovelyInventory> listings) {
            ListingFragment.this.fillListAdapter(listings);
        }
    }
}
