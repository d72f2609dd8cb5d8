/*
 * Shows the signed-in user's renter card, or a filled-in sample card with a sign-up prompt when
 * nobody is signed in. onCreateView inflates the layout and binds the view fields, onViewCreated
 * installs the sample card into the empty view, and onActivityCreated fetches the feedback bar
 * helper that the load callbacks need. Each onResume, and each authentication broadcast while
 * resumed, runs resume, which either loads the card off the main thread and fills the fields on
 * it, or shows the empty view. Once a card is filled in, the card view is snapshotted to a JPEG in
 * the cache directory.
 */
package com.welbetix.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.welbetix.android.R;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyRenterCard;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.RenterCardUtil;
import com.welbetix.android.view.EmptyView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RenterCardFragment extends BaseFragment {

    /**
     * Name of the snapshot file inside mCacheDir; the in-progress write uses this name plus a
     * ".part" suffix.
     */
    public static final String RENTER_CARD_FILE = "renter_card.jpg";

    @InjectView(R.id.picture_imageview)
    ImageView mPicture;

    @InjectView(R.id.name_textview)
    TextView mNameTextView;

    @InjectView(R.id.job_title_textview)
    TextView mJobTextView;

    @InjectView(R.id.income_textview)
    TextView mIncomeTextView;

    @InjectView(R.id.credit_score_textview)
    TextView mCreditScoreTextView;

    @InjectView(R.id.move_in_date_textview)
    TextView mMoveInDateTextView;

    @InjectView(R.id.pets_textview)
    TextView mPetsTextView;

    @InjectView(R.id.co_tenants_textview)
    TextView mCoTenantsTextView;

    @InjectView(R.id.phone_textview)
    TextView mPhoneTextView;

    @InjectView(R.id.email_textview)
    TextView mEmailTextView;

    @InjectView(R.id.renter_card_container)
    View mRenterCardContainer;

    @InjectView(android.R.id.empty)
    EmptyView mEmptyView;

    @InjectView(R.id.bottom_action)
    TextView mBottomActionView;

    /**
     * Directory for the card snapshot, set by the Dagger adapter's injectMembers along with the
     * other injected fields.
     */
    @Inject
    File mCacheDir;

    @Inject
    Picasso mImageLoader;

    @Inject
    FeedbackBarContainer mFeedbackBarContainer;

    @Inject
    FormatUtil mCurrencyFormatter;

    /**
     * Null until onActivityCreated; the load subscriber and its error path both use it.
     */
    private FeedbackBar mFeedbackBarHelper;

    /**
     * Holds the most recent card load so onDestroy can cancel it.
     */
    private Subscription mRenterCardSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // don't use tracking
        setTrackingEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.renter_card_fragment, container, false);
        // Runs the view injector, binding the fields and both click handlers; onViewCreated relies
        // on mEmptyView being set here.
        ButterKnife.inject(this, view);
        return view;
    }

    @OnClick(R.id.renter_card)
    public void onClickRenterCard(){
        showEditRenterCardActivity();
    }

    @OnClick(R.id.bottom_action)
    public void onClickBottomAction() {
        // mAccountManager is inherited from BaseFragment; signed-out users are sent to
        // authentication with the "signup" argument instead of the editor.
        if (mAccountManager.isLoggedIn()) {
            showEditRenterCardActivity();
        } else {
            NavigationUtil.launchAuthenticateActivity(getActivity(), this, "signup");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sample card built below is what the empty view shows to signed-out users, next to
        // the upsell title and text.
        mEmptyView.getLayoutHolder()
                .setupLoggedOutResources(R.string.upsell_profile_title, R.string.upsell_profile_text, 0, 0,
                        generateEmptyPlaceholderView(view.getContext(), mEmptyView.getPlaceholderRoot()));
    }

    @Override
    public void onSessionCreated(String existingRequestTag, Bundle args) {
    }

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override
    protected String getScreenName() {
        return "Profile Tab";
    }

    /**
     * Re-runs resume when an authentication broadcast arrives, so signing in swaps the empty view
     * for the real card without leaving the screen. The guard skips this once the fragment has
     * lost its activity, since resume touches views and starts a request.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isDetached()
                    && getActivity() != null) {

                String action = intent.getAction();

                if (AccountManager.ACTION_AUTHENTICATED.equals(action)) {
                    resume();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AccountManager.ACTION_AUTHENTICATED);
        // Registered here and unregistered in onPause, so broadcasts are heard only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, filter);

        resume();
    }

    private void resume() {

        // The two branches are exact opposites: signed in shows the card container, hides the
        // empty view and starts a load; signed out hides the container and shows the empty view.
        if (mAccountManager.isLoggedIn()) {
            mRenterCardContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);

            getRenterCard();
        } else {
            mRenterCardContainer.setVisibility(View.GONE);
            mEmptyView.displayEmptyView(false);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        if (mBottomActionView != null) {
            updateBottomButton();
        }
    }

    @Override
    public void onDestroy() {
        // Null when no load was ever started, as when the user was never signed in while resumed.
        if (mRenterCardSubscription != null) {
            mRenterCardSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void updateBottomButton() {

        if (mBottomActionView != null) {

            if (mAccountManager.isLoggedIn()) {
                mBottomActionView.setText(getString(R.string.renter_card_button_text_signed_in));
            } else {
                mBottomActionView.setText(getString(R.string.renter_card_button_text_signed_out));
            }
            mBottomActionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips the flag while mGeneralPreferences is not yet set.
        if (isVisibleToUser && mGeneralPreferences != null) {
            mGeneralPreferences.setRenterCardTabBeenOpen(true);
        }
    }

    /**
     * bindFragment ties delivery to this fragment; the request runs on the io scheduler and its
     * results arrive on the main thread, where the views can be touched.
     */
    private void getRenterCard() {

        // subscribe to the renter card
        mRenterCardSubscription = AppObservable.bindFragment(this, mLovelyService.getRenterCard(mAccountManager.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LovelySubscriber<LovelyRenterCard>(getActivity(), mFeedbackBarHelper) {

                    @Override
                    public void onNext(LovelyRenterCard renterCard) {
                        super.onNext(renterCard);
                        // Clears any sticky error left by an earlier failed load before the fresh
                        // data is shown.
                        RenterCardFragment.this.mFeedbackBarHelper.clearSticky();
                        populateRenterCard(renterCard);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The message is derived from the throwable and shown through the feedback
                        // bar.
                        RenterCardFragment.this.mFeedbackBarHelper.showError(getErrorMessage(throwable,
                                RenterCardFragment.this.getResources()), true);
                    }
                });
    }

    private void populateRenterCard(LovelyRenterCard lovelyRenterCard) {

        // With no photo, the snapshot is taken at the end of this method, but only if
        // RenterCardUtil.hasRenterCard says the card has content; with a photo, it waits for
        // Picasso's success callback so the saved image includes the picture, and a failed photo
        // load saves nothing.
        boolean shouldCreateRenterCardBitmap;

        // 1. populate picture
        if (lovelyRenterCard.getPrivatePhotoUrl() == null || lovelyRenterCard.getPrivatePhotoUrl().isEmpty()) {
            // fallback to placeholder pic
            mPicture.setImageResource(R.drawable.ic_empty_photo);
            shouldCreateRenterCardBitmap = RenterCardUtil.hasRenterCard(lovelyRenterCard);
        } else {
            mImageLoader.load(lovelyRenterCard.getPrivatePhotoUrl())
                    .error(R.drawable.ic_photo_error)
                    .into(mPicture, new Callback() {
                        @Override
                        public void onSuccess() {
                            saveRenterCardBitmap();
                        }

                        @Override
                        public void onError() {
                        }
                    });
            shouldCreateRenterCardBitmap = false;
        }

        // 2. populate name (from logged in user)
        mNameTextView.setText(mAccountManager.getUserFirstName() + " " + mAccountManager.getUserLastName());
        // The name view is enabled only for a verified card, so the layout can style the two
        // states apart.
        mNameTextView.setEnabled(RenterCardUtil.isVerified(lovelyRenterCard));

        // 3. populate renter card
        // 3a. populate job and employer
        String job = lovelyRenterCard.getJobTitle();
        // Example: job "Nurse" and employer "City Hospital" give "Nurse <at> City Hospital", with
        // <at> taken from R.string.at; an employer alone shows just the employer, and neither
        // shows the empty-field placeholder.
        if (lovelyRenterCard.getEmployer() != null) {
            if (job != null) {
                job = String.format("%s %s %s", job, getString(R.string.at), lovelyRenterCard.getEmployer());
            } else {
                job = lovelyRenterCard.getEmployer();
            }
        }
        if (job != null) {
            mJobTextView.setText(job);
        } else {
            mJobTextView.setText(R.string.empty_field_renter_card);
        }

        // 3c. populate email (from logged in user)
        if (!(mAccountManager.getEmail().isEmpty())) {
            mEmailTextView.setText(mAccountManager.getEmail());
        } else {
            mEmailTextView.setText(R.string.empty_field_renter_card);
        }

        // 3d. populate phone (from renter card)
        if (lovelyRenterCard.getPhone() != null) {
            // INVISIBLE, unlike GONE, keeps the phone row's space in the layout when there is no
            // number.
            mPhoneTextView.setText(PhoneNumberUtils.formatNumber(lovelyRenterCard.getPhone()));
            mPhoneTextView.setVisibility(View.VISIBLE);
        } else {
            mPhoneTextView.setVisibility(View.INVISIBLE);
        }

        // 3e. populate income
        if (lovelyRenterCard.getIncome() != null) {
            // intValue drops any fractional part before currency formatting, so 52000.75 is shown
            // as 52000.
            mIncomeTextView.setText(mCurrencyFormatter.formatCurrency(lovelyRenterCard.getIncome().intValue()));
        } else {
            mIncomeTextView.setText(R.string.empty_field_renter_card);
        }

        // 3f. populate credit score
        if (lovelyRenterCard.getCreditScore() != null) {
            mCreditScoreTextView.setText(String.valueOf(lovelyRenterCard.getCreditScore()));
        } else {
            mCreditScoreTextView.setText(R.string.empty_field_renter_card);
        }

        // 3g. populate move in date
        if (lovelyRenterCard.getMoveInDate() != null) {
            mMoveInDateTextView.setText(LovelyRenterCard.MOVE_IN_DATE_OUTPUT_FORMAT.format(lovelyRenterCard.getMoveInDate()));
        } else {
            mMoveInDateTextView.setText(R.string.empty_field_renter_card);
        }

        // 3h. populate pets
        if (lovelyRenterCard.getPetsId() != null) {
            mPetsTextView.setText(lovelyRenterCard.getPetsId().strName());
        } else {
            mPetsTextView.setText(R.string.empty_field_renter_card);
        }

        // 3i. populate co-tenants
        if (lovelyRenterCard.getRoommates() != null) {
            mCoTenantsTextView.setText(String.valueOf(lovelyRenterCard.getRoommates()));
        } else {
            mCoTenantsTextView.setText(R.string.empty_field_renter_card);
        }

        // Runs after every field above is set, so the snapshot holds the finished card.
        if (shouldCreateRenterCardBitmap) {
            saveRenterCardBitmap();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before onResume, which runs later in the lifecycle, so getRenterCard always hands
        // the subscriber a helper.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());
    }

    private void saveRenterCardBitmap() {
        // save renter card as an image
        if (!isDetached() && getActivity() != null) {
            // The card is looked up in the whole activity, not only in this fragment's view.
            View renterCard = ButterKnife.findById(getActivity(), R.id.renter_card);
            renterCard.setDrawingCacheEnabled(true);

            // get bitmap of renter card view
            Bitmap b = renterCard.getDrawingCache();

            // save in cache dir
            // Written beside it first, so a failed write never truncates the earlier file.
            File renterCardBitmap = new File(mCacheDir.getPath(), RENTER_CARD_FILE);
            File partialBitmap = new File(mCacheDir.getPath(), RENTER_CARD_FILE + ".part");
            try {
                FileOutputStream out = new FileOutputStream(partialBitmap);
                // Quality 95 of 100; compress reports false on failure, and only a successful
                // write is moved into place under RENTER_CARD_FILE.
                boolean written = b.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
                if (written) {
                    partialBitmap.renameTo(renterCardBitmap);
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private void showEditRenterCardActivity() {
        Intent intent = new Intent(getActivity(), EditRenterCardActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a detached sample card from renter_card_layout with fixed placeholder strings; the
     * empty view's holder gets it as its placeholder, which is why it is inflated with
     * attachToRoot false.
     */
    private View generateEmptyPlaceholderView(Context context, ViewGroup placeholderRoot) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.renter_card_layout, placeholderRoot, false);
        v.setVisibility(View.VISIBLE);

        ImageView pictureImageView = ButterKnife.findById(v, R.id.picture_imageview);
        pictureImageView.setImageResource(R.drawable.ic_photo_placeholder_rentercard);

        TextView renterNameTextView = ButterKnife.findById(v, R.id.name_textview);
        renterNameTextView.setText(R.string.renter_card_empty_string_name);

        TextView renterJobTextView = ButterKnife.findById(v, R.id.job_title_textview);
        renterJobTextView.setText(R.string.renter_card_empty_string_job);

        TextView emailTextView = ButterKnife.findById(v, R.id.email_textview);
        emailTextView.setText(R.string.renter_card_empty_string_email);

        TextView incomeTextView = ButterKnife.findById(v, R.id.income_textview);
        incomeTextView.setText(R.string.renter_card_empty_string_income);

        TextView creditScoreTextView = ButterKnife.findById(v, R.id.credit_score_textview);
        creditScoreTextView.setText(R.string.renter_card_empty_string_credit_score);

        TextView moveInDateTextView = ButterKnife.findById(v, R.id.move_in_date_textview);
        moveInDateTextView.setText(R.string.renter_card_empty_string_date);

        TextView petsTextView = ButterKnife.findById(v, R.id.pets_textview);
        petsTextView.setText(R.string.no_pets);

        TextView coTenantsTextView = ButterKnife.findById(v, R.id.co_tenants_textview);
        coTenantsTextView.setText(R.string.renter_card_empty_string_co_tenants);

        View jobTitleView = ButterKnife.findById(v, R.id.job_title_textview);
        // This finds the same view as renterJobTextView; disabling it gives the job line its
        // disabled look.
        jobTitleView.setEnabled(false);

        View phoneTextView = ButterKnife.findById(v, R.id.phone_textview);
        // GONE removes the phone row and its space from the sample card.
        phoneTextView.setVisibility(View.GONE);

        return v;
    }

}
