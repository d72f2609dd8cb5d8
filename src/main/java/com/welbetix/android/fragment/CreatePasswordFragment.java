/*
 * Collects a password for a new email account whose name and email come from the hosting
 * activity's intent, then signs the user up and uploads their renter card. The fragment arguments
 * supply the renter card and an optional picture URI. createAccount starts the signup through
 * SignupHelper, which reports back through the SignupListener callbacks here. On success,
 * onUserSignedUpAndLoggedIn calls updateRenterCard, which sends the card and any picture and then
 * finishes the activity. The feedback bar helper, created in onActivityCreated, is used by
 * validation, signup and update, so those steps must come after it; both running subscriptions are
 * kept so onDestroy can cancel them.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.welbetix.android.R;
import com.welbetix.android.activity.CreatePasswordActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyRenterCard;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.ObservablesHelper;
import com.welbetix.android.util.SignupHelper;
import com.welbetix.android.util.TrackingUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.File;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class CreatePasswordFragment extends BaseFragment implements ISimpleDialogListener, SignupHelper.SignupListener {

    private static final String TAG = "CreatePasswordFragment";
    /**
     * Tag given to the email-exists dialog so it can be found in the fragment manager.
     */
    public static final String EMAIL_EXISTS_DIALOG_TAG = "email_exists";
    @Inject FeedbackBarContainer mFeedbackBarContainer;
    FeedbackBar mFeedbackBarHelper;
    @InjectView(R.id.password_edittext) EditText mPassword;
    private LovelyRenterCard mRenterCard = null;
    @Inject TrackingUtil mTrackingUtil;
    private Uri mPictureUri = null;
    /**
     * Kept only so onDestroy can unsubscribe; each stays null until its operation is started.
     */
    private Subscription mSignupSubscription = null;
    private Subscription mUpdateRenterCardSubscription = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-reads the arguments through the override below so mRenterCard and mPictureUri get
        // filled in when the fragment is created.
        setArguments(getArguments());
    }

    @Override
    public void setArguments(Bundle args) {
        // A null bundle leaves both fields null; a non-null bundle must hold renter_card, while a
        // missing picture_uri just reads back as null.
        if (args != null) {
            if (!args.containsKey("renter_card")) {
                throw new IllegalStateException("LovelyRenterCard must be passed as an argument to CreatePasswordFragment");
            }
            mRenterCard = args.getParcelable("renter_card");
            mPictureUri = args.getParcelable("picture_uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself; ButterKnife.inject must follow the inflation so mPassword points into this view.
        View v = getActivity().getLayoutInflater().inflate(R.layout.create_password_fragment_layout, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // Every later call to mFeedbackBarHelper depends on this line having run first.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, activity);
    }

    @Override
    public void onDestroy() {
        // Either subscription may still be null if signup or the card update never started;
        // unsubscribing stops results from reaching a destroyed fragment.
        if (mSignupSubscription != null)
            mSignupSubscription.unsubscribe();
        if (mUpdateRenterCardSubscription != null)
            mUpdateRenterCardSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Shows at most one error and returns true only for a password of 6 or more characters: an
     * empty field shows error_password, "abc12" (length 5) shows error_invalid_password, and
     * "abc123" passes.
     */
    public boolean validateForm() {
        boolean valid = false;
        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            mFeedbackBarHelper.showError(R.string.error_password, false);
        } else if (password.length() < 6) {
            mFeedbackBarHelper.showError(R.string.error_invalid_password, false);
        } else {
            valid = true;
        }
        return valid;
    }

    public void createAccount() {
        // The intent must carry a contact_bundle extra holding first_name, last_name and email; if
        // it is missing, messageBundle is null and the getString calls below throw.
        Bundle messageBundle = getActivity().getIntent().getBundleExtra("contact_bundle");
        mTrackingUtil.trackRenterCardCreation("contact_landlord");
        // The outcome comes back through this fragment's SignupListener methods, not through the
        // returned Subscription, which is kept only for cancelling.
        mSignupSubscription = SignupHelper.signupWithEmail(
                getActivity(),
                this, mLovelyService,
                mAccountManager,
                mFeedbackBarHelper,
                messageBundle.getString("first_name"),
                messageBundle.getString("last_name"),
                messageBundle.getString("email"),
                mPassword.getText().toString());
    }

    public void updateRenterCard() {
        Observable<Bitmap> bitmapObservable;
        // Picks the picture source: no URI means no upload, a scheme beginning with http (so also
        // https) loads from the network, and anything else is decoded from the local URI at the
        // square edit_renter_card_photo_size.
        if (mPictureUri == null) {
            bitmapObservable = null;
        } else if (mPictureUri.getScheme().startsWith("http")) {
            bitmapObservable = ObservablesHelper.getBitmapFromNetwork(getActivity(), mPictureUri);
        } else {
            int photoSideLength = getActivity().getResources().getDimensionPixelSize(R.dimen.edit_renter_card_photo_size);
            bitmapObservable = ObservablesHelper.getBitmapFromLocalUri(getActivity(), mPictureUri,
                    photoSideLength, photoSideLength);
        }
        Observable<LovelyRenterCard> updateRenterCardObservable;
        if (bitmapObservable == null) {
            updateRenterCardObservable = mLovelyService.updateRenterCard(
                    mAccountManager.getUserId(),
                    mRenterCard.toHashMap());
        } else {
            // zip joins the card update and the picture upload, and the combiner keeps the card
            // while dropping the Void value from the upload.
            updateRenterCardObservable = Observable.zip(
                    mLovelyService.updateRenterCard(
                            mAccountManager.getUserId(),
                            mRenterCard.toHashMap()),
                    ObservablesHelper.getUpdateRenterCardPictureObservable(
                            mLovelyService,
                            mAccountManager.getUserId(),
                            bitmapObservable),
                    new Func2<LovelyRenterCard, Void, LovelyRenterCard>() {
                        @Override
                        public LovelyRenterCard call(LovelyRenterCard card, Void aVoid) {
                            return card;
                        }
                    });
        }
        // bindFragment ties delivery to the fragment's lifecycle; the requests run on the io
        // scheduler while callbacks come on the main thread, since onCompleted touches the
        // activity.
        mUpdateRenterCardSubscription = AppObservable.bindFragment(this, updateRenterCardObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LovelySubscriber<LovelyRenterCard>(getActivity(), mFeedbackBarHelper) {
                    @Override
                    public void onCompleted() {
                        // Once everything completes, the file at the picture URI's path is
                        // deleted, the loading state is stopped and the activity is finished.
                        if (mPictureUri != null) {
                            new File(mPictureUri.getPath()).delete();
                        }
                        onFinishLoading();
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Error display is left to LovelySubscriber, which was given the feedback
                        // bar helper.
                        super.onError(error);
                    }

                    @Override
                    public void onNext(LovelyRenterCard lovelyRenterCard) {

                    }
                });
    }

    /**
     * Session events need no handling on this screen.
     */
    @Override
    public void onSessionCreated(String requestTag, Bundle args) {

    }

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    /**
     * Reads the current field text, so it needs the view to be injected.
     */
    public String getPassword() {
        return mPassword.getText().toString();
    }

    @Override
    protected String getScreenName() {
        return "Create Password";
    }

    @Override
    public void onUserSignedUpAndLoggedIn(boolean isFacebookSignup) {
        // Records the signup and then moves on to the card update, which is what closes the screen
        // on success.
        mTrackingUtil.trackSignup(false, getActivity());
        updateRenterCard();
    }

    @Override
    public void onEmailAlreadyExists(boolean isFacebookSigup) {
        FragmentActivity activity = getActivity();
        // Title and message follow the Facebook flag; the dialog targets this fragment with
        // EMAIL_ALREADY_EXISTS, so its button clicks come back to the handlers below.
        SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager())
                .setTitle(isFacebookSigup ? R.string.facebook_signup_already_exists_title : R.string.signup_email_already_exists_title)
                .setMessage(isFacebookSigup ? R.string.facebook_signup_already_exists_text : R.string.signup_email_already_exists_text)
                .setPositiveButtonText(R.string.ok)
                .setTargetFragment(this, NavigationUtil.REQUEST_CODE.EMAIL_ALREADY_EXISTS)
                .setTag(EMAIL_EXISTS_DIALOG_TAG)
                .show();
    }

    /**
     * The cast needs the host to be a CreatePasswordActivity; it runs both here after the card
     * update and from the signup callbacks.
     */
    @Override
    public void onFinishLoading() {
        ((CreatePasswordActivity)getActivity()).stopLoading();
    }

    /**
     * The email-exists dialog's buttons trigger no further action.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }
}
