/*
 * Lets a logged-in renter view and edit their renter card. On first display it fetches the card
 * through mLovelyService and fills the form, and saveRenterCard validates the form, builds a
 * LovelyRenterCard and sends it, zipped with a picture upload when a new picture is pending. A
 * picture comes from the gallery picker, from the camera (which writes to mTempPictureUri) or from
 * a LinkedIn profile, and these fields, the loaded flag and the LinkedIn button state survive
 * recreation through onSaveInstanceState. The host must be an EditRenterCardActivity, which is
 * told when a save or a verification finishes, and arguments must be set because
 * SHOW_LINKEDIN_BUTTON is read from them. Each numeric field has a parser that returns null for
 * empty text and throws NumberFormatException when the value is out of range, and the validators
 * reuse these parsers.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.welbetix.android.R;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.activity.LinkedInAuthActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyPetsType;
import com.welbetix.android.data.api.model.LovelyRenterCard;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.BitmapUtil;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.ObservablesHelper;
import com.welbetix.android.util.RenterCardUtil;
import com.welbetix.android.view.FormEditText;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EditRenterCardFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Argument key. When it is false, the LinkedIn button's visibility is never changed here, and
     * the all-empty check in validateFormAndShowErrors ignores the button.
     */
    public static final String SHOW_LINKEDIN_BUTTON = "show_linkedin_button";
    private static final String TAG = "EditRenterCardFragment";
    /**
     * Bundle keys for state restored in onViewCreated and onActivityCreated. At most one of the
     * picture keys is written per save.
     */
    private static final String RENTER_CARD_BEEN_LOADED = "should_requery";
    private static final String PICTURE_URL = "picture_url";
    private static final String TEMP_PICTURE = "temp_picture";
    private static final String UPLOADED_PICTURE_URI = "uploaded_picture_url";
    private static final String IS_LINKEDIN_VERIFIED = "linkedin_verified";
    @Inject Picasso mPicasso;
    @Inject
    FeedbackBarContainer mFeedbackBarContainer;
    @InjectView(R.id.phone_edittext) FormEditText mPhoneNumberEditText;
    @InjectView(R.id.job_title_edittext) EditText mJobTitleEditText;
    @InjectView(R.id.employer_edittext) EditText mEmployerEditText;
    @InjectView(R.id.annual_income_edittext) FormEditText mIncomeEditText;
    @InjectView(R.id.credit_score_edittext) FormEditText mCreditScoreEditText;
    @InjectView(R.id.move_in_date_edittext) EditText mMoveInDateEditText;
    @InjectView(R.id.co_tenants_edittext) FormEditText mRoommatesEditText;
    @InjectView(R.id.cats_button) ToggleButton mCatsToggleButton;
    @InjectView(R.id.dogs_button) ToggleButton mDogsToggleButton;
    @InjectView(R.id.none_button) ToggleButton mNoneToggleButton;
    @InjectView(R.id.picture_imageview) ImageView mPictureImageView;
    @InjectView(R.id.linkedin_button) View mVerifyWithLinkedInButton;
    @Inject FormatUtil mCurrencyFormatter;

    /**
     * Obtained in onActivityCreated and null before that. showFormError and both request
     * subscribers depend on it being set.
     */
    private FeedbackBar mFeedbackBarHelper;

    // Pictures assets can come from 3 places: chosen from picker, taken by camera or synced with LinkedIn.
    private Uri mTempPictureUri = null;
    /**
     * Photo URL of the card as last loaded from the server. It is saved on recreation only when no
     * picture is pending locally or from LinkedIn.
     */
    private String mPictureUrl = null;
    private Uri mUploadedPictureUri = null;

    // Whether this fragment is being revisited, in which case queries to getRenterCard do not need to run.
    private boolean mHasRenterCardBeenLoaded = false;

    // LinkedIn verification flow objects.
    private String mLinkedInProfileUrl = null;
    /**
     * mLinkedInProfileUrl is set by a successful LinkedIn result and means a verification is
     * waiting to be saved. It is cleared when a save starts and put back if that save fails.
     */
    private String mLinkedInPictureUrl = null;

    // Subscriptions to external events
    private Subscription mGetRenterCardSubscription;
    private Subscription mUpdateRenterCardSubscription = null;
    /**
     * Photo edge length in pixels, used as both the width and the height when a local picture is
     * decoded.
     */
    private int mPictureSize;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.inject fills every @InjectView field, so all later view access depends on
        // this having run.
        View view = getActivity().getLayoutInflater().inflate(R.layout.edit_renter_card_fragment_layout, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and reused for every bitmap decode in onActivityCreated, onActivityResult
        // and saveRenterCard.
        mPictureSize = getResources().getDimensionPixelSize(R.dimen.edit_renter_card_photo_size);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each FormEditText gets a validator that wraps the same check validateFormAndShowErrors
        // uses, so field-level and submit-time results agree.
        mPhoneNumberEditText.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return isValidPhone(content);
            }
        });

        mIncomeEditText.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return isValidIncome(content);
            }
        });

        mCreditScoreEditText.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return isValidCreditScore(content);
            }
        });

        mRoommatesEditText.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return isValidCoTenants(content);
            }
        });


        // Phone formatting is added only when the default locale equals Locale.US in both language
        // and country. For example en_US matches and en_GB does not.
        if(Locale.US.equals(Locale.getDefault())) {
            mPhoneNumberEditText.addTextChangedListener(new CustomTextWatcher());
        }

        mIncomeEditText.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return isValidIncome(content);
            }
        });

        // With no key listener the keyboard cannot edit this field, so its text is set only by
        // onDateSet after a click opens the picker.
        mMoveInDateEditText.setKeyListener(null);

        // The flag is restored here, before onActivityCreated reads it, so a recreated fragment
        // does not fetch again and overwrite the user's edits.
        if (savedInstanceState != null) {
            mHasRenterCardBeenLoaded = savedInstanceState.getBoolean(RENTER_CARD_BEEN_LOADED);
            setLinkedInButtonVisibility(savedInstanceState.getBoolean(IS_LINKEDIN_VERIFIED));
        }
    }

    /**
     * On gaining focus, formatted currency text is parsed into plain number text for editing. On
     * losing focus, the plain number is formatted again. Empty text is skipped, and any exception
     * from either conversion is swallowed, so input such as letters stays as typed.
     */
    @OnFocusChange(R.id.annual_income_edittext) public void onFocusChangeAnnualIncomeEdittext(View v, boolean hasFocus) {
        EditText editText = (EditText) v;

        String text = editText.getText().toString();

        if (!"".equals(text)) {
            try {
                if (hasFocus) {
                    editText.setText(String.valueOf(mCurrencyFormatter.parseCurrency(editText.getText().toString())));
                } else {
                    editText.setText(mCurrencyFormatter.formatCurrency(Integer.valueOf(editText.getText().toString())));
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Checking none unchecks cats and dogs, and unchecking it changes nothing. Those
     * setChecked(false) calls fire onPetsSelectedToggle with false, which does nothing, so the
     * handlers do not loop.
     */
    @OnCheckedChanged(R.id.none_button) public void onNoPetsSelectedToggle(boolean isChecked) {
        // toggling none should always clear the other toggle button checks
        if (isChecked) {
            mCatsToggleButton.setChecked(false);
            mDogsToggleButton.setChecked(false);
        }
    }

    /**
     * Checking either pet unchecks none. Cats and dogs may both stay checked, which the build step
     * turns into BOTH.
     */
    @OnCheckedChanged({R.id.dogs_button, R.id.cats_button}) public void onPetsSelectedToggle(boolean isChecked) {
        if (isChecked) {
            mNoneToggleButton.setChecked(false);
        }
    }


    @Override
    public void onDestroy() {
        // Each subscription is null until its request has started.
        if (mUpdateRenterCardSubscription != null) {
            mUpdateRenterCardSubscription.unsubscribe();
        }
        // Null when getRenterCard never ran.
        if (mGetRenterCardSubscription != null) {
            mGetRenterCardSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before getRenterCard, whose subscriber is handed mFeedbackBarHelper.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, this.getActivity());

        // Fetches only on a first load with a logged-in account. A fragment restored from state
        // already has the flag set, so the user's edits are kept.
        if (!mHasRenterCardBeenLoaded && mAccountManager.isLoggedIn()) {
            getRenterCard();
        }

        // Only one picture key is ever saved, so at most one branch runs. A temp picture is only a
        // camera target still waiting for its result, so its branch draws nothing.
        if (savedInstanceState != null) {
           if (savedInstanceState.containsKey(PICTURE_URL)) {
               mPictureUrl = savedInstanceState.getString(PICTURE_URL);
               mPicasso.load(mPictureUrl).error(R.drawable.ic_photo_error).into(mPictureImageView);
           } else if (savedInstanceState.containsKey(TEMP_PICTURE)) {
               mTempPictureUri = Uri.parse(savedInstanceState.getString(TEMP_PICTURE));
           } else if (savedInstanceState.containsKey(UPLOADED_PICTURE_URI)) {
               mUploadedPictureUri = Uri.parse(savedInstanceState.getString(UPLOADED_PICTURE_URI));
               mPictureImageView.setImageBitmap(BitmapUtil.getBitmapFromUri(getActivity(), mUploadedPictureUri, mPictureSize, mPictureSize));
           } else if (savedInstanceState.containsKey("linkedin_picture_url")) {
               mLinkedInPictureUrl = savedInstanceState.getString("linkedin_picture_url");
               Picasso.with(getActivity()).load(mLinkedInPictureUrl).error(R.drawable.ic_photo_error).into(mPictureImageView);
           }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so returning from LinkedIn with a profile URL
        // notifies the activity here. The field stays set until saveRenterCard clears it, so each
        // later resume notifies the activity again.
        if (mLinkedInProfileUrl != null) {
            ((EditRenterCardActivity) getActivity()).onLinkedInVerification();
        }
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.renter_card;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NavigationUtil.REQUEST_CODE.VERIFY_WITH_LINKEDIN: {
                if (Activity.RESULT_OK == resultCode) {
                    // The result intent is read without a null check, so a RESULT_OK from the
                    // LinkedIn activity is expected to carry data.
                    mLinkedInProfileUrl = data.getStringExtra("linkedin_profile_url");
                    mLinkedInPictureUrl = data.getStringExtra("linkedin_picture_url");
                    if (mLinkedInPictureUrl != null) {
                        Picasso.with(getActivity()).load(mLinkedInPictureUrl).error(R.drawable.ic_photo_error).into(mPictureImageView);
                    }
                }
                break;
            }
            case NavigationUtil.REQUEST_CODE.SELECT_PHOTO: {
                if (Activity.RESULT_OK == resultCode) {
                    Uri selectedPictureUri;
                    // When the camera is used it writes to the EXTRA_OUTPUT uri and returns no
                    // data uri, so the temp uri stands for the picture. A gallery result carries
                    // the chosen image's uri instead.
                    if (data == null || data.getData() == null) {
                        selectedPictureUri = mTempPictureUri;
                    } else {
                        selectedPictureUri = data.getData();
                    }
                    // With neither uri there is nothing to show. The break also skips the temp-uri
                    // cleanup below.
                    if (selectedPictureUri == null) {
                        break;
                    }
                    mUploadedPictureUri = selectedPictureUri;
                    mPictureImageView.setImageBitmap(BitmapUtil.getBitmapFromUri(getActivity(), mUploadedPictureUri, mPictureSize, mPictureSize));
                }
                // Runs for any result code of this request, so a cancel also drops the temp uri,
                // and the next choosePicture obtains a new one.
                BitmapUtil.deleteTempFile(mTempPictureUri);
                mTempPictureUri = null;
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so month 0 is shown as 1. The text is unpadded month/day/year
        // and is later handed to LovelyRenterCard.parseMovingDate.
        mMoveInDateEditText.setText(String.format("%d/%d/%d", monthOfYear + 1, dayOfMonth, year));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Exactly one picture key is written, chosen in the order temp, LinkedIn, uploaded, server
        // URL: a picture not saved yet wins over the one the server has.
        super.onSaveInstanceState(outState);
        // Persist the fact that the renter card data has already been populated.
        outState.putBoolean(RENTER_CARD_BEEN_LOADED, mHasRenterCardBeenLoaded);
        // Stored as whether the button is gone. On restore, setLinkedInButtonVisibility applies it
        // only when the arguments ask for the button.
        outState.putBoolean(IS_LINKEDIN_VERIFIED, mVerifyWithLinkedInButton.getVisibility() == View.GONE);
        // Keep track of intermediate images (picture from a picker or from LinkedIn that hasn't been saved to server yet).
        if (mTempPictureUri != null) {
            outState.putString(TEMP_PICTURE, mTempPictureUri.toString());
        } else if (mLinkedInPictureUrl != null) {
            outState.putString("linkedin_picture_url", mLinkedInPictureUrl);
        } else if (mUploadedPictureUri != null){
            outState.putString(UPLOADED_PICTURE_URI, mUploadedPictureUri.toString());
        } else if (!TextUtils.isEmpty(mPictureUrl)) {
            outState.putString(PICTURE_URL, mPictureUrl);
        }
    }

    /**
     * Returns the picture not yet on the server, or null when there is none. mPictureUrl is never
     * returned, so a card that only has its server photo yields null.
     */
    public Uri getPictureUri() {
        Uri pictureUri = null;
        // Order is important here: a LinkedIn picture wins over a taken or chosen one.
        if (mLinkedInPictureUrl != null) {
            pictureUri = Uri.parse(mLinkedInPictureUrl);
        } else if (mTempPictureUri != null) {
            pictureUri = mTempPictureUri;
        } else if (mUploadedPictureUri != null) {
            pictureUri = mUploadedPictureUri;
        }
        return pictureUri;
    }

    private void getRenterCard() {
        // bindFragment ties delivery to this fragment, and onNext fills the form on the main
        // thread. Failures go to LovelySubscriber, which reports through the feedback bar.
        mGetRenterCardSubscription = AppObservable.bindFragment(this, mLovelyService.getRenterCard(mAccountManager.getUserId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new LovelySubscriber<LovelyRenterCard>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onNext(LovelyRenterCard lovelyRenterCard) {
                        super.onNext(lovelyRenterCard);
                        populateRenterCard(lovelyRenterCard);
                    }
                });
    }

    @Override
    protected String getScreenName() {
        return "Edit Renter Card";
    }

    /**
     * Checks run in a fixed order and show only the first failing message, returning true only
     * when all of them pass. The first check fails when every field is empty, no pet toggle is on,
     * no picture exists, and the LinkedIn button is not requested or still visible. A gone button,
     * after verifying or skipping, counts as content. Empty text fields pass the later checks
     * because their parsers return null.
     */
    public boolean validateFormAndShowErrors() {
        boolean isValid = false;

        if ((TextUtils.isEmpty(mPhoneNumberEditText.getText()))
                && TextUtils.isEmpty(mJobTitleEditText.getText())
                && TextUtils.isEmpty(mEmployerEditText.getText())
                && TextUtils.isEmpty(mIncomeEditText.getText())
                && TextUtils.isEmpty(mCreditScoreEditText.getText())
                && TextUtils.isEmpty(mMoveInDateEditText.getText())
                && TextUtils.isEmpty(mRoommatesEditText.getText())
                && !mCatsToggleButton.isChecked()
                && !mDogsToggleButton.isChecked()
                && !mNoneToggleButton.isChecked()
                && TextUtils.isEmpty(mPictureUrl)
                && getPictureUri() == null
                && (!getArguments().getBoolean(SHOW_LINKEDIN_BUTTON)
                || mVerifyWithLinkedInButton.getVisibility() == View.VISIBLE)) {
            showFormError(R.string.error_complete_at_least_one_field);
        } else if (!isValidPhone(mPhoneNumberEditText.getText())) {
            showFormError(R.string.error_invalid_phone);
        } else if (!isValidIncome(mIncomeEditText.getText())){
            showFormError(R.string.error_invalid_income);
        } else if (!isValidCreditScore(mCreditScoreEditText.getText())) {
            showFormError(R.string.error_invalid_creditScore);
        } else if (!isValidCoTenants(mRoommatesEditText.getText())) {
            showFormError(R.string.error_invalid_co_tenants);
        } else {
            isValid = true;
        }

        return isValid;
    }

    public void saveRenterCard() {
        // Null means validation failed and its error is already shown, so nothing is sent.
        LovelyRenterCard renterCard = validateFormAndBuildRenterCardObject();
        if (renterCard != null) {
            HashMap<String, Object> body = renterCard.toHashMap();

            // Retrieve the picture from the network if available, otherwise from the local disk.
            Observable<Bitmap> bitmapObservable = null;
            // The LinkedIn picture is fetched over the network and wins over a local one.
            // mTempPictureUri is not read, because onActivityResult moves a camera picture into
            // mUploadedPictureUri. With neither picture only the card fields are sent.
            if (mLinkedInPictureUrl != null) {
                bitmapObservable = ObservablesHelper.getBitmapFromNetwork(getActivity(), Uri.parse(mLinkedInPictureUrl));
            } else if (mUploadedPictureUri != null) {
                bitmapObservable = ObservablesHelper.getBitmapFromLocalUri(getActivity(), mUploadedPictureUri, mPictureSize, mPictureSize);
            }

            // Captured as final for the subscriber, because the field itself is cleared just
            // below, before the request runs.
            final boolean isLinkedInVerification = !TextUtils.isEmpty(mLinkedInProfileUrl);

            if (isLinkedInVerification) {
                body.put("linkedin_url", mLinkedInProfileUrl);
                // Cleared so that a second save started meanwhile does not send the profile again.
                // onError restores it from body.
                mLinkedInProfileUrl = null;
            }

            Observable<LovelyRenterCard> renterCardUpdate;

            if (bitmapObservable == null) {
                // No picture modifications involved.
                renterCardUpdate = mLovelyService.updateRenterCard(mAccountManager.getUserId(), body);
            } else {
                // Also update the picture.
                renterCardUpdate = Observable.zip(mLovelyService.updateRenterCard(mAccountManager.getUserId(), body),
                        ObservablesHelper.getUpdateRenterCardPictureObservable(mLovelyService, mAccountManager.getUserId(), bitmapObservable),
                        new Func2<LovelyRenterCard, Object, LovelyRenterCard>() {
                            // zip emits only once both requests have emitted. It passes the
                            // updated card on and drops the picture result, and an error from
                            // either request reaches onError.
                            @Override
                            public LovelyRenterCard call(LovelyRenterCard lovelyRenterCard, Object o) {
                                return lovelyRenterCard;
                            }
                        });
            }

            // Stored so that onDestroy can unsubscribe if the fragment goes away mid-request.
            mUpdateRenterCardSubscription = AppObservable.bindFragment(this, renterCardUpdate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LovelySubscriber<LovelyRenterCard>(getActivity(), mFeedbackBarHelper) {
                        @Override
                        public void onCompleted() {
                            // After a LinkedIn save the activity is told, the sticky feedback bar
                            // is cleared and the button is hidden. After any other save the
                            // activity is told that the card was saved.
                            if (isLinkedInVerification) {
                                ((EditRenterCardActivity) EditRenterCardFragment.this.getActivity()).onLinkedInVerificationSaved();
                                EditRenterCardFragment.this.mFeedbackBarHelper.clearSticky();
                                mVerifyWithLinkedInButton.setVisibility(View.GONE);
                            } else {
                                ((EditRenterCardActivity) EditRenterCardFragment.this.getActivity()).onRenterCardSaved();
                            }
                        }

                        @Override
                        public void onNext(LovelyRenterCard saved) {
                            // Needs an implementation to override, but nothing needs to be done with the results for now
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows the error, and keeps the LinkedIn profile for the next save.
                            super.onError(e);
                            if (isLinkedInVerification) {
                                mLinkedInProfileUrl = (String) body.get("linkedin_url");
                            }
                        }
                    });
        }
    }

    /**
     * Sets the loaded flag first, so state saved afterwards stops a refetch. A null or empty photo
     * URL clears mPictureUrl but leaves the image view as it is. Null income, credit score,
     * roommates or move-in date also leave those fields untouched.
     */
    private void populateRenterCard(LovelyRenterCard lovelyRenterCard) {
        mHasRenterCardBeenLoaded = true;

        if (lovelyRenterCard.getPrivatePhotoUrl() != null && !lovelyRenterCard.getPrivatePhotoUrl().isEmpty()) {
            mPictureUrl = lovelyRenterCard.getPrivatePhotoUrl();
            mPicasso.load(mPictureUrl).error(R.drawable.ic_photo_error).into(mPictureImageView);
        } else {
            mPictureUrl = null;
        }
        mPhoneNumberEditText.setText(null);
        // Empty or non-empty, the phone field receives the card's value after being cleared first.
        mPhoneNumberEditText.setText(lovelyRenterCard.getPhone());
        mJobTitleEditText.setText(lovelyRenterCard.getJobTitle());
        mEmployerEditText.setText(lovelyRenterCard.getEmployer());
        if (lovelyRenterCard.getIncome() != null) {
            mIncomeEditText.setText(mCurrencyFormatter.formatCurrency(lovelyRenterCard.getIncome()));
        }
        if (lovelyRenterCard.getCreditScore() != null) {
            mCreditScoreEditText.setText(String.valueOf(lovelyRenterCard.getCreditScore()));
        }
        if (lovelyRenterCard.getRoommates() != null) {
            mRoommatesEditText.setText(String.valueOf(lovelyRenterCard.getRoommates()));
        }
        if (lovelyRenterCard.getMoveInDate() != null) {
            mMoveInDateEditText.setText(LovelyRenterCard.MOVE_IN_DATE_OUTPUT_FORMAT.format(lovelyRenterCard.getMoveInDate()));
        }
        // A null pets value unchecks all three toggles. CAT checks cats, DOG checks dogs, BOTH
        // checks both and NONE checks none. These states never conflict, so the toggle handlers
        // fired by setChecked change nothing further.
        mCatsToggleButton.setChecked(lovelyRenterCard.getPetsId() != null ? lovelyRenterCard.getPetsId() == LovelyPetsType.CAT || lovelyRenterCard.getPetsId() == LovelyPetsType.BOTH : false);
        mDogsToggleButton.setChecked(lovelyRenterCard.getPetsId() != null ? lovelyRenterCard.getPetsId() == LovelyPetsType.DOG || lovelyRenterCard.getPetsId() == LovelyPetsType.BOTH : false);
        mNoneToggleButton.setChecked(lovelyRenterCard.getPetsId() != null ? lovelyRenterCard.getPetsId() == LovelyPetsType.NONE : false);

        setLinkedInButtonVisibility(RenterCardUtil.isVerified(lovelyRenterCard));
    }

    private void setLinkedInButtonVisibility(boolean isLinkedInVerified) {
        // Without the argument flag the button keeps whatever visibility it already has.
        if (getArguments().getBoolean(SHOW_LINKEDIN_BUTTON)) {
            mVerifyWithLinkedInButton.setVisibility(isLinkedInVerified ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick(R.id.move_in_date_edittext) public void showDatePickerDialog() {
        // The picker reads its target fragment as its OnDateSetListener, so the chosen date comes
        // back to onDateSet here.
        DialogFragment newFragment = (DialogFragment) DatePickerFragment.instantiate(getActivity(), DatePickerFragment.class.getName());

        newFragment.setTargetFragment(this, NavigationUtil.REQUEST_CODE.PICK_DATE);
        newFragment.show(getActivity().getSupportFragmentManager(), DatePickerFragment.class.getName());
    }

    @OnClick(R.id.picture_imageview) public void choosePicture() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");

        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Add the take picture intent.
        if (mTempPictureUri == null) {
            mTempPictureUri = BitmapUtil.getExternalContentPictureUri(getActivity());
        }

        // When no external uri can be obtained, only the gallery picker is offered. Otherwise a
        // chooser lists the picker with the camera as an extra initial option, and the camera
        // writes to mTempPictureUri.
        if (mTempPictureUri == null) {
            startActivityForResult(photoPickerIntent, NavigationUtil.REQUEST_CODE.SELECT_PHOTO);
        } else {
            //"put" the uri for saving the bitmap
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mTempPictureUri);
            Intent chooserIntent = Intent.createChooser(photoPickerIntent, getString(R.string.choose_or_take_picture));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});
            startActivityForResult(chooserIntent, NavigationUtil.REQUEST_CODE.SELECT_PHOTO);
        }
    }

    /**
     * Returns null when validation fails. Otherwise each empty text field becomes null instead of
     * an empty string, so an untouched field is sent as null.
     */
    @Nullable public LovelyRenterCard validateFormAndBuildRenterCardObject() {
        LovelyRenterCard renterCard = null;

        if (validateFormAndShowErrors()) {
            String phoneNumber = mPhoneNumberEditText.getText().toString();
            if (phoneNumber.isEmpty()) { phoneNumber = null; }

            Integer income = getIncomeAsInt(mIncomeEditText.getText());
            Integer creditScore = getCreditScoreAsInt(mCreditScoreEditText.getText());
            Integer roommates = getRoommatesAsInt(mRoommatesEditText.getText());

            String employer = mEmployerEditText.getText().toString();
            if (employer.isEmpty()) { employer = null; }

            String jobTitle = mJobTitleEditText.getText().toString();
            if (jobTitle.isEmpty()) { jobTitle = null; }

            // Parse pets.
            LovelyPetsType pets = null;
            // None wins over the pet toggles, both checked gives BOTH, and no toggle checked
            // leaves pets null.
            if (mNoneToggleButton.isChecked()) {
                pets = LovelyPetsType.NONE;
            } else {
                if (mDogsToggleButton.isChecked() && mCatsToggleButton.isChecked()) {
                    pets = LovelyPetsType.BOTH;
                } else {
                    if (mDogsToggleButton.isChecked()) {
                        pets = LovelyPetsType.DOG;
                    } else if (mCatsToggleButton.isChecked()) {
                        pets = LovelyPetsType.CAT;
                    }
                }
            }
            // mLinkedInProfileUrl is passed while it is still set, because saveRenterCard clears
            // it only after this call returns.
            renterCard = new LovelyRenterCard(phoneNumber, employer, pets, jobTitle, income, LovelyRenterCard.parseMovingDate(mMoveInDateEditText.getText().toString()), creditScore, roommates, mLinkedInProfileUrl);
        }

        return renterCard;
    }

    /**
     * The text is valid exactly when the parser does not throw. An empty field is therefore valid,
     * since the parser returns null for it.
     */
    private boolean isValidPhone(Editable text) {
        boolean isValid = false;
        try {
            getPhoneAsLong(text);
            isValid = true;
        } catch (NumberFormatException ignored) {

        }

        return isValid;
    }

    /**
     * Empty text gives null. Otherwise separators are stripped and exactly ten characters must
     * remain and parse as a long. For example "555 123 4567" becomes ten digits and passes, while
     * "555-1234" leaves seven and throws.
     */
    private Long getPhoneAsLong(Editable text) {
        Long phoneNumber = null;
        if (!TextUtils.isEmpty(text)) {
            String phoneString = PhoneNumberUtils.stripSeparators(text.toString());
            if (phoneString.length() != 10)
                throw new NumberFormatException();

            phoneNumber = Long.valueOf(phoneString);
        }
        return phoneNumber;
    }

    private boolean isValidIncome(Editable text) {
        boolean isValid = false;
        try {
            getIncomeAsInt(text);
            isValid = true;
        } catch (NumberFormatException ignored) {

        }

        return isValid;
    }

    /**
     * Text is read through parseCurrency, so formatted input is accepted. The range is inclusive:
     * 9999 throws and 10000 passes.
     */
    private Integer getIncomeAsInt(Editable text) {
        Integer income = null;
        if (TextUtils.isEmpty(text)) {
            income = null;
        } else {
            income = (int) mCurrencyFormatter.parseCurrency(text.toString());
            if (income < 10000 || income > 99999999) // between $10K and $100M
                throw new NumberFormatException();
        }

        return income;
    }

    private boolean isValidCreditScore(Editable text) {
        boolean isValid = false;
        try {
            getCreditScoreAsInt(text);
            isValid = true;
        } catch (NumberFormatException ignored) {

        }

        return isValid;
    }

    /**
     * parseInt throws on non-digit text. The validators call this parser too, so 42 starts the
     * activity on every validation, and each of validateFormAndShowErrors and the build step does
     * this during one save. 42 then counts as valid with a null score. For other values, 99 throws
     * and 100 through 999 pass.
     */
    private Integer getCreditScoreAsInt(Editable text) {
        Integer creditScore = null;
        if (TextUtils.isEmpty(text)) {
            creditScore = null;
        } else {
            creditScore = Integer.parseInt(text.toString());
            if (creditScore == 42) {
                // Easter egg: 42 opens a video and is not kept as a score
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=QH2-TGUlwu4"));
                startActivity(intent);
                creditScore = null;
            } else if (creditScore < 100 || creditScore > 999) { //3 digit credit score
                throw new NumberFormatException();
            }
        }

        return creditScore;
    }

    private boolean isValidCoTenants(Editable text) {
        boolean isValid = false;
        try {
            getRoommatesAsInt(text);
            isValid = true;
        } catch (NumberFormatException ignored) {

        }

        return isValid;
    }

    /**
     * The inclusive range is 0 to 9, so "10" and "-1" both throw.
     */
    private Integer getRoommatesAsInt(Editable text) {
        Integer roommates = null;
        if (TextUtils.isEmpty(text)) {
            roommates = null;
        } else {
            roommates = Integer.parseInt(text.toString());
            if (roommates < 0 || roommates > 9) { // at most 9 co-tenants
                throw new NumberFormatException();
            }
        }

        return roommates;
    }

    /**
     * Every form error goes through the feedback bar, so onActivityCreated must have set
     * mFeedbackBarHelper.
     */
    private void showFormError(int errorResId) {
        mFeedbackBarHelper.showError(errorResId, false);
    }

    @OnClick(R.id.linkedin_button) public void startLinkedInVerificationActivity() {
        Intent intent = new Intent(getActivity(), LinkedInAuthActivity.class);
        startActivityForResult(intent, NavigationUtil.REQUEST_CODE.VERIFY_WITH_LINKEDIN);
    }

    /**
     * If validation fails, saveRenterCard sends nothing and the validation error appears through
     * the same feedback bar.
     */
    public void saveLinkedInVerification() {
        mFeedbackBarHelper.showInfo(R.string.updating_renter_card, true);
        saveRenterCard();
    }

    public void onLinkedInVerificationRequested() {
        startLinkedInVerificationActivity();
    }

    public void onLinkedInSkippedRequested() {
        // View fields are null before binding and after the view injector's reset, so this may be
        // called with no bound view.
        if (mVerifyWithLinkedInButton != null) {
            mVerifyWithLinkedInButton.setVisibility(View.GONE);
        }
    }

    /**
     * The target fragment must implement DatePickerDialog.OnDateSetListener, because
     * onCreateDialog casts it to that type.
     */
    public static class DatePickerFragment extends DialogFragment {
        private DatePickerDialog.OnDateSetListener mCallback;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            try {
                mCallback = (DatePickerDialog.OnDateSetListener) getTargetFragment();
            } catch (ClassCastException exception) {
                throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
            }

            // Today is both the starting date and the minimum, so past days cannot be picked. The
            // minimum is the start of today: a later moment of today makes the Holo calendar view
            // throw, as its own date for today is midnight.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            c.set(year, month, day, 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);

            return new MinDateCompatDatePickerDialog(getActivity(), mCallback, year, month, day, c);
        }

        /**
         * The minimum date is both set on the picker and kept here, so onDateChanged can snap any
         * earlier selection back to it.
         */
        private class MinDateCompatDatePickerDialog extends DatePickerDialog {
            private final Calendar mMinDate;
            private final int mMinYear;
            private final int mMinMonth;
            private final int mMinDay;

            public MinDateCompatDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, Calendar minDate) {
                super(context, callBack, year, monthOfYear, dayOfMonth);
                mMinDate = minDate;
                mMinYear = minDate.get(Calendar.YEAR);
                mMinDay = minDate.get(Calendar.DAY_OF_MONTH);
                mMinMonth = minDate.get(Calendar.MONTH);

                // The millis are those of midnight at the start of the minimum day.
                getDatePicker().setMinDate(minDate.getTimeInMillis());
            }

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int day) {
                // Snap any selection before the minimum date back to the minimum.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(year, month, day);
                // selectedDate keeps the current time of day, so a selection on the minimum day is
                // not before midnight and stays. Only earlier days snap back.
                if (selectedDate.before(mMinDate)) {
                    view.updateDate(mMinYear, mMinMonth, mMinDay);
                }
            }
        }
    }

    /**
     * Both overrides are empty, so of the superclass's behaviour only the inherited
     * afterTextChanged formatting runs.
     */
    public class CustomTextWatcher extends PhoneNumberFormattingTextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

}
