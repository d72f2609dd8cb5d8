/*
 * Shows the full details of one inventory item, either a listing or a building, identified by an
 * id and type passed in the fragment arguments. onCreate reads those arguments, onCreateView binds
 * the views, and onActivityCreated prepares the map. onResume or setUserVisibleHint then calls
 * loadInventoryDetails, whose callbacks hand the result to onRequestResult for the shared sections
 * and to updateListing or updateBuilding for the type-specific ones. The favorite state comes from
 * mInventoryDb, a local database record that the request callbacks re-select after each change.
 * Contact, map, share and report actions launch other activities or dialogs and report back
 * through onActivityResult and the dialog callbacks.
 */
package com.welbetix.android.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnPageChange;
import butterknife.Optional;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welbetix.android.R;
import com.welbetix.android.activity.BaseActivity;
import com.welbetix.android.activity.FloorplanActivity;
import com.welbetix.android.activity.FullScreenPicturesActivity;
import com.welbetix.android.activity.ListingDetailsActivity;
import com.welbetix.android.activity.SendEmailActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyCategoryType;
import com.welbetix.android.data.api.model.LovelyFavorite;
import com.welbetix.android.data.api.model.LovelyFloorplan;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyInventoryContentType;
import com.welbetix.android.data.api.model.LovelyMessage;
import com.welbetix.android.data.api.model.LovelyOfficeHour;
import com.welbetix.android.data.api.model.LovelyViewed;
import com.welbetix.android.data.db.InventoryDb;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.IconGenerator;
import com.welbetix.android.util.InventoryWrapper;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.PicturesUrlFormatter;
import com.welbetix.android.util.PriceFormatter;
import com.welbetix.android.view.ExpandableView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class ListingDetailsFragment extends BaseFragment implements ISimpleDialogListener {

    /**
     * Fragment tag for the security-note dialog shown before the first contact; its positive
     * button returns through onPositiveButtonClicked.
     */
    public static final String SECURITY_DIALOG = "security_dialog";

    @Inject
    File mCacheDir;

    @Inject
    FeedbackBarContainer mFeedbackBarContainer;

    /**
     * These fields are filled by ButterKnife.inject in onCreateView and stay null before that
     * call, so no method that touches them may run before the view exists.
     */
    @InjectView(R.id.viewpager_container)
    ViewGroup mViewPagerContainer;
    @InjectView(R.id.price_textview)
    TextView mPriceTextView;
    @InjectView(R.id.verified_textview)
    TextView mVerifiedTextView;
    @InjectView(R.id.bathroom_count_textview)
    TextView mBathroomsTextView;
    @InjectView(R.id.bedroom_count_textview)
    TextView mBedroomsTextView;
    @InjectView(R.id.sqrft_count_textview)
    TextView mSquareFootageTextView;
    @InjectView(R.id.listing_container)
    View mListingContainer;
    @InjectView(R.id.get_directions_container)
    View mGetDirectionsContainer;
    @InjectView(R.id.get_directions_button_container)
    View mGetDirectionsButtonContainer;
    @InjectView(R.id.listing_info)
    View mListingInfo;
    @InjectView(R.id.listing_body)
    LinearLayout mListingBody;
    @InjectView(R.id.progress_bar)
    View mProgressBar;
    @InjectView(R.id.publish_date_textview)
    TextView mPublishDateTextView;
    @InjectView(R.id.amenities_container)
    View mAmenitiesContainer;
    @InjectView(R.id.amenities_gridview)
    GridView mAmenitiesGridView;
    @InjectView(R.id.description_content)
    TextView mDescriptionTextView;
    @InjectView(R.id.mapview)
    MapView mMapView;
    @InjectView(R.id.floorplan_section_title)
    TextView mFloorplanHeaderTextView;
    @InjectView(R.id.floorplans_container)
    View mFloorplansContainer;
    @InjectView(R.id.floorplans_expandableView)
    ExpandableView mFloorplansExpandableView;
    @InjectView(R.id.office_hours_container)
    View mOfficeHoursContainer;
    @InjectView(R.id.office_hours_expandableView)
    ExpandableView mOfficeHoursExpandableView;
    @InjectView(R.id.favorite_imageview)
    ToggleButton mFavoriteToggleButton;
    @InjectView(R.id.contact_bar)
    View mContactBar;
    @InjectView(R.id.contact_button_divider)
    View mContactButtonDivider;
    @InjectView(R.id.email_button)
    ViewGroup mEmailButton;
    @InjectView(R.id.phone_button)
    ViewGroup mPhoneButton;
    @InjectView(R.id.pictures_viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.no_picture_imageview)
    ImageView mNoPictureImageView;
    @InjectView(R.id.viewpager_indicator)
    TextView mViewPagerIndicator;

    @Inject
    FormatUtil mFormatUtil;
    @Inject
    PicturesUrlFormatter mPicturesUrlFormatter;
    @Inject
    PriceFormatter mPriceFormatter;
    @Inject
    InventoryWrapper mInventoryWrapper;

    private static final String TAG = "Inventory View";

    /**
     * Argument keys; the same keys are reused in the message, contact and report bundles, where
     * INVENTORY_TYPE always holds an enum constant name such as LISTING.
     */
    public static final String INVENTORY_ID = "inventory_id";
    public static final String INVENTORY_TYPE = "inventory_type";

    /**
     * Overwritten from the arguments in onCreate, so the empty default only stands if the
     * INVENTORY_ID argument is absent.
     */
    private String mInventoryId = "";
    private LovelyInventoryContentType mInventoryType;
    /**
     * Marker icon built once in onActivityCreated and reused for the listing marker; it stays null
     * when the map was unavailable at that point.
     */
    private BitmapDescriptor mBitmapDescriptor = null;
    /**
     * Null until a request succeeds or saved state is restored; onResume and setUserVisibleHint
     * use null to decide whether to load, and the options menu only offers sharing once it is set.
     */
    private LovelyInventory mLovelyInventory;
    /**
     * Local database record for this item, the single source of isFavorited; it is replaced by a
     * fresh select after every favorite, unfavorite or viewed request.
     */
    private InventoryDb mInventoryDb;
    private FeedbackBar mFeedbackBarHelper;
    /**
     * True between onResume and onPause, so setUserVisibleHint only loads or tracks once the
     * fragment is running.
     */
    private boolean mIsResumed = false;
    /**
     * Marks a page that onResume itself loaded, so the visibility hint that follows is not counted
     * as a swipe and does not start a second load.
     */
    private boolean mListingLoadedFromOnResume = false;

    /**
     * Photo entries containing this substring are taken as full URLs; all others are expanded
     * through mPicturesUrlFormatter in onRequestResult.
     */
    private static final String URL_PROTOCOL = "http";

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The feedback bar helper is fetched per fragment and activity; every success, error and
        // sticky message below goes through it, so nothing may show feedback before this line has
        // run.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());

        Point size = new Point();
        WindowManager windowManager = getActivity().getWindowManager();

        windowManager.getDefaultDisplay().getSize(size);
        int measuredScreenHeight = size.y;

        // The picture pager's container gets half the screen height; for a 1920 px tall display
        // the height becomes 1920 / 2 = 960 px. The params object is changed in place.
        ViewGroup.LayoutParams params = mViewPagerContainer.getLayoutParams();
        params.height = measuredScreenHeight / 2;

        // Initialize the Maps API before using the MapView
        MapsInitializer.initialize(getActivity());

        // MapView needs every lifecycle call forwarded to it, and this is the first; onResume,
        // onPause, onLowMemory, onDestroy and onSaveInstanceState follow below. Passing null
        // restores no earlier map state.
        mMapView.onCreate(null);
        mMapView.setClickable(true);
        // getMap() returns null when the map cannot be created, so every map step below, and in
        // onRequestResult, is guarded by this check.
        if (mMapView.getMap() != null) {
            // Disables all gestures
            mMapView.getMap().getUiSettings().setAllGesturesEnabled(false);

            // The listing marker is drawn as a cluster-style bubble: a framed layout and a layered
            // background whose inner shape is tinted with the default marker color.
            IconGenerator childClusterIconGenerator = new IconGenerator(getActivity());
            FrameLayout childClusterView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.cluster_marker, null);
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            childClusterView.setLayoutParams(childLayoutParams);
            childClusterIconGenerator.setContentView(childClusterView);
            childClusterIconGenerator.setTextAppearance(R.style.ClusterIcon_TextAppearance);

            LayerDrawable childLayerDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable
                    .cluster_child_background);
            GradientDrawable childClusterMarkerDrawable = (GradientDrawable) childLayerDrawable.findDrawableByLayerId(R.id
                    .marker_inner_shape);
            childClusterMarkerDrawable.setColor(getResources().getColor(R.color.marker_default));

            childClusterIconGenerator.setBackground(childLayerDrawable);
            // makeIcon renders the bubble with empty text, giving a plain icon that
            // onRequestResult places at the listing's coordinates.
            mBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(childClusterIconGenerator.makeIcon(""));

            // Transparent map implementation
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                setMapTransparent(mMapView);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.listing_details_layout, container, false);

        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setHasOptionsMenu lets onCreateOptionsMenu add the share action once data has loaded.
        setHasOptionsMenu(true);
        setTrackingEnabled(false);

        Bundle args = getArguments();

        // The type argument is required. valueOf below throws IllegalArgumentException when the
        // string is not an exact LovelyInventoryContentType constant name, and a missing arguments
        // bundle fails on the first getString.
        if (args.getString(INVENTORY_TYPE) == null) {
            throw new IllegalStateException("LISTING_TYPE should be provided in the bundle as name" +
                    " of the ListingType enum.");
        }

        mInventoryId = args.getString(INVENTORY_ID);
        mInventoryType = LovelyInventoryContentType.valueOf(args.getString(INVENTORY_TYPE));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (mLovelyInventory != null && mLovelyInventory.getAbsoluteUrl() != null) {
            inflater.inflate(R.menu.listing_details_fragment_actions, menu);
            MenuItem item = menu.findItem(R.id.menu_item_share);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    String title = getResources().getString(R.string.share_this_listing_via);
                    Intent intent = getShareIntent();
                    Intent chooser = Intent.createChooser(intent, title);

                    // Verify that the intent will resolve to an activity
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        mTrackingUtil.trackShare();

                        startActivity(chooser);
                    }

                    return true;
                }
            });
        }
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle args) {
    }

    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();

        if (getUserVisibleHint() && mLovelyInventory == null) {
            // Set before the load so that the visibility hint which may follow for this same page
            // is not counted as a swipe and does not load again.
            mListingLoadedFromOnResume = true;

            loadInventoryDetails();
        }

        mIsResumed = true;
    }

    /**
     * Builds a key object carrying only the id and type, looks up the local record with it, and
     * chooses the request. A favorited item is fetched through its favorite id, and the favorite
     * carries the inventory; otherwise the listing or building endpoint is called. Any other type
     * sends no request.
     */
    private void loadInventoryDetails() {
        LovelyInventory lovelyInventory = new LovelyInventory();
        lovelyInventory.setId(mInventoryId);
        lovelyInventory.setContentType(mInventoryType);

        mInventoryDb = mSearchManager.getInventoryDbHelper().select(lovelyInventory);

        // If favorited, load the inventory from the favorite
        if(isFavorited()) {
            mLovelyService.getFavorite(mAccountManager.getUserId(), mInventoryDb.getFavoriteId(),
                    new FavoriteDetailsRequestCallback());
        } else {
            if(mInventoryType == LovelyInventoryContentType.LISTING) {
                mLovelyService.getListing(mInventoryId, new ListingDetailsRequestCallback());
            } else if(mInventoryType == LovelyInventoryContentType.BUILDING) {
                mLovelyService.getBuilding(mInventoryId, new BuildingDetailsRequestCallback());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mMapView.onPause();

        mIsResumed = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && mIsResumed && !mListingLoadedFromOnResume) {
            mTrackingUtil.trackSwipe();

            if (mLovelyInventory == null) {
                loadInventoryDetails();
            } else {
                setTitles(mLovelyInventory);
            }
        }
        // Once the page that onResume loaded is left, coming back to it is a swipe like any other.
        if (!isVisibleToUser) {
            mListingLoadedFromOnResume = false;
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (mLovelyInventory == null && savedInstanceState != null) {
            mLovelyInventory = savedInstanceState.getParcelable("listing");

            if (mLovelyInventory != null) {
                onRequestResult(mLovelyInventory);

                if (mLovelyInventory.getContentType() == LovelyInventoryContentType.LISTING) {
                    updateListing(mLovelyInventory);
                } else if (mLovelyInventory.getContentType() ==
                        LovelyInventoryContentType.BUILDING ) {
                    updateBuilding(mLovelyInventory);
                }
            }
        }
    }

    /**
     * Replaces the action bar's title and subtitle with a custom two-line view. Buildings show
     * their title and listings their location title, with the subtitle formatted from city and
     * state. A null item falls back to the activity title with the subtitle hidden.
     */
    private void setTitles(LovelyInventory lovelyInventory) {
        FragmentActivity activity = getActivity();
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setTitle(null);
        actionBar.setSubtitle(null);

        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View actionBarCustomView = inflater
                .inflate(R.layout.action_bar_title_item, null);

        actionBar.setCustomView(R.layout.action_bar_title_item);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarCustomView);

        TextView title = ButterKnife.findById(actionBarCustomView, R.id.action_bar_title);
        TextView subtitle = ButterKnife.findById(actionBarCustomView, R.id.action_bar_subtitle);

        if (lovelyInventory == null) {
            title.setText(activity.getTitle());
            subtitle.setVisibility(View.GONE);
        } else {
            title.setText(mInventoryType == LovelyInventoryContentType.BUILDING ?
                    lovelyInventory.getTitle() :
                lovelyInventory.getLocationTitle());
            subtitle.setText(getString(R.string.city_and_state, lovelyInventory.getCity(),
                    lovelyInventory.getState()));
            subtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        mMapView.onSaveInstanceState(outState);
        outState.putParcelable("listing", mLovelyInventory);
    }

    @OnClick(R.id.favorite_imageview)
    public void onFavoriteButtonClick() {
        onFavoriteButtonClick(mFavoriteToggleButton, false);
        mTrackingUtil.trackFavorite(isFavorited());
    }

    /**
     * Logged-out users are sent to sign up with FAVORITE_LISTING_AFTER_LOGIN, and onActivityResult
     * returns here with forceFavorite true. Logged-in users get the toggle and the feedback
     * message updated at once, before the server answers. Adding posts the item's id and content
     * type; removing deletes by the favorite id held in mInventoryDb, so it needs a loaded local
     * record.
     */
    private void onFavoriteButtonClick(ToggleButton favoriteButton, boolean forceFavorite) {
        if (this.getActivity() != null) {
            // If the user if not currently logged in, we log them in.
            if (!mAccountManager.isLoggedIn()) {
                NavigationUtil.launchAuthenticateActivity(this.getActivity(), this,
                        "signup", NavigationUtil.REQUEST_CODE.FAVORITE_LISTING_AFTER_LOGIN);
            } else {
                boolean isFavoritting;

                // If we want to force the favoriting, we favorite the listing. Otherwise, we check
                // first to see if it is already favorited.
                if (forceFavorite) {
                    isFavoritting = true;
                } else {
                    isFavoritting = !isFavorited();
                }
                mFavoriteToggleButton.setChecked(isFavoritting);

                if (isFavoritting) {
                    mFeedbackBarHelper.showSuccess(R.string.favorite_added, false);
                    mGeneralPreferences.setHasFavoritedListing(true);

                    // Post will asynchronously set isFavorited to true when succeeded
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("object_id", mLovelyInventory.getId());
                    params.put("content_type", mLovelyInventory.getContentType().strName());
                    mLovelyService.createFavorite(
                            mAccountManager.getUserId(),
                            params,
                            new FavoriteRequestCallback());
                } else {
                    mFeedbackBarHelper.showSuccess(R.string.favorite_removed, false);

                    mLovelyService.deleteFavorite(mAccountManager.getUserId(),
                            mInventoryDb.getFavoriteId(),
                            new UnfavoriteRequestCallback(mInventoryDb));
                }
            }
        }
    }

    @OnClick(R.id.email_button)
    public void onEmailButtonClick() {
        mTrackingUtil.trackEmailClicked(getActivity(), mInventoryId);

        FragmentActivity activity = getActivity();

        if (mAccountManager.isFirstContact() && ((BaseActivity) activity).isAllowingCommit() &&
                mGeneralPreferences.shouldDisplaySecurityNoteMessage()) {
            SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                    .setTitle(R.string.security_note_title)
                    .setMessage(R.string.security_note_message)
                    .setPositiveButtonText(R.string.ok)
                    .setTargetFragment(this, NavigationUtil.REQUEST_CODE.SECURITY_MESSAGE)
                    .setTag(SECURITY_DIALOG)
                    .show();
        } else {
            startContactActivity();
        }
    }

    private void startContactActivity() {
        // An email ending in "craigslist.org" opens an external mail app. Any other or missing
        // email opens SendEmailActivity for a result, which comes back as SEND_MESSAGE in
        // onActivityResult and is then posted by sendMessage.
        if (!isInAppContact(mLovelyInventory)) {
            startActivity(getEmailContactIntent(mLovelyInventory));
        } else {
            startActivityForResult(getInAppContactIntent(mLovelyInventory, mInventoryType),
                    NavigationUtil.REQUEST_CODE.SEND_MESSAGE);
        }
    }

    @Override
    protected String getScreenName() {
        return "Full Listing";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case NavigationUtil.REQUEST_CODE.SEND_MESSAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the returned intent must carry the message bundle; its extras
                    // are read without a null check.
                    Bundle messageBundle = data.getExtras().getBundle(SendEmailFragment.MESSAGE_BUNDLE);
                    // Saving the item along with the message is offered only when it is not
                    // already favorited; logged-out users can neither favorite nor attach a renter
                    // card, so both are forced off.
                    boolean isFavoriting = !isFavorited();

                    // If the user is not logged in, they cannot favorite, and the renter card
                    // is not attached.
                    if (!mAccountManager.isLoggedIn()) {
                        messageBundle.putBoolean("is_renter_card_attached", false);
                        isFavoriting = false;
                    }

                    sendMessage(messageBundle, isFavoriting);
                }
                break;
            case NavigationUtil.REQUEST_CODE.FAVORITE_LISTING_AFTER_LOGIN:
                // After a successful login the item is favorited without re-checking its state. If
                // the login was abandoned, the toggle that flipped on the original click is reset
                // to unchecked.
                if (mAccountManager.isLoggedIn()) {
                    onFavoriteButtonClick(mFavoriteToggleButton, true);
                } else {
                    mFavoriteToggleButton.setChecked(false);
                }
                break;
        }
    }

    private void sendMessage(Bundle messageBundle, boolean markAsFavorite) {
        // The sticky "sending" message stays until other feedback replaces it or onRequestResult
        // clears sticky messages. Name and email fields are copied only when the bundle carries
        // them, while body, renter-card flag, type and id are always sent.
        mFeedbackBarHelper.showStickyInfo(R.string.sending_message);

        HashMap<String, Object> postDataMap = new HashMap<>();
        if (messageBundle.containsKey("first_name")) {
            postDataMap.put("first_name", messageBundle.getString("first_name"));
        }
        if (messageBundle.containsKey("last_name")) {
            postDataMap.put("last_name", messageBundle.getString("last_name"));
        }
        if (messageBundle.containsKey("email")) {
            postDataMap.put("email", messageBundle.getString("email"));
        }
        boolean attachRenterCard = messageBundle.getBoolean("is_renter_card_attached");
        String inventoryId = messageBundle.getString(INVENTORY_ID);
        postDataMap.put("body", messageBundle.getString("body"));
        postDataMap.put("is_renter_card_attached", attachRenterCard);
        // The content type is the enum name lowercased, for example LISTING becomes listing; a
        // missing type string throws here.
        postDataMap.put("content_type", messageBundle.getString(INVENTORY_TYPE).toLowerCase());
        postDataMap.put("object_id", inventoryId);
        mLovelyService.createMessage(
                postDataMap,
                new MessageRequestCallback(markAsFavorite));
        // The send is tracked when the request is made, not when the server confirms it.
        mTrackingUtil.trackEmailSent(getActivity(), inventoryId, attachRenterCard);
    }

    private Intent getInAppContactIntent(LovelyInventory lovelyInventory,
                                         LovelyInventoryContentType type) {
        Intent intent = new Intent(getActivity(), SendEmailActivity.class);
        // Carries the header text for the message screen plus the id and type. The type is stored
        // with name() so the returned bundle can be read back by valueOf and lowercased in
        // sendMessage.
        Bundle extras = new Bundle(4);
        extras.putString(SendEmailFragment.EXTRA_TITLE, type == LovelyInventoryContentType.BUILDING ?
                lovelyInventory.getTitle() :
            lovelyInventory.getLocationTitle());
        extras.putString(SendEmailFragment.EXTRA_SUBTITLE, getString(R.string.city_and_state, lovelyInventory.getCity(), lovelyInventory.getState()));
        extras.putString(INVENTORY_ID, lovelyInventory.getId());
        extras.putString(INVENTORY_TYPE, type.name());
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Email Intent used when the listing's contact email is a craigslist address,
     * so the message is sent through an external email app.
     *
     * @see com.welbetix.android.fragment.ListingDetailsFragment#isInAppContact(com.welbetix
     * .android.data.api.model.LovelyInventory)
     */
    private Intent getEmailContactIntent(LovelyInventory lovelyInventory) {

        // The mailto URI carries only the address, with the item's location title as subject and a
        // body formatted with the building title or listing location title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                lovelyInventory.getEmail(), null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, lovelyInventory
                .getLocationTitle());

        String content_title = (lovelyInventory.getContentType() == LovelyInventoryContentType.BUILDING) ? lovelyInventory.getTitle() : lovelyInventory
                .getLocationTitle();
        String emailBody = String.format(getString(R.string.email_content), content_title);

        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);

        return Intent.createChooser(emailIntent, getText(R.string.send_email));
    }

    /**
     * If we cannot assume the contact is a craigslist.
     */
    private boolean isInAppContact(LovelyInventory lovelyInventory) {
        // A null email also counts as in-app contact. Example: an address ending in
        // "@craigslist.org" gives false, so startContactActivity opens the external mail app.
        return lovelyInventory.getEmail() == null ||
                !lovelyInventory.getEmail().endsWith("craigslist.org");
    }

    @OnClick({R.id.phone_button})
    public void onPhoneButtonClick() {
        // ACTION_CALL dials directly instead of opening the dialer. The phone button is only
        // visible when hasPhone() is true, which is what keeps getFormattedPhone meaningful here.
        mTrackingUtil.trackPhone(getActivity(), mInventoryId);

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
                mLovelyInventory.getFormattedPhone(), null));
        startActivity(intent);
    }

    private void onRequestResult(LovelyInventory lovelyInventory) {
        // Renders everything shared by listings and buildings and stores the item, so the options
        // menu can now offer sharing. Titles are set only when this page is the visible one, since
        // the action bar is shared by every page.
        mFeedbackBarHelper.clearSticky();
        mLovelyInventory = lovelyInventory;
        getActivity().invalidateOptionsMenu();

        if (getUserVisibleHint()) {
            setTitles(lovelyInventory);
        }

        List<String> imagesUrls = lovelyInventory.getPhotos();
        if (imagesUrls == null) {
            imagesUrls = new ArrayList<>(0);
        }

        // Each photo entry without "http" is replaced in the same list by its large image URL;
        // entries already holding a full URL are left as they are.
        int size = imagesUrls.size();
        for (int i = 0; i < size; i++) {
            if (!imagesUrls.get(i).contains(URL_PROTOCOL)) {
                imagesUrls.set(i, mPicturesUrlFormatter.formatLargeImageUrl(imagesUrls.get(i)));
            }
        }

        if (!imagesUrls.isEmpty()) {
            // The indicator is one-based; with five photos and the pager on item 0 it reads "1 /
            // 5", and onPageSelectedPictureViewpager keeps it current afterwards.
            mViewPagerIndicator.setText((mViewPager.getCurrentItem() + 1) + " / " + size);
            mViewPagerIndicator.setVisibility(View.VISIBLE);
            mViewPager
                    .setAdapter(new ImagePagerAdapter(this.getChildFragmentManager(), imagesUrls));
        } else {
            mNoPictureImageView.setVisibility(View.VISIBLE);
        }

        // Contact bar layout: with both email and phone the bar and divider show; with neither the
        // bar is hidden and the body loses its bottom padding; with just one the bar shows without
        // the divider.
        boolean hasEmail = lovelyInventory.getEmail() != null;

        mPhoneButton.setVisibility(lovelyInventory.hasPhone() ? View.VISIBLE : View.GONE);
        mEmailButton.setVisibility(hasEmail ? View.VISIBLE : View.GONE);

        if (hasEmail && lovelyInventory.hasPhone()) {
            mContactBar.setVisibility(View.VISIBLE);
            mContactButtonDivider.setVisibility(View.VISIBLE);
        } else if (!hasEmail && !lovelyInventory.hasPhone()){
            mContactBar.setVisibility(View.GONE);
            mListingBody.setPadding(0, 0, 0, 0);
        } else {
            mContactBar.setVisibility(View.VISIBLE);
            mContactButtonDivider.setVisibility(View.GONE);
        }

        // Map intent; coordinates are always formatted with a dot as decimal separator
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(Locale.US, "geo:0,0?q=%f,%f\u00a0(%s)",
                        lovelyInventory.getLatitude(),
                        lovelyInventory.getLongitude(),
                        lovelyInventory.getLocationTitle())));
        // The geo intent is checked once; when no app resolves it, map taps, marker taps and the
        // directions row start nothing, and the directions button is hidden.
        final boolean activityResolved = getActivity().getPackageManager().resolveActivity(
                intent, 0) != null;
        if (activityResolved) {
            if (mMapView.getMap() != null) {
                mMapView.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        startMapActivity(intent);
                    }
                });
            }

            mGetDirectionsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDirectionsActivity(intent);
                }
            });

            mGetDirectionsButtonContainer.setVisibility(View.VISIBLE);
        } else {
            mGetDirectionsButtonContainer.setVisibility(View.GONE);
        }

        mVerifiedTextView.setVisibility(mInventoryWrapper.getIsVerified(lovelyInventory) ? View.VISIBLE : View.GONE);

        // Amenity codes become grid cells; the section stays in its layout default state when the
        // list is empty, and a null list throws on size().
        List<Integer> amenitiesList = lovelyInventory.getAmenities();

        if (amenitiesList.size() != 0) {
            ArrayList<Amenity> amenities = new ArrayList<>(amenitiesList.size());
            for (Integer amenity : amenitiesList) {
                amenities.add(new Amenity(amenity));
            }
            mAmenitiesGridView.setAdapter(new AmenitiesAdapter(getActivity(),
                    R.layout.amenities_cell, amenities));
            mAmenitiesContainer.setVisibility(View.VISIBLE);
        }

        String description = lovelyInventory.getDescription();
        // A non-empty description is parsed as HTML so its markup is rendered; a null or empty one
        // shows the no-description text.
        if (description != null && !TextUtils.isEmpty(description)) {
            mDescriptionTextView.setText(Html.fromHtml(description));
        } else {
            mDescriptionTextView.setText(R.string.no_description);
        }

        mFavoriteToggleButton.setEnabled(true);
        // The toggle is enabled only now and is set from the stored favorite state, so it matches
        // mInventoryDb rather than any earlier tap.
        mFavoriteToggleButton.setChecked(isFavorited());

        if (mMapView.getMap() != null) {
            // Zoom level 15 is centered on the item; clear() removes any earlier marker before the
            // single new one is added, centered on its coordinates by the 0.5, 0.5 anchor.
            mMapView.getMap().moveCamera(CameraUpdateFactory
                    .newLatLngZoom(new LatLng(lovelyInventory.getLatitude(), lovelyInventory
                            .getLongitude()), 15));
            mMapView.getMap().clear();

            mMapView.getMap().addMarker(new MarkerOptions()
                    .position(new LatLng(
                            lovelyInventory.getLatitude(),
                            lovelyInventory.getLongitude()))
                    .anchor(0.5f, 0.5f)
                    .icon(mBitmapDescriptor));

            if (activityResolved) {
                mMapView.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        startMapActivity(intent);
                        // Returning false lets the map also run its default marker behavior after
                        // the map app is started.
                        return false;
                    }
                });
            }

            // The map view is made visible only while this page is the visible one.
            if (getUserVisibleHint()) {
                mMapView.setVisibility(View.VISIBLE);
            }
        }

        mListingContainer.setVisibility(View.VISIBLE);
    }

    @OnPageChange(value = R.id.pictures_viewpager,
            callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageSelectedPictureViewpager(int position) {
        // The position is zero-based; selecting position 2 of five photos shows "3 / 5". A missing
        // photo list counts as zero.
        List<String> imagesUrls = mLovelyInventory.getPhotos();
        mViewPagerIndicator.setText((position + 1) + " / " +
                (imagesUrls != null ? imagesUrls.size() : 0));
    }

    private void startDirectionsActivity(Intent intent) {
        mTrackingUtil.trackGetInventoryDirections();
        startActivity(intent);
    }

    private void startMapActivity(Intent intent) {
        mTrackingUtil.trackShowInventoryOnMap();
        startActivity(intent);
    }

    /**
     * Adds one table row per floorplan to the expandable view's content, each opening
     * FloorplanActivity with the floorplan at its captured index. Availability icons appear only
     * when the building reports availability at all, and then show available or unavailable per
     * floorplan. Rows are appended each time this runs.
     */
    private void updateFloorPlansSection(final LovelyInventory lovelyInventory) {
        if (lovelyInventory.getFloorplanSet() != null && !lovelyInventory.getFloorplanSet()
                .isEmpty()) {
            // The header reads the count followed by the plural label, for example "4 floorplans";
            // a single floorplan replaces it with the singular text below.
            mFloorplanHeaderTextView.setText(lovelyInventory.getFloorplanSet().size() + " " +
                    getResources().getString(R.string._floorplans));
            mFloorplansContainer.setVisibility(View.VISIBLE);
            TableLayout floorPlansTableLayout = (TableLayout) mFloorplansExpandableView
                    .getContent();

            Activity activity = getActivity();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < lovelyInventory.getFloorplanSet().size(); i++) {
                final int currentIndex = i;
                LovelyFloorplan lovelyFloorplan = lovelyInventory.getFloorplanSet().get(i);
                TableRow row = (TableRow) inflater.inflate(R.layout.row_floorplan, null, false);

                ImageView imageviewAvailable = ButterKnife.findById(row, R.id.row_floorplan_imageview_available);
                TextView textviewRowName = ButterKnife.findById(row, R.id.row_floorplan_textview_name);
                TextView textviewRowBed = ButterKnife.findById(row, R.id.row_floorplan_textview_bed);
                TextView textviewRowBath = ButterKnife.findById(row, R.id.row_floorplan_textview_bath);
                TextView textviewRowPrice = ButterKnife.findById(row, R.id.row_floorplan_textview_price);

                textviewRowName.setText(lovelyFloorplan.getTitle());
                textviewRowBed.setText(FormatUtil.formatBedCount(activity,
                        lovelyFloorplan.getBeds(), false));
                textviewRowBath.setText(FormatUtil.getFormattedFloat(activity,
                        lovelyFloorplan.getBaths()));
                textviewRowPrice.setText(
                        mPriceFormatter.getMinMaxPriceString(
                                getActivity(),
                                lovelyFloorplan.getMinPrice(),
                                lovelyFloorplan.getMaxPrice()));

                if (lovelyInventory.getHasAvailability() != null &&
                        lovelyInventory.getHasAvailability()) {
                    if (lovelyFloorplan.getAvailable() != null &&
                            lovelyFloorplan.getAvailable()) {
                        imageviewAvailable.setImageResource(R.drawable.ic_available);
                    } else {
                        imageviewAvailable.setImageResource(R.drawable.ic_unavailable);
                    }
                    imageviewAvailable.setVisibility(View.VISIBLE);
                } else {
                    imageviewAvailable.setVisibility(View.GONE);
                }

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FloorplanActivity.class);
                        intent.putExtra(FloorplanActivity.FLOORPLAN,
                                lovelyInventory.getFloorplanSet().get(currentIndex));
                        startActivity(intent);
                    }
                });

                floorPlansTableLayout.addView(row);
            }

            // Three or fewer rows fit without expanding: the footer is hidden, clicks are removed
            // and the table wraps its content. For example, 2 floorplans show fully, while 5 get
            // show more and show less labels swapped by the expand listener.
            if (lovelyInventory.getFloorplanSet().size() <= 3) {
                mFloorplansExpandableView.getFooterView().setVisibility(View.GONE);
                mFloorplansExpandableView.setOnClickListener(null);
                floorPlansTableLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                if (lovelyInventory.getFloorplanSet().size() == 1) {
                    TextView textViewFloorplan = ButterKnife.findById(mFloorplansContainer,
                            R.id.floorplan_section_title);
                    textViewFloorplan.setText(getString(R.string.one_floorplan));
                }
            } else {
                mFloorplansExpandableView.setOnExpandListener(new ExpandableView.OnExpandListener() {

                    @Override
                    public void onCollapse(View handle, View content) {
                        TextView buttonTextView = ButterKnife.findById(handle, R.id.floorplans_show_more_text);
                        buttonTextView.setText(getResources().getString(R.string.show_more));
                    }

                    @Override
                    public void onExpand(View handle, View content) {
                        TextView buttonTextView = ButterKnife.findById(handle, R.id.floorplans_show_more_text);
                        buttonTextView.setText(getResources().getString(R.string.show_less));
                    }
                });
            }
        }
    }

    private void updateOfficeHoursSection(LovelyInventory lovelyInventory) {
        // A null list counts as zero and leaves the section hidden. The threshold below uses the
        // full count, so four entries with one unreadable day show three rows but still collapse
        // behind show more.
        List<LovelyOfficeHour> lovelyOfficeHours = lovelyInventory.getFormattedOfficeHours();
        int officeHoursCount = lovelyOfficeHours == null ? 0 : lovelyOfficeHours.size();

        if (officeHoursCount > 0) {
            mOfficeHoursContainer.setVisibility(View.VISIBLE);
            TableLayout officeHoursTableLayout = (TableLayout) mOfficeHoursExpandableView.getContent();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);

            for (int i = 0; i < officeHoursCount; i++) {
                LovelyOfficeHour lovelyOfficeHour = lovelyOfficeHours.get(i);
                TableRow row = (TableRow) inflater.inflate(R.layout.row_office_hour, null, false);
                TextView textviewRowDay = ButterKnife.findById(row, R.id.row_office_hour_textview_day);
                TextView textviewRowTime = ButterKnife.findById(row, R.id.row_office_hour_textview_time);

                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and dayOfWeekInt
                // must use the same numbering for the highlight to land on today.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                LovelyOfficeHour.DayOfWeek dayOfWeek = lovelyOfficeHour.getDayAsDayOfWeek();

                if (dayOfWeek == null) {
                    continue;
                }

                textviewRowDay.setText(dayOfWeek.dayOfWeekResource);

                String openTime = lovelyOfficeHour.getFormattedOpenTime();
                String closeTime = lovelyOfficeHour.getFormattedCloseTime();

                // A day with no open time or no close time is shown as closed; otherwise both
                // times are lowercased into the open-close format.
                if (openTime == null || openTime.length() <= 0 ||
                        closeTime == null || closeTime.length() <= 0 ) {
                    textviewRowTime.setText(R.string.closed);
                } else {
                    textviewRowTime.setText(getResources().getString(R.string.open_close_time, openTime.toLowerCase(), closeTime.toLowerCase()));
                }

                // Highlight the current day with a semi-bold font
                if (dayOfWeek.dayOfWeekInt == currentDayOfWeek) {
                    CalligraphyUtils.applyFontToTextView(getActivity(), textviewRowTime, "fonts/FaktPro-SemiBold.ttf");
                    CalligraphyUtils.applyFontToTextView(getActivity(), textviewRowDay, "fonts/FaktPro-SemiBold.ttf");
                }

                officeHoursTableLayout.addView(row);
            }

            if (officeHoursCount <= 3) {
                mOfficeHoursExpandableView.getFooterView().setVisibility(View.GONE);
                mOfficeHoursExpandableView.setOnClickListener(null);
                officeHoursTableLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                mOfficeHoursExpandableView.setOnExpandListener(new ExpandableView.OnExpandListener() {

                    @Override
                    public void onCollapse(View handle, View content) {
                        TextView buttonTextView = ButterKnife.findById(handle, R.id.office_hours_show_more_text);
                        buttonTextView.setText(getResources().getString(R.string.show_more));
                    }

                    @Override
                    public void onExpand(View handle, View content) {
                        TextView buttonTextView = ButterKnife.findById(handle, R.id.office_hours_show_more_text);
                        buttonTextView.setText(getResources().getString(R.string.show_less));
                    }
                });
            }
        }
    }

    private Intent getShareIntent() {
        // Plain text share of a link built from the item's absolute URL; it is reached only from
        // the share menu item, which exists only when that URL is not null.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string
                .share_listing_content), FormatUtil.generateListingUrl(mLovelyInventory
                .getAbsoluteUrl())));
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_listing_title));
        sendIntent.setType("text/plain");

        return sendIntent;
    }

    @Optional
    @OnClick(R.id.report_textview)
    public void onReportClick() {
        // The dialog is shown only when the activity allows fragment commits. It gets the id and
        // type as arguments and this fragment as its target, which it casts back to call
        // onReportSelected.
        if (((BaseActivity) getActivity()).isAllowingCommit()) {
            Bundle args = new Bundle(2);
            args.putString(INVENTORY_ID, mInventoryId);
            args.putString(INVENTORY_TYPE, mInventoryType.name());

            DialogFragment dialog = (DialogFragment) Fragment.instantiate(this.getActivity(),
                    ReportDialogFragment.class.getName(), args);
            dialog.setTargetFragment(this, NavigationUtil.REQUEST_CODE.REPORT_LISTING);
            dialog.show(getActivity().getSupportFragmentManager(),
                    ReportDialogFragment.class.getName());
            mTrackingUtil.trackReport();
        }
    }

    public void onReportSelected(Bundle args, int which) {
        // which indexes both the labels the dialog listed and this parallel id array, so the two
        // arrays must have the same order and length. Example: which = 0 reports with
        // reportIds[0].
        int[] reportIds = getResources().getIntArray(R.array.report_array);
        int reason = reportIds[which];

        args.putInt("reason", reason);

        // A reason id of 3 opens a second dialog for free text, which adds other_text to the same
        // bundle and comes back through onReportReasonSelected; any other id reports at once.
        if (reason == 3) {
            DialogFragment dialog = (DialogFragment) Fragment.instantiate(this.getActivity(),
                    ReportReasonDialogFragment.class.getName(), args);
            dialog.setTargetFragment(this, NavigationUtil.REQUEST_CODE.REPORT_LISTING_REASON);
            dialog.show(getActivity().getSupportFragmentManager(),
                    ReportReasonDialogFragment.class.getName());
        } else {
            reportListing(args);
        }
    }

    public void onReportReasonSelected(Bundle args) {
        reportListing(args);
    }

    private void reportListing(Bundle args) {
        // Success feedback is shown before the request is sent, and the success callback does
        // nothing more; only failures surface later. other_text is sent only when the reason
        // dialog added it.
        mFeedbackBarHelper.showSuccess(R.string.listing_reported, false);

        HashMap<String, Object> postDataMap = new HashMap<>();
        postDataMap.put("content_type", LovelyInventoryContentType.valueOf(args.getString(INVENTORY_TYPE)).strName());
        postDataMap.put("object_id", args.getString(INVENTORY_ID));
        postDataMap.put("reason", args.getInt("reason"));
        if (args.containsKey("other_text")) {
            postDataMap.put("other_text", args.getString("other_text"));

        }
        mLovelyService.report(postDataMap, new ReportListingRequestCallback());
    }

    /**
     * Copies the photo URLs into an array and opens the full-screen viewer at the pager's current
     * item, passing the whole inventory along.
     */
    public void onPictureClicked() {
        mTrackingUtil.trackFullScreenPicturesClick();
        List<String> idsList = mLovelyInventory.getPhotos();

        int length = idsList.size();
        String[] ids = new String[length];

        for (int i = 0; i < length; i++) {
            ids[i] = idsList.get(i);
        }

        Intent intent = new Intent(getActivity(), FullScreenPicturesActivity.class);
        intent.putExtra(FullScreenPicturesActivity.IMAGES_IDS, ids);
        intent.putExtra(FullScreenPicturesActivity.CURRENT_POSITION,
                mViewPager.getCurrentItem());
        intent.putExtra(FullScreenPicturesActivity.INVENTORY, mLovelyInventory);
        startActivity(intent);
    }

    /**
     * Handles the listing request. A result that arrives while the fragment is detached or its
     * page is hidden is dropped; mLovelyInventory then stays null, so the page loads again when
     * shown.
     */
    private class ListingDetailsRequestCallback implements Callback<LovelyInventory> {
        public static final String REQUEST_TAG = "listing_request";

        @Override
        public void success(LovelyInventory listing, Response response) {
            // Make sure the fragment is still attached to the activity.
            if (!isDetached() && getActivity() != null && getUserVisibleHint()) {
                // The type is set from the endpoint called before rendering, since
                // onRequestResult, the share menu and the viewed request below all read it.
                listing.setContentType(LovelyInventoryContentType.LISTING);
                onRequestResult(listing);
                updateListing(listing);

                // After rendering, the item is recorded as viewed; ViewRequestCallback then stores
                // the viewed record locally.
                HashMap<String,Object> params = new HashMap<>();
                params.put("object_id", listing.getId());
                params.put("content_type", listing.getContentType().strName());
                mLovelyService.createViewed(
                        params,
                        new ViewRequestCallback());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Make sure the fragment is still attached to the activity.
            if (!isDetached() && getActivity() != null) {
                // Failure switches the activity to its error layout, which assumes the host is a
                // ListingDetailsActivity. The item is cleared so the share action disappears, and
                // a 401 goes to the auth handler instead of the error bar.
                mProgressBar.setVisibility(View.GONE);
                ((ListingDetailsActivity) getActivity()).displayErrorLayout();
                mLovelyInventory = null;
                getActivity().invalidateOptionsMenu();

                if (LovelySubscriber.isResponseStatusCode(401, error)) {
                    onAuthError(null, null);
                } else {
                    mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error, getActivity()
                            .getResources()), false);
                }
            }
        }
    }

    /**
     * Handles adding a favorite. Success stores the returned favorite locally and re-selects the
     * record, so isFavorited becomes true. Failure re-selects the record so isFavorited keeps the
     * stored state, and errors show only while the page is visible.
     */
    private class FavoriteRequestCallback implements Callback<LovelyFavorite> {
        public static final String REQUEST_TAG = "favorite_listing_request";

        @Override
        public void success(LovelyFavorite favorite, Response response) {
            if (!isDetached() && getActivity() != null) {

                mSearchManager.getInventoryDbHelper().insert(getActivity(), favorite);
                mInventoryDb = mSearchManager.getInventoryDbHelper().select(favorite.getInventory());

                if (!getUserVisibleHint()) {
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isDetached() && getActivity() != null) {
                mInventoryDb = mSearchManager.getInventoryDbHelper().select(mInventoryDb
                        .getLovelyInventory());

                if (getUserVisibleHint()) {
                    if (LovelySubscriber.isResponseStatusCode(401, error)) {
                        onAuthError(REQUEST_TAG, null);
                    } else {
                        mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error,
                                getActivity().getResources()), false);
                    }
                }
            }
        }
    }

    /**
     * Handles removing a favorite. The record captured at request time shadows the outer field of
     * the same name, so the outer one is written through ListingDetailsFragment.this. Success
     * deletes the favorite category locally before re-selecting.
     */
    private class UnfavoriteRequestCallback implements Callback<LovelyFavorite> {
        public static final String REQUEST_TAG = "unfavorite_listing_request";
        private InventoryDb mInventoryDb;

        public UnfavoriteRequestCallback(InventoryDb inventoryDb) {
            mInventoryDb = inventoryDb;
        }

        @Override
        public void success(LovelyFavorite favorite, Response response) {
            if (!isDetached() && getActivity() != null) {
                mSearchManager.getInventoryDbHelper().delete(getActivity(),
                        mInventoryDb, LovelyCategoryType.FAVORITE);
                ListingDetailsFragment.this.mInventoryDb = mSearchManager.getInventoryDbHelper().select(mInventoryDb
                        .getLovelyInventory());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isDetached() && getActivity() != null) {
                ListingDetailsFragment.this.mInventoryDb = mSearchManager.getInventoryDbHelper().select(mInventoryDb
                        .getLovelyInventory());

                // Errors are only shown while the fragment is visible.
                if (getUserVisibleHint()) {
                    if (LovelySubscriber.isResponseStatusCode(401, error)) {
                        onAuthError(REQUEST_TAG, null);
                    } else {
                        mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error,
                                getActivity().getResources()), false);
                    }
                }
            }
        }
    }

    /**
     * Carries whether the item should also be saved, which was decided in onActivityResult when
     * the message came back, so success can report it.
     */
    private class MessageRequestCallback implements Callback<LovelyMessage> {
        public static final String REQUEST_TAG = "send_message_request";
        private final boolean mMarkAsFavoriteIfSuccess;

        public MessageRequestCallback(boolean markAsFavoriteIfSuccess) {
            mMarkAsFavoriteIfSuccess = markAsFavoriteIfSuccess;
        }

        @Override
        public void success(LovelyMessage message, Response response) {
            if (!isDetached() && getActivity() != null) {
                onSendMessageSuccess(mMarkAsFavoriteIfSuccess);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Failures are shown only while this page is visible; a 401 goes to the auth handler.
            if (!isDetached() && getActivity() != null && getUserVisibleHint()) {
                if (LovelySubscriber.isResponseStatusCode(401, error)) {
                    onAuthError(null, null);
                } else {
                    mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error,
                            getActivity().getResources()), false);
                }
            }
        }
    }

    /**
     * Success needs no handling because reportListing already showed its confirmation; only
     * failures are surfaced, and only on the visible page.
     */
    public class ReportListingRequestCallback implements Callback<Void> {
        public static final String REQUEST_TAG = "report_listing_request";

        @Override
        public void success(Void listing, Response response) {

        }

        @Override
        public void failure(RetrofitError error) {
            if (!isDetached() && getActivity() != null && getUserVisibleHint()) {
                if (LovelySubscriber.isResponseStatusCode(401, error)) {
                    onAuthError(REQUEST_TAG, null);
                } else {
                    mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error,
                            getActivity().getResources()), false);
                }
            }
        }
    }

    /**
     * Handles the favorite request used for favorited items. The inventory inside the favorite
     * keeps its own content type, which chooses between updateListing and updateBuilding, and is
     * then recorded as viewed just like a direct fetch.
     */
    private class FavoriteDetailsRequestCallback implements Callback<LovelyFavorite> {
        public static final String REQUEST_TAG = "listing_request";

        @Override
        public void success(LovelyFavorite lovelyFavorite, Response response) {
            // Make sure the fragment is still attached to the activity.
            if (!isDetached() && getActivity() != null && getUserVisibleHint()) {
                onRequestResult(lovelyFavorite.getInventory());

                if (lovelyFavorite.getInventory().getContentType() ==
                        LovelyInventoryContentType.LISTING) {
                    updateListing(lovelyFavorite.getInventory());
                } else if (lovelyFavorite.getInventory().getContentType() ==
                        LovelyInventoryContentType.BUILDING) {
                    updateBuilding(lovelyFavorite.getInventory());
                }

                HashMap<String,Object> params = new HashMap<>();
                params.put("object_id", lovelyFavorite.getInventory().getId());
                params.put("content_type", lovelyFavorite.getInventory().getContentType().strName());
                mLovelyService.createViewed(
                        params,
                        new ViewRequestCallback());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Make sure the fragment is still attached to the activity.
            if (!isDetached() && getActivity() != null) {
                mProgressBar.setVisibility(View.GONE);

                if (LovelySubscriber.isResponseStatusCode(401, error)) {
                    onAuthError(null, null);
                } else {
                    mFeedbackBarHelper.showError(LovelySubscriber.getErrorMessage(error, getActivity()
                            .getResources()), false);
                }
            }
        }
    }

    /**
     * Handles the viewed request. Success stores the viewed record and re-selects it by type and
     * id; failure re-selects the previous record and reports only a 401, and only on the visible
     * page.
     */
    private class ViewRequestCallback implements Callback<LovelyViewed> {
        public static final String REQUEST_TAG = "view_listing_request";

        @Override
        public void success(LovelyViewed lovelyViewed, Response response) {
            if (!isDetached() && getActivity() != null) {

                mSearchManager.getInventoryDbHelper().insert(getActivity(), lovelyViewed);
                mInventoryDb = mSearchManager.getInventoryDbHelper().select(lovelyViewed
                        .getContentType(), lovelyViewed.getId());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (!isDetached() && getActivity() != null) {

                mInventoryDb = mSearchManager.getInventoryDbHelper().select(mInventoryDb
                        .getLovelyInventory());

                if (getUserVisibleHint() && LovelySubscriber.isResponseStatusCode(401, error)) {
                    onAuthError(REQUEST_TAG, null);
                }
            }
        }
    }

    /**
     * Handles the building request, mirroring the listing callback on success with the type forced
     * to BUILDING; failure shows the error layout and clears the item, with no error bar.
     */
    private class BuildingDetailsRequestCallback implements Callback<LovelyInventory> {
        public static final String REQUEST_TAG = "building_request";

        @Override
        public void success(LovelyInventory building, Response response) {
            // Make sure the fragment is still attached to the activity.
            if (!isDetached() && getActivity() != null && getUserVisibleHint()) {
                building.setContentType(LovelyInventoryContentType.BUILDING);
                onRequestResult(building);
                updateBuilding(building);

                HashMap<String,Object> params = new HashMap<>();
                params.put("object_id", building.getId());
                params.put("content_type", building.getContentType().strName());
                mLovelyService.createViewed(
                        params,
                        new ViewRequestCallback());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Make sure the fragment is still attached to the activity.
            if (!isDetached() && getActivity() != null) {
                mProgressBar.setVisibility(View.GONE);
                ((ListingDetailsActivity) getActivity()).displayErrorLayout();
                mLovelyInventory = null;
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    private void onSendMessageSuccess(boolean isFavorite) {
        // When the message also asked to save the item, the success text says so and the favorite
        // toggle is checked.
        mFeedbackBarHelper.showSuccess(isFavorite ? R.string.message_sent_and_listing_saved :
                R.string.message_sent, false);

        if (isFavorite) {
            mFavoriteToggleButton.setChecked(true);
        }
    }

    // Clears the background of the map's SurfaceViews so the map is drawn transparently
    private void setMapTransparent(ViewGroup group) {
        // Walks the view tree depth-first; 0 is a fully transparent color, applied to every
        // SurfaceView found at any depth.
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                setMapTransparent((ViewGroup) child);
            } else if (child instanceof SurfaceView) {
                child.setBackgroundColor(0);
            }
        }
    }

    /**
     * Turns a numeric amenity code into the label and icon shown in the grid. An unknown code
     * gives an empty label and resource 0, which sets no icon.
     */
    private static class Amenity {
        private String name;
        private int imageResource;

        /**
         * The boxed code is unboxed by the switch, so a null entry in the amenities list throws.
         */
        Amenity(Integer type) {
            switch (type) {
                case 17: // Central air conditioning
                    name = "Central Air";
                    imageResource = R.drawable.ic_amenity_central_air;
                    break;
                case 7: // Dishwasher
                    name = "Dishwasher";
                    imageResource = R.drawable.ic_amenity_dishwasher;
                    break;
                case 12: // Cats allowed
                    name = "Cats Allowed";
                    imageResource = R.drawable.ic_amenity_cat;
                    break;
                case 11: // Dogs allowed
                    name = "Dogs Allowed";
                    imageResource = R.drawable.ic_amenity_dog;
                    break;
                case 21: // Garage parking
                    name = "Parking Garage";
                    imageResource = R.drawable.ic_amenity_parking;
                    break;
                case 14: // Hardwood floors
                    name = "Hardwood Floors";
                    imageResource = R.drawable.ic_amenity_hardwood_floor;
                    break;
                case 4: // Gym
                    name = "Gym";
                    imageResource = R.drawable.ic_amenity_gym;
                    break;
                case 6: // Doorman
                    name = "Doorman";
                    imageResource = R.drawable.ic_amenity_doorman;
                    break;
                case 20: // Off street parking
                    name = "Parking Outdoor";
                    imageResource = R.drawable.ic_amenity_parking;
                    break;
                case 1: // Buzzer
                    name = "Buzzer/Intercom";
                    imageResource = R.drawable.ic_amenity_buzzer;
                    break;
                case 9: // Private yard
                    name = "Yard Private";
                    imageResource = R.drawable.ic_amenity_yard;
                    break;
                case 13: // Washer/Dryer
                    name = "Washer/Dryer";
                    imageResource = R.drawable.ic_amenity_washer_dryer;
                    break;
                case 15: // New Appliances (kitchen)
                    name = "New Appliances";
                    imageResource = R.drawable.ic_amenity_new_appliances;
                    break;
                case 8: // Deck/Balcon/Patio
                    name = "Deck/Patio";
                    imageResource = R.drawable.ic_amenity_deck_patio;
                    break;
                case 10: // Walk-in closets
                    name = "Walk in Closet";
                    imageResource = R.drawable.ic_amenity_closet;
                    break;
                case 19: // Shared yard
                    name = "Yard Shared";
                    imageResource = R.drawable.ic_amenity_yard;
                    break;
                case 2: // Pool
                    name = "Pool";
                    imageResource = R.drawable.ic_amenity_pool;
                    break;
                case 5: // Elevator
                    name = "Elevator";
                    imageResource = R.drawable.ic_amenity_elevator;
                    break;
                case 3: // Fireplace
                    name = "Fireplace";
                    imageResource = R.drawable.ic_amenity_fireplace;
                    break;
                case 18: // Storage
                    name = "Storage Space";
                    imageResource = R.drawable.ic_amenity_storage;
                    break;
                case 16: // Vaulted ceilings
                    name = "Vaulted Ceilings";
                    imageResource = R.drawable.ic_amenity_vaulted_ceiling;
                    break;
                default:
                    name = "";
                    imageResource = 0;
            }
        }
    }

    /**
     * Grid adapter for amenity cells that reuses recycled cells through a view holder; every cell
     * is disabled, so none responds to taps or shows selection.
     */
    protected static class AmenitiesAdapter extends ArrayAdapter<Amenity> {
        private final LayoutInflater mLayoutInflater;
        private final int mLayoutResource;

        public AmenitiesAdapter(Context context, int resource, List<Amenity> objects) {
            super(context, resource, objects);
            mLayoutInflater = LayoutInflater.from(context);
            mLayoutResource = resource;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false from both methods marks every cell as non-clickable and
            // non-selectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(mLayoutResource, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Amenity amenity = getItem(position);

            viewHolder.textView.setText(amenity.name);
            viewHolder.textView.setCompoundDrawablesWithIntrinsicBounds(amenity.imageResource, 0, 0, 0);

            Log.d(TAG, "Amenity height " + convertView.getMeasuredHeight());

            return convertView;
        }

        /**
         * Binds the cell's text view through the generated injector; the cell layout must contain
         * R.id.textView.
         */
        static class ViewHolder {
            @InjectView(R.id.textView)
            TextView textView;

            public ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Pager adapter showing one {@link ImageDetailFragment} per picture URL.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The count is fixed when the adapter is built, so changes to the URL list afterwards are
         * not reflected in getCount.
         */
        private final int mSize;
        private final List<String> mImagesUrls;

        public ImagePagerAdapter(FragmentManager fm, List<String> imagesUrls) {
            super(fm);
            mSize = imagesUrls.size();
            mImagesUrls = imagesUrls;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new ImageDetailFragment for its URL; the state adapter can destroy
            // off-screen pages and rebuild them through this method.
            return ImageDetailFragment.newInstance(mImagesUrls.get(position));
        }

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only the security note's OK button is handled, and it continues into contact; other
        // request codes and the negative and neutral buttons do nothing.
        if (!isDetached() && getActivity() != null) {
            switch (requestCode) {
                case NavigationUtil.REQUEST_CODE.SECURITY_MESSAGE:
                    startContactActivity();
                    break;
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void updateListing(LovelyInventory lovelyInventory) {
        // Fills the listing-only header: price when present, then bed, bath and square-foot
        // counts, and finally the posted-date line through updateState.
        Context context = getActivity();

        if (lovelyInventory.getPrice() != null) {
            mPriceTextView.setText(mPriceFormatter.getPriceString(
                    getActivity(), lovelyInventory.getPrice()));
        }

        mListingInfo.setVisibility(View.VISIBLE);

        mBedroomsTextView.setText(FormatUtil.formatBedCount(context, lovelyInventory.getBeds()));
        mBedroomsTextView.setVisibility(View.VISIBLE);

        mBathroomsTextView.setText(FormatUtil.formatBathCount(context, lovelyInventory.getBaths()));
        mBathroomsTextView.setVisibility(View.VISIBLE);

        mSquareFootageTextView.setText(FormatUtil.formatSquareFeet(context, lovelyInventory
                .getSquareFeet()));
        mSquareFootageTextView.setVisibility(View.VISIBLE);

        updateState();
    }

    private void updateBuilding(LovelyInventory lovelyInventory) {
        // Buildings show a price range. The floorplans container is made visible here whether or
        // not floorplans exist, while the publish date is hidden, since only listings show it.
        mPriceTextView.setText(
                mPriceFormatter.getMinMaxPriceString(
                        getActivity(),
                        lovelyInventory.getMinPrice(),
                        lovelyInventory.getMaxPrice()));

        mFloorplansContainer.setVisibility(View.VISIBLE);
        mPublishDateTextView.setVisibility(View.GONE);

        updateFloorPlansSection(lovelyInventory);
        updateOfficeHoursSection(lovelyInventory);
    }

    /**
     * False until the local record has been read, so a toggle rendered before that shows as not
     * favorited.
     */
    public boolean isFavorited() {
        return mInventoryDb != null && mInventoryDb.isFavorited();
    }

    private void updateState() {
        // Nothing is shown until an item is loaded. The posted-date text gets the fresh style only
        // when the item counts as fresh against its local record and the wrapper supports
        // freshness; otherwise it gets the viewed style. The span covers the whole string.
        if (mLovelyInventory != null) {
            SpannableString publicationDate = new SpannableString(
                    String.format(getResources().getString(R.string.posted_date_format),
                            mFormatUtil.getPrettyTime().format(mLovelyInventory.getCreateDate())));

            TextAppearanceSpan textAppearanceSpan;
            if (mLovelyInventory.isFresh(mInventoryDb) && mInventoryWrapper.isFreshSupported()) {
                textAppearanceSpan = new TextAppearanceSpan(this.getActivity(),
                        R.style.fresh_publication_date_textappearance);
            } else {
                textAppearanceSpan = new TextAppearanceSpan(this.getActivity(),
                        R.style.viewed_publication_date_textappearance);
            }
            publicationDate.setSpan(textAppearanceSpan, 0, publicationDate.length(), Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);

            mPublishDateTextView.setText(publicationDate);
            mPublishDateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Second report dialog for free text. It reuses the bundle already holding id, type and
     * reason, adds other_text from the edit field, and hands it to the target fragment, which must
     * be a ListingDetailsFragment.
     */
    public static class ReportReasonDialogFragment extends DialogFragment {

        private Bundle args = null;
        private View mView = null;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            args = getArguments();

            mView = getActivity().getLayoutInflater().inflate(R.layout.report_reason_dialog, null,
                    false);
            final EditText reasonEditText = ButterKnife.findById(mView, R.id.report_reason_edittext);

            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.report_reason)
                    .setView(mView)
                    .setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Store the other message to the bundle
                            args.putString("other_text", reasonEditText.getText().toString());
                            ((ListingDetailsFragment)getTargetFragment()).onReportReasonSelected(
                                    args);
                        }
                    })
                    .create();

            return dialog;
        }
    }

    /**
     * First report dialog: it lists the report labels and passes the tapped index with its
     * arguments to the target fragment, whose cast requires a ListingDetailsFragment.
     */
    public static class ReportDialogFragment extends DialogFragment {

        public static final String SELECTED_VALUES = "selectedValues";

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.report_listing)
                    .setItems(R.array.report_values_array, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((ListingDetailsFragment) getTargetFragment()).onReportSelected(
                                    getArguments(), which);
                        }
                    })
                    .create();

            return dialog;
        }
    }
}
