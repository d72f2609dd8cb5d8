/*
 * Lets the user edit search filters: price range, bedroom counts, pets, photo-only listings and
 * keywords. In normal mode it writes them into mSearchManager and finishes the activity with
 * RESULT_OK. When created with map bounds, it instead asks for an alert name, makes sure the user
 * is signed in and posts an alert to mLovelyService. Setup follows the lifecycle: onCreate reads
 * arguments and saved state, onViewCreated finds the inputs, onActivityCreated attaches the price
 * formatting, and onResume either fills the form from the global search or runs an alert creation
 * queued by a sign-in result.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLngBounds;
import com.welbetix.android.R;
import com.welbetix.android.activity.BaseActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyAlert;
import com.welbetix.android.data.api.model.LovelyFilters;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.FormatUtil;
import com.welbetix.android.util.NavigationUtil;
import com.selsatix.android.floatlabel.FloatLabelEditText;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment that allows a user to set filtering preferences. Filters are either
 * saved to the global search, or used to create an alert.
 */
public class FiltersFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = "filters_fragment";

    /**
     * Argument key for the LatLngBounds read in onCreate. It is present only in alert mode.
     */
    public static final String EXTRA_ALERT_BOUNDS = "alert_bounds";

    private static final String TAG = "FiltersFragment";

    /**
     * Argument key for the mode flag. A missing key, or a missing arguments bundle, means normal
     * filter mode.
     */
    private static final String EXTRA_IS_ALERT_CREATION = "alert_creation";

    /**
     * Saved-state key for the alert name. It is written only when the name is non-empty.
     */
    private static final String KEY_ALERT_NAME = "alert_name";

    @InjectView(R.id.listings_pictures_checkbox)
    CheckBox mListingsPicturesCheckBox;

    @InjectView(R.id.cats_button)
    ToggleButton mCatsButton;

    @InjectView(R.id.dogs_button)
    ToggleButton mDogsButton;

    @InjectView(R.id.filters_instructions)
    TextView mInstructionsTextView;

    @Inject
    FormatUtil mCurrencyFormatter;

    @Inject
    FeedbackBarContainer mFeedbackBarContainer;

    private FeedbackBar mFeedbackBarHelper;

    private EditText mMinPriceEditText;

    private EditText mMaxPriceEditText;

    /**
     * Bedroom toggles in fixed order: index 0 is studio, then 1 to 4 bedrooms. Saving, binding and
     * the alert filters all rely on this order and on the length of five.
     */
    private ToggleButton[] mBedrooms = null;

    private EditText mKeywordsEditText;

    /**
     * True only when the fragment was created without saved state. This way the form is filled
     * from the global search once, and view state restored after recreation is not overwritten.
     */
    private boolean mShouldBindUI = false;

    private boolean mIsAlertCreation = false;

    /**
     * Set by a sign-in result while the account is logged in. onResume consumes it and starts
     * alert creation.
     */
    private boolean mShouldCreateAlert = false;

    private MenuItem mDoneMenuItem = null;

    /**
     * Remembers that an alert request is running, so a menu rebuilt during loading keeps the done
     * item hidden.
     */
    private boolean mShouldHideMenuItem = false;

    /**
     * Name typed in the alert dialog. It survives recreation through onSaveInstanceState and is
     * restored in onCreate.
     */
    private String mAlertName = null;

    private LatLngBounds mAlertBounds = null;

    /**
     * The alert request in flight, unsubscribed in onDestroy. It stays null until the first
     * createAlert call.
     */
    private Subscription mCreateAlertSubscription = null;

    /**
     * Normal mode: applying saves the filters to the global search and closes the activity.
     */
    public static FiltersFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_ALERT_CREATION, false);
        FiltersFragment fragment = new FiltersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param bounds LatLng bounds to use for alert creation
     */
    public static FiltersFragment newInstance(LatLngBounds bounds) {
        // Alert mode: the bounds travel in the arguments and are read back in onCreate.
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_ALERT_CREATION, true);
        args.putParcelable(EXTRA_ALERT_BOUNDS, bounds);
        FiltersFragment fragment = new FiltersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
        View v = getActivity().getLayoutInflater().inflate(R.layout.filters_fragment_layout, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Leaving without applying counts as cancelled
        ((BaseActivity) getActivity()).setResult(Activity.RESULT_CANCELED);

        // One watcher instance serves both price fields, so both share a single mSelfChange flag.
        TextWatcher priceTextWatcher = new TextWatcher() {
            private boolean mSelfChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (!mSelfChange) {

                    mSelfChange = true;

                    // Keeps only digits, which drops separators and symbols left by an earlier
                    // formatting pass. Editing a value already on screen therefore starts again
                    // from plain digits.
                    String rawPrice = editable.toString().replaceAll("\\D+", "");

                    // Limit the number of digits
                    if (rawPrice.length() > 6) {
                        // Digits past the sixth are cut from the end. For example, 1234567 becomes
                        // 123456.
                        rawPrice = rawPrice.subSequence(0, 6).toString();
                    }

                    // Input with no digits clears the field. An empty field is later read as -1,
                    // meaning no limit, by the validation, save and alert paths.
                    if (rawPrice.isEmpty()) {
                        editable.clear();
                    } else {
                        // Turn it into price, then get its string
                        String formatted = mCurrencyFormatter.formatCurrency(Long.valueOf(mCurrencyFormatter.parseCurrency
                                (rawPrice)));

                        // the mSelfChange guard keeps this replace from triggering the watcher again
                        editable.replace(0, editable.length(), formatted);
                    }

                    mSelfChange = false;
                }
            }
        };

        // The watcher is attached here, after onViewCreated has assigned the edit texts. Attaching
        // it earlier would dereference null fields.
        mMinPriceEditText.addTextChangedListener(priceTextWatcher);
        mMinPriceEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Gives the two inner fields distinct ids, which the view hierarchy uses as keys when it
        // saves and restores their text.
        mMinPriceEditText.setId(R.id.min_price_edittext);
        mMaxPriceEditText.addTextChangedListener(priceTextWatcher);
        mMaxPriceEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        mMaxPriceEditText.setId(R.id.max_price_edittext);

        // This feedback bar shows validation errors and is also handed to the alert request
        // subscriber.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());

    }

    @Override
    public void onDestroy() {
        // Stops a still-running alert request from delivering results to a fragment that is being
        // destroyed.
        if (mCreateAlertSubscription != null) {
            mCreateAlertSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected int getActionBarTitle() {
        return mIsAlertCreation ? R.string.apply_filters : R.string.filters;
    }

    @OnClick(R.id.apply_filters_button)
    public void onClickApplyFiltersButton() {
        onSearchClicked();
    }

    @OnClick({R.id.dogs_button, R.id.cats_button})
    public void onClickPetsButton() {
        // Reads both toggles after the click has flipped one of them, so the tracked pair is the
        // new state.
        trackPetsClick(mCatsButton.isChecked(), mDogsButton.isChecked());
    }

    @OnClick({R.id.filters_bedrooms_studio, R.id.filters_bedrooms_1, R.id.filters_bedrooms_2, R.id
            .filters_bedrooms_3, R.id.filters_bedrooms_4})
    public void onClickBedroomsButton() {
        // Reports all five bedroom states in mBedrooms order.
        trackBedroomsClick(getBedroomsBooleanArray());
    }

    @OnClick(R.id.listings_pictures_checkbox)
    public void onClickPicturesCheckbox() {
        trackRestrictPhotosClick(mListingsPicturesCheckBox.isChecked());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The price and keyword inputs sit inside FloatLabelEditText wrappers. The wrappers are
        // found by id, and their inner EditText is kept.
        mMinPriceEditText = ((FloatLabelEditText) ButterKnife.findById(view, R.id.min_price_floatlabel)).getEditText();
        mMaxPriceEditText = ((FloatLabelEditText) ButterKnife.findById(view, R.id.max_price_floatlabel)).getEditText();
        mKeywordsEditText = ((FloatLabelEditText) ButterKnife.findById(view, R.id.keywords_edittext)).getEditText();

        mBedrooms = new ToggleButton[]{
                ButterKnife.findById(view, R.id.filters_bedrooms_studio),
                ButterKnife.findById(view, R.id.filters_bedrooms_1),
                ButterKnife.findById(view, R.id.filters_bedrooms_2),
                ButterKnife.findById(view, R.id.filters_bedrooms_3),
                ButterKnife.findById(view, R.id.filters_bedrooms_4)
        };

        if (mIsAlertCreation) {
            // Builds the step label from step_x with 2, bolds exactly its current length, then
            // appends the instructions. Because the span's end is exclusive, the appended text
            // does not turn bold.
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.step_x, 2));
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(String.format(" %s", getString(R.string.create_alert_filters_instructions)));
            mInstructionsTextView.setText(ssb);
            mInstructionsTextView.setVisibility(View.VISIBLE);
        } else {
            mInstructionsTextView.setVisibility(View.GONE);
        }

        // Below API 17 the checkbox padding has to be added by hand
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mListingsPicturesCheckBox.setPadding(mListingsPicturesCheckBox.getPaddingLeft() +
                    getResources().getDimensionPixelSize(R.dimen.checkbox_padding),
                    mListingsPicturesCheckBox.getPaddingTop(),
                    mListingsPicturesCheckBox.getPaddingRight(),
                    mListingsPicturesCheckBox.getPaddingBottom());
        }

        mMinPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tracks only when the field gains focus, not when it loses it.
                if (hasFocus) trackMinPriceClick();
            }
        });

        mMaxPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) trackMaxPriceClick();
            }
        });

        mKeywordsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) trackKeywordClick();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the views restore their own state, so binding is skipped. The alert
        // name is restored here because no view holds it.
        if (savedInstanceState != null) {
            mShouldBindUI = false;
            if (savedInstanceState.containsKey(KEY_ALERT_NAME)) {
                mAlertName = savedInstanceState.getString(KEY_ALERT_NAME);
            }
        } else {
            mShouldBindUI = true;
        }
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments both mode fields keep their defaults: normal mode and null bounds.
            mIsAlertCreation = args.getBoolean(EXTRA_IS_ALERT_CREATION, false);

            if (mIsAlertCreation) {
                mAlertBounds = args.getParcelable(EXTRA_ALERT_BOUNDS);
            }
        }
    }

    @Override
    protected String getScreenName() {
        return mIsAlertCreation? "Create Alert Filters" : "Filters";
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.filters_actions, menu);
        mDoneMenuItem = menu.findItem(R.id.action_done);
        // A menu rebuilt while an alert request runs keeps the done item hidden.
        if (mShouldHideMenuItem) {
            mDoneMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = false;
        switch (item.getItemId()) {
            // The done action behaves exactly like the apply button.
            case R.id.action_done:
                onSearchClicked();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private void trackPetsClick(boolean isCats,
            boolean isDogs) {
        mTrackingUtil.trackFiltersPetsClick(isCats, isDogs);
    }

    private void trackBedroomsClick(boolean[] bedroomValues) {
        mTrackingUtil.trackFiltersBedroomsClick(bedroomValues);
    }

    private void trackMinPriceClick() {
        mTrackingUtil.trackFiltersMinPriceClick();
    }

    private void trackMaxPriceClick() {
        mTrackingUtil.trackFiltersMaxPriceClick();
    }

    private void trackKeywordClick() {
        mTrackingUtil.trackFiltersKeywordsClick();
    }

    private void trackRestrictPhotosClick(boolean isRestrict) {
        mTrackingUtil.trackFiltersRestrictPhotosClick(isRestrict);
    }

    // Tell the fragment that the Search button was clicked
    public void onSearchClicked() {
        // If validation fails nothing else happens, because the error is already shown in the
        // feedback bar.
        if (validateFormAndShowErrors()) {
            FragmentActivity activity = getActivity();
            if (mIsAlertCreation) {
                // Keeps any later resume from refilling the form from the global search while the
                // alert is being named.
                mShouldBindUI = false;
                NameAlertDialog dialog = new NameAlertDialog();
                // The dialog reaches onAlertNameSet through getTargetFragment, so this target must
                // be set before show.
                dialog.setTargetFragment(FiltersFragment.this, 1);
                dialog.show(activity.getSupportFragmentManager(), TAG);
            } else {
                saveFiltersToGlobalSearch();
                // Replaces the RESULT_CANCELED set in onActivityCreated, so the caller sees the
                // filters as applied.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    private boolean validateFormAndShowErrors() {
        String minPriceString = mMinPriceEditText.getText().toString();
        String maxPriceString = mMaxPriceEditText.getText().toString();

        boolean ret = true;
        // Empty fields become -1 and skip the comparison. A non-empty field is parsed and cast to
        // int.
        int minPrice = minPriceString.isEmpty() ? -1 : (int) mCurrencyFormatter.parseCurrency(minPriceString);
        int maxPrice = maxPriceString.isEmpty() ? -1 : (int) mCurrencyFormatter.parseCurrency(maxPriceString);

        // Minimum price must not exceed maximum price
        if (minPrice != -1 && maxPrice != -1) {
            // For example, min 900 with max 500 fails. Min 500 with an empty max passes, because
            // max is -1, and equal values pass as well.
            if (minPrice > maxPrice) {
                mFeedbackBarHelper.showError(R.string.error_invalid_price_filters, false);
                ret = false;
            }
        }

        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending alert after sign-in takes precedence over binding the form. Each is done once,
        // so later resumes neither create the alert again nor undo the user's edits.
        if (mShouldCreateAlert) {
            mShouldCreateAlert = false;
            createAlert(mAlertBounds, getFiltersObject());
        } else if (mShouldBindUI) {
            mShouldBindUI = false;
            bindUiFromGlobalSearch();
        }
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
        // nothing to do, not interested
    }

    private void bindUiFromGlobalSearch() {
        // The manager uses -1 for no limit, which is shown as an empty field. Setting the text
        // here runs the price watcher, which reformats the digits.
        int minPrice = mSearchManager.getMinPrice();
        int maxPrice = mSearchManager.getMaxPrice();

        mDogsButton.setChecked(mSearchManager.getDogs());
        mCatsButton.setChecked(mSearchManager.getCats());
        mListingsPicturesCheckBox.setChecked(mSearchManager.getPhotos());

        String keywords = mSearchManager.getKeywords();
        if (keywords != null) {
            // Keywords are stored comma-joined without spaces. The regex adds a space after each
            // comma that is followed by a non-space, so a,b, c is shown as a, b, c.
            mKeywordsEditText.setText(mSearchManager.getKeywords().replaceAll(",([^\\s])", ", $1"));
        }
        mMinPriceEditText.setText(minPrice == -1 ? "" : String.valueOf(minPrice));
        mMaxPriceEditText.setText(maxPrice == -1 ? "" : String.valueOf(maxPrice));

        boolean[] values = mSearchManager.getBedroomsBoolean();
        // The stored array must have exactly one entry per toggle. Any other length throws, so the
        // form is never bound partially.
        if (values.length != mBedrooms.length) {
            throw new IllegalStateException("Serialization error in bedroom values");
        }
        for (int i = 0; i < mBedrooms.length; ++i) {
            mBedrooms[i].setChecked(values[i]);
        }
    }

    private void saveFiltersToGlobalSearch() {

        String minPrice = mMinPriceEditText.getText().toString();
        String maxPrice = mMaxPriceEditText.getText().toString();

        // One flag per toggle, studio first, matching the order in which bindUiFromGlobalSearch
        // reads them back.
        boolean[] bedrooms = new boolean[mBedrooms.length];
        for (int i = 0; i < bedrooms.length; ++i) {
            bedrooms[i] = mBedrooms[i].isChecked();
        }

        mSearchManager.setBedroomsBoolean(bedrooms);
        mSearchManager.setMinPrice(minPrice.isEmpty() ? -1 : (int) mCurrencyFormatter.parseCurrency(minPrice));
        mSearchManager.setMaxPrice(maxPrice.isEmpty() ? -1 : (int) mCurrencyFormatter.parseCurrency(maxPrice));
        mSearchManager.setDogs(mDogsButton.isChecked());
        mSearchManager.setCats(mCatsButton.isChecked());
        mSearchManager.setPhotos(mListingsPicturesCheckBox.isChecked());
        // Keywords are stored normalised, and empty input stores null.
        mSearchManager.setKeywords(getStripedKeywords(mKeywordsEditText.getText().toString()));
    }

    /**
     * Returns null for null or empty input. Otherwise it splits on commas, where StringUtils.split
     * treats runs of commas as one and yields no empty tokens. It then collapses whitespace inside
     * each keyword, trims it, drops blanks and rejoins with bare commas. For example, ' big
     * garden ,, pool' becomes 'big garden,pool', and input made only of spaces returns an empty
     * string, not null.
     */
    private String getStripedKeywords(String keywords) {
        String result = null;
        if (keywords != null && !keywords.isEmpty()) {
            // Collapse whitespace in each keyword and drop empty ones
            String[] split = StringUtils.split(keywords, ",");
            List<String> trimmedResults = new ArrayList<>(split.length);

            for (String s : split) {
                String trimmed = s.replaceAll("\\s+", " ").trim();
                if (!trimmed.isEmpty()) {
                    trimmedResults.add(trimmed);
                }
            }

            result = StringUtils.join(trimmedResults, ",");
        }

        return result;
    }

    private LovelyFilters getFiltersObject() {

        String minPrice = mMinPriceEditText.getText().toString();
        String maxPrice = mMaxPriceEditText.getText().toString();

        // The global search takes one boolean per toggle, but the alert takes the indexes of the
        // checked toggles. Studio and 2 bedrooms checked give [0, 2].
        ArrayList<Integer> bedrooms = new ArrayList<>(mBedrooms.length);

        for (int i = 0; i < mBedrooms.length; ++i) {
            if (mBedrooms[i].isChecked()) {
                bedrooms.add(i);
            }
        }

        // Uses the same -1 convention for an empty field as the validation and save paths.
        int min = mMinPriceEditText.getText().toString().isEmpty() ? -1 : (int) mCurrencyFormatter
                .parseCurrency(minPrice);
        int max = mMaxPriceEditText.getText().toString().isEmpty() ? -1 : (int) mCurrencyFormatter
                .parseCurrency(maxPrice);

        return new LovelyFilters(min, max,
                bedrooms,
                mCatsButton.isChecked(),
                mDogsButton.isChecked(),
                getStripedKeywords(mKeywordsEditText.getText().toString()),
                mListingsPicturesCheckBox.isChecked());
    }

    /**
     * Builds a snapshot for tracking, in the same order as the one saved to the global search.
     */
    private boolean[] getBedroomsBooleanArray() {
        boolean[] bedrooms = new boolean[mBedrooms.length];

        for (int i = 0; i < mBedrooms.length; ++i) {
            bedrooms[i] = mBedrooms[i].isChecked();
        }

        return bedrooms;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null or empty name is not saved, so restoration leaves mAlertName null.
        if (!TextUtils.isEmpty(mAlertName)) {
            outState.putString(KEY_ALERT_NAME, mAlertName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // authentication request
            case NavigationUtil.REQUEST_CODE.REQUEST_LOGIN:
                // Decides by the account state rather than by resultCode. The alert itself is
                // created in the following onResume, which consumes mShouldCreateAlert.
                if (mAccountManager.isLoggedIn()) {
                    mShouldCreateAlert = true;
                }
                break;
        }
    }

    /**
     * Called by NameAlertDialog with the typed text. If no user is signed in, it starts the
     * sign-in flow with this fragment as the result receiver. Creation then continues through
     * onActivityResult and onResume, using the stored name.
     */
    public void onAlertNameSet(String name) {
        mAlertName = name;
        if (mAccountManager.isLoggedIn()) {
            createAlert(mAlertBounds, getFiltersObject());
        } else {
            NavigationUtil.launchAuthenticateActivity(getActivity(), this, "signup");
        }
    }

    private void createAlert(LatLngBounds bounds, LovelyFilters filters) {
        // Hides the done item and shows the progress indicator until the request ends.
        startLoading();

        // Tracking runs before the request is sent, so it counts attempts, including ones that
        // later fail.
        mTrackingUtil.trackAlertCreation(getActivity());

        // The alert carries the filters, the stored name, the account's email-alert setting and
        // the map bounds.
        LovelyAlert alert = new LovelyAlert(filters, mAlertName, mAccountManager.isEmailAlertsOn(), bounds);
        // The request body is the alert's hash map, sent under the signed-in user's id.
        Observable<LovelyAlert> observable = mLovelyService.createAlert(mAccountManager.getUserId(), alert
                .toHashMap());

        // The work is subscribed on the io scheduler and results are observed on the main thread.
        // bindFragment ties delivery to this fragment.
        mCreateAlertSubscription = AppObservable.bindFragment(this, observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LovelySubscriber<LovelyAlert>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error report first, then the done item
                        // and progress state are restored.
                        super.onError(e);
                        finishLoading();
                    }

                    @Override
                    public void onNext(LovelyAlert alert) {
                        // A created alert ends loading and leaves this screen.
                        onAlertCreated();
                    }
                });
    }

    private void onAlertCreated() {
        finishLoading();
        // Records that the user has created at least one alert.
        mGeneralPreferences.setHasCreatedAlert(true);
        Intent intent = new Intent(getActivity(), LovelyActivity.class);
        // With CLEAR_TOP, if a LovelyActivity is already in the task, it is brought forward and
        // the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras ask the activity to open the alerts tab and show the alert_saved message.
        intent.putExtra("open_tab_tag", "alerts");
        intent.putExtra("show_success", R.string.alert_saved);
        startActivity(intent);
    }

    private void finishLoading() {
        // Cleared first so that the menu rebuilt by invalidateOptionsMenu shows the done item
        // again.
        mShouldHideMenuItem = false;
        getActivity().setProgressBarIndeterminateVisibility(false);
        getActivity().invalidateOptionsMenu();
        if (mDoneMenuItem != null) {
            mDoneMenuItem.setVisible(true);
        }
    }

    private void startLoading() {
        // Set before the item is touched, so a menu created later also hides the done item.
        mShouldHideMenuItem = true;
        if (mDoneMenuItem != null) {
            mDoneMenuItem.setVisible(false);
        }
        getActivity().setProgressBarIndeterminateVisibility(true);
    }

    /**
     * Dialog that collects an alert name and hands it to its target fragment.
     */
    public static class NameAlertDialog extends SimpleDialogFragment {

        public static String TAG = "name_alert_dialog_fragment";

        @Override
        public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
            // Inflated with a null parent because the builder places the view inside the dialog.
            View layout = getActivity().getLayoutInflater().inflate(R.layout.name_alert_dialog, null);
            final EditText nameEditText = ButterKnife.findById(layout, R.id.alert_name_edittext);

            builder.setTitle(R.string.name_your_alert);
            builder.setView(layout);
            builder.setPositiveButton(R.string.save, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // hide soft input before handing the name to the target fragment
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);

                    ((FiltersFragment) getTargetFragment())
                            .onAlertNameSet(nameEditText.getText().toString());
                    dismiss();
                }
            });

            // the keyboard's done action triggers the save button
            nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        getPositiveButton().performClick();
                    }
                    // Returns false even after handling the done action, so the event is not
                    // reported as consumed.
                    return false;
                }
            });
            // enable positive button when name field is non-empty
            nameEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    getPositiveButton().setEnabled(!TextUtils.isEmpty(editable));
                }
            });
            return builder;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            // Asks for the keyboard to be shown when the dialog window opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    EditText editText = ButterKnife.findById(getView(), R.id
                            .alert_name_edittext);
                    // The text watcher fires only on edits, so the initial enabled state of the
                    // save button is set here when the dialog shows.
                    getPositiveButton().setEnabled(!TextUtils.isEmpty(editText.getText()));
                }
            });
            // Clearing these window flags lets the EditText in the dialog take focus and receive
            // keyboard input.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            return dialog;
        }
    }
}
