/*
 * Shows the signed-in user's favorite listings in a swipe-to-dismiss list and keeps them in step
 * with the server and the local inventory database. Views are bound in onCreateView, the empty
 * placeholder is built in onViewCreated, and the adapter is set up in onActivityCreated. That runs
 * before onResume, whose resume step needs the adapter. Each resume, and each authentication
 * broadcast received while resumed, reloads the list through getFavorites, which saves the result
 * locally and hands it to the adapter. A swipe removes a row at once, but the server delete in
 * sendRemoveFavorite starts only when undo is no longer offered.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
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
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.adapter.FavoriteAdapter;
import com.welbetix.android.adapter.ListingAdapter;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyCategoryType;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.db.InventoryDb;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.ObservableUtil;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.welbetix.android.view.EmptyView;
import com.squareup.picasso.Picasso;

import de.timroes.android.listview.EnhancedListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FavoriteFragment extends BaseFragment {

    private static final String TAG = "FavoriteFragment";

    /**
     * These fields are written directly by the inject adapter, which is why they are
     * package-visible and not private.
     */
    @Inject Picasso mPicasso;
    @Inject FeedbackBarContainer mFeedbackBarContainer;
    @Inject FormatUtil mFormatUtil;
    @Inject PicturesUrlFormatter mPicturesUrlFormatter;
    @Inject PriceFormatter mPriceFormatter;
    @Inject InventoryWrapper mInventoryWrapper;

    @InjectView(R.id.listview)
    EnhancedListView mEnhancedListView;
    @InjectView(android.R.id.empty)
    EmptyView mEmptyView;
    @InjectView(R.id.bottom_action)
    TextView mBottomActionView;

    /**
     * Created in onActivityCreated and used by the receiver, resume and every list callback; it is
     * null before then, and the receiver checks for that.
     */
    private ListingAdapter mAdapter = null;
    private FeedbackBar mFeedbackBarHelper;
    /**
     * Holds the favorites load in progress, so that a new load or onDestroy can cancel it.
     */
    private Subscription mFavoritesSubscription = null;
    /**
     * Holds only the latest delete request: each discard overwrites it, and onDestroy cancels
     * whichever one it holds.
     */
    private Subscription mDeleteFavoriteSubscription = null;

    // Our broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        // Registered only between onResume and onPause, and before touching the adapter or views
        // it still checks that the fragment is attached to an activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDetached() && getActivity() != null) {
                // A database update only redraws the rows already held and sends no request. An
                // authentication event reruns the whole resume path, so a user who has just signed
                // in gets their favorites loaded.
                if("com.welbetix.android.data.db.INTENT_INVENTORY_DB_UPDATE".equals(intent.getAction())) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                else if ("action_authenticated".equals(intent.getAction())){
                    resume();
                }
            }

        }
    };

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity's inflater is used instead of the one passed in; attachToRoot is false
        // because the fragment manager adds the returned view itself.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.list_dismissable_layout, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTrackingEnabled(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, activity);

        // The adapter reads through the same inventory database helper that onFavoriteSuccess
        // writes to. It must exist before onResume, because resume either clears it or fills it.
        mAdapter = new FavoriteAdapter(activity, mSearchManager.getInventoryDbHelper(), mPicasso, mFormatUtil, mPicturesUrlFormatter, mPriceFormatter, mInventoryWrapper);
        mEnhancedListView.setAdapter(mAdapter);
        mEnhancedListView.setDismissCallback(new EnhancedListView.OnDismissCallback() {

            @Override
            public EnhancedListView.Undoable onDismiss(EnhancedListView enhancedListView, final int position) {
                // The row leaves the adapter straight away, and the item and position are captured
                // so the returned Undoable can later put it back or delete it for good.
                final LovelyInventory item = mAdapter.getItem(position);
                mAdapter.remove(position);
                mAdapter.notifyDataSetChanged();

                // Track this event
                mTrackingUtil.trackFavorite(false);

                return new EnhancedListView.Undoable() {
                    @Override
                    public void undo() {
                        // The position is clamped because the list may have shrunk while undo was
                        // offered. For example, a row removed at 4 from a list that now holds 3
                        // items goes back at 0, while one removed at 3 goes back at the end, at
                        // index 3.
                        int pos = (position > mAdapter.getCount()) ? 0 : position;

                        mAdapter.insert(pos, item);
                        mAdapter.notifyDataSetChanged();
                    }
                    @Override
                    public String getTitle() {
                        return "Property unfavorited";
                    }
                    @Override
                    public void discard() {
                        // Only here, once undo is no longer offered, does the removal reach the
                        // server and the local database.
                        sendRemoveFavorite(item, position);
                    }
                };
            }
        });

        mEnhancedListView.enableSwipeToDismiss();
        mEnhancedListView.setSwipeDirection(EnhancedListView.SwipeDirection.START);
        // The undo bar hides after 3200 ms.
        mEnhancedListView.setUndoHideDelay(3200);
        mEnhancedListView.setRequireTouchBeforeDismiss(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list shows mEmptyView whenever the adapter holds no rows, so the placeholder set up
        // below is what signed-out users and users without favorites see.
        mEnhancedListView.setEmptyView(mEmptyView);

        // Signed-in and signed-out states get the same texts, but each call inflates its own
        // placeholder row, since one view can sit in only one parent.
        mEmptyView.getLayoutHolder().setupLoggedInResources(1, R.string.upsell_favorites_title, R.string.upsell_favorites_text,
                generateEmptyPlaceholderView(view.getContext(), mEmptyView.getPlaceholderRoot()));

        mEmptyView.getLayoutHolder().setupLoggedOutResources(1, R.string.upsell_favorites_title, R.string.upsell_favorites_text,
                generateEmptyPlaceholderView(view.getContext(), mEmptyView.getPlaceholderRoot()));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered here and removed in onPause, so broadcasts sent while paused
        // are missed. resume below reloads anyway, so a sign-in or data change made in the
        // meantime still shows up.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welbetix.android.data.db.INTENT_INVENTORY_DB_UPDATE");
        intentFilter.addAction("action_authenticated");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, intentFilter);

        resume();
    }

    /**
     * Shared by onResume and the authentication broadcast. It picks the empty-view state for the
     * current login, then either starts a network load or, for a signed-out user, clears the list
     * so an earlier user's favorites do not stay visible.
     */
    private void resume () {
        // Check if this user has authenticated
        boolean loggedIn = mAccountManager.isLoggedIn();
        mEmptyView.displayEmptyView(loggedIn);

        if (loggedIn) {
            getFavorites();
        } else {
            mAdapter.clear();
        }

        if(mBottomActionView != null){
            updateBottomButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    protected String getScreenName() {
        return "Favorites Tab";
    }

    /**
     * Loads all pages of the user's favorites on the io scheduler and shows them on the main thread.
     */
    protected void getFavorites() {

        // The loading state stays until either subscriber callback switches the empty view back,
        // through showFavorites on success or directly on error.
        mEmptyView.displayLoading();

        // The user id is read once, so every page of one load is requested for the same user.
        String userId = mAccountManager.getUserId();

        // The network call
        Observable<List<LovelyFavorite>> lovelyFavoriteListObservable =
                ObservableUtil.unpagedRequestResult(new Func1<Integer, Observable<LovelyResultPage<LovelyFavorite>>>() {
                    @Override
                    public Observable<LovelyResultPage<LovelyFavorite>> call(Integer pageId) {
                        // Called with each page id the paging helper asks for; the helper joins
                        // the pages into the single list that onNext receives.
                        return mLovelyService.getFavorites(userId, pageId);
                    }
                });

        // The binding stops delivery once the fragment is gone. Each resume starts a new request
        // and unsubscribes the one before, so a late answer never overwrites a newer list.
        if (mFavoritesSubscription != null) {
            mFavoritesSubscription.unsubscribe();
        }
        // The request runs on the io scheduler and every callback runs on the main thread, so the
        // callbacks may touch views and the adapter directly.
        mFavoritesSubscription = AppObservable.bindFragment(this, lovelyFavoriteListObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new LovelySubscriber<List<LovelyFavorite>>(getActivity(), mFeedbackBarHelper) {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure, the error goes to the feedback bar and the empty
                                // view leaves its loading state for the current login's state,
                                // while the adapter keeps whatever rows it held before.
                                String errorMsg = getErrorMessage(e, getResources());
                                mFeedbackBarHelper.showError(errorMsg, true);
                                mEmptyView.displayEmptyView(mAccountManager.isLoggedIn());
                            }

                            @Override
                            public void onNext(List<LovelyFavorite> favorites) {
                                // Clears any sticky message, such as an error left by an earlier
                                // failed load, before the new list is shown.
                                mFeedbackBarHelper.clearSticky();
                                onFavoriteSuccess(favorites);
                            }
                        });
    }

    /**
     * Takes each favorite's inventory in the order received, saves the raw favorites through
     * replaceFavorites, then shows the inventories. An empty result still goes through and
     * replaces the stored favorites.
     */
    private void onFavoriteSuccess(List<LovelyFavorite> favorites) {
        mFeedbackBarHelper.clearSticky();

        // Convert the favorites to inventories
        List<LovelyInventory> favoriteList = new ArrayList<>();
        for(LovelyFavorite favorite : favorites) {
            LovelyInventory inventory = favorite.getInventory();
            favoriteList.add(inventory);
        }

        // Save this to our local database
        mSearchManager.getInventoryDbHelper().replaceFavorites(getActivity(), favorites);

        showFavorites(favoriteList);
    }

    @Override
    public void onDestroy() {

        // Both requests are cancelled before super.onDestroy, so no callback reaches the adapter
        // or views after the fragment is gone.
        if (mFavoritesSubscription != null) {
            mFavoritesSubscription.unsubscribe();
        }

        if (mDeleteFavoriteSubscription != null) {
            mDeleteFavoriteSubscription.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {

    }

    private void updateBottomButton() {
        if(mBottomActionView != null){

            // The text follows the current login state, and the button is made visible in both
            // cases.
            if(mAccountManager.isLoggedIn()){
                mBottomActionView.setText(getString(R.string.favorites_button_text_signed_in));
            } else {
                mBottomActionView.setText(getString(R.string.favorites_button_text_signed_out));
            }

            mBottomActionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Jumps to the host's first tab; the cast requires the fragment to sit inside a
     * LovelyActivity.
     */
    @OnClick(R.id.bottom_action)
    public void onClickBottonActionButton() {
        ((LovelyActivity)getActivity()).getTabHost().setCurrentTab(0);
    }

    @OnItemClick(R.id.listview)
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The items come from the adapter attached to the clicked list. An expired listing is only
        // marked checked and does not open; any other listing opens its details screen, tagged
        // with origin from_favorites.
        ListingAdapter adapter = (ListingAdapter) adapterView.getAdapter();
        List<LovelyInventory> inventoryList = adapter.getItems();
        if(inventoryList.get(position).getExpired()){
            mEnhancedListView.setItemChecked(position, true);
        }
        else{
            Intent intent = adapter.generateListingDetailsIntent(position);
            intent.putExtra("origin", "from_favorites");
            startActivity(intent);
        }
    }

    /**
     * The empty view is refreshed after the items change, so it leaves the loading state and
     * matches the current login.
     */
    private void showFavorites(List<LovelyInventory> favorites) {

        mAdapter.updateItems(favorites);
        mEmptyView.displayEmptyView(mAccountManager.isLoggedIn());
    }

    private void sendRemoveFavorite(final LovelyInventory lovelyInventory, final int position) {
        // The delete needs the favorite id stored on the local row. If that id is null, no request
        // is sent and the row simply stays out of the list.
        InventoryDb inventoryDb = mSearchManager.getInventoryDbHelper().select(lovelyInventory);
        if (inventoryDb.getFavoriteId() != null) {

            // The network call
            Observable<LovelyFavorite> lovelyFavoriteObservable =
                    mLovelyService.deleteFavorite(mAccountManager.getUserId(), inventoryDb.getFavoriteId());

            // Unlike the load, a new delete does not cancel the previous one; it only replaces the
            // stored subscription.
            mDeleteFavoriteSubscription = AppObservable.bindFragment(this, lovelyFavoriteObservable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new LovelySubscriber<LovelyFavorite>(getActivity(), mFeedbackBarHelper) {
                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    // On error, restore the item into the ListView
                                    int pos = (position > mAdapter.getCount()) ? 0 : position;
                                    mAdapter.insert(pos, lovelyInventory);
                                    mAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onNext(LovelyFavorite lovelyFavorite) {
                                    super.onNext(lovelyFavorite);

                                    // Remove from the local database
                                    mSearchManager.getInventoryDbHelper().delete(getActivity(), inventoryDb, LovelyCategoryType.FAVORITE);
                                }
                            });
        }
    }

    // Generate Demo row_listing
    private View generateEmptyPlaceholderView(Context context, ViewGroup parent) {

        // Inflates a listing row, using the parent only for layout params without attaching to it.
        // It then fills the row with a fixed picture and placeholder texts and forces the bedroom
        // and bathroom icons and counts visible, so the empty state looks like a sample favorite.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_listing, parent, false);
        view.setBackgroundColor(getResources().getColor(R.color.full_page_background));

        final ImageView imageView = ButterKnife.findById(view, R.id.picture_imageview);
        imageView.setImageResource(R.drawable.favorites_empty);

        final TextView priceTextView = ButterKnife.findById(view, R.id.price_textview);
        priceTextView.setText(R.string.favorites_empty_string_price);

        final TextView addressTextView = ButterKnife.findById(view, R.id.address_textview);
        addressTextView.setText(R.string.favorites_empty_string_address);

        final TextView bedroomCountTextView = ButterKnife.findById(view, R.id.bedroom_count_textview);
        bedroomCountTextView.setText(R.string.favorites_empty_string_bed_count);

        final TextView bathroomCountTextView = ButterKnife.findById(view, R.id.bathroom_count_textview);
        bathroomCountTextView.setText(R.string.favorites_empty_string_bath_count);

        final TextView publishDateTextView = ButterKnife.findById(view, R.id.publish_date_textview);
        publishDateTextView.setText(R.string.favorites_empty_string_posted_time);

        final View bedroomImageView = ButterKnife.findById(view, R.id.bedroom_imageview);
        bedroomImageView.setVisibility(View.VISIBLE);

        final View bedroomCountView = ButterKnife.findById(view, R.id.bedroom_count_textview);
        bedroomCountView.setVisibility(View.VISIBLE);

        final View bathroomImageView = ButterKnife.findById(view, R.id.bathroom_imageview);
        bathroomImageView.setVisibility(View.VISIBLE);

        final View bathroomCountView = ButterKnife.findById(view, R.id.bathroom_count_textview);
        bathroomCountView.setVisibility(View.VISIBLE);

        return view;
    }

}
