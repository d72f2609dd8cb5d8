/*
 * Shows a form for sending a message about a listing: name fields, email, message body and a
 * checkbox for attaching a renter card, with a send action in the options menu. onActivityCreated
 * picks the default message from the stored attach preference and the title argument, prefills
 * contact fields from the account manager, and hides fields a logged-in user already has. Send
 * closes the keyboard, validates, hides the send item, then either finishes the host activity with
 * RESULT_OK and a message bundle or, for a guest, opens EditRenterCardActivity with the result
 * forwarded. For a logged-in user missing a name, updateUser runs first. Dialog callbacks for
 * request code 13 lead either to login or to the renter card screen.
 */
package com.welbetix.android.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.welbetix.android.R;
import com.welbetix.android.activity.BaseActivity;
import com.welbetix.android.activity.EditRenterCardActivity;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.view.FormEditText;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendEmailFragment extends BaseFragment implements ISimpleDialogListener {


    /**
     * EXTRA_TITLE is read from the arguments both as the action bar title and as the format
     * argument of both default message texts.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SUBTITLE = "extra_subtitle";

    /**
     * Key under which the message Bundle travels, both in the result intent and in the intent that
     * starts EditRenterCardActivity.
     */
    public static final String MESSAGE_BUNDLE = "contact_bundle";

    @InjectView(R.id.first_name)
    FormEditText mFirstName;
    @InjectView(R.id.last_name)
    FormEditText mLastName;
    @InjectView(R.id.email)
    FormEditText mEmail;
    @InjectView(R.id.message_content)
    FormEditText mMessage;
    @InjectView(R.id.attach_renter_card_checkbox)
    CheckBox mAttachRenterCard;
    /**
     * Used once, in onActivityCreated, to build mFeedbackBarHelper.
     */
    @Inject
    FeedbackBarContainer mFeedbackBarContainer;

    /**
     * Stays null until onCreateOptionsMenu runs; startLoading and stopLoading dereference it.
     */
    private MenuItem mSendMenuItem = null;
    /**
     * These two flags are set only for logged-in users in onActivityCreated. They decide which
     * name fields are shown, which are validated, and whether updateUser is called before
     * finishing.
     */
    private boolean mUserHasNoFirstName = false;
    private boolean mUserHasNoLastName = false;
    private FeedbackBar mFeedbackBarHelper;
    /**
     * Kept so onDestroy can unsubscribe a pending update.
     */
    private Subscription mUpdateUserSubscription = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.send_email_fragment_layout, container, false);
        // Binds the view fields and listeners, so the fields are usable only after this call.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @OnClick(R.id.checked_textview)
    public void onClickCheckedTextview() {
        // toggle also fires the checkbox's own listener, which calls updateMessage; the second
        // call finds the text already swapped, no longer matching the default it tests for, and
        // leaves it alone.
        mAttachRenterCard.toggle(); //put the button into its new state
        updateMessage();  //If message is default message, need to add/remove renter card text
    }

    @OnClick(R.id.info_button)
    public void onClickInfoButton() {
        //display checkbox info
        FragmentActivity fragmentActivity = this.getActivity();
        // A plain info dialog with only an OK button and no request code, so none of the dialog
        // callbacks below act on it.
        SimpleDialogFragment.createBuilder(fragmentActivity, fragmentActivity.getSupportFragmentManager())
                .setTitle(R.string.attach_renter_card_title)
                .setMessage(R.string.attach_renter_card_text)
                .setPositiveButtonText(R.string.ok)
                .show();
    }

    @OnCheckedChanged(R.id.attach_renter_card_checkbox)
    public void onCheckedChangedAttachRenterCardCheckbox() {
        updateMessage();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //TEXT VALIDATION


        mFirstName.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                // Checked by FormEditText.validate from validateForm; empty text fails.
                return !TextUtils.isEmpty(content);
            }
        });

        mLastName.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return !TextUtils.isEmpty(content);
            }
        });

        mEmail.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                // matches() requires the whole text to fit the pattern, so surrounding spaces make
                // an otherwise valid address fail.
                return Patterns.EMAIL_ADDRESS.matcher(content).matches();
            }
        });

        mMessage.setFormValidator(new FormEditText.FormValidator() {
            @Override
            public boolean isFormValid(Editable content) {
                return !TextUtils.isEmpty(content);
            }
        });
    }

    /**
     * Add or remove renter card section of message depending on if the checkbox is selected
     */
    private void updateMessage() {
        // The message is swapped only while it exactly equals one default text. With title "Loft",
        // a body equal to email_content formatted with "Loft" becomes the renter card version when
        // checked, and back when unchecked. Any user edit breaks the equality and the text is
        // kept.
        Bundle args = getArguments();
        //Adjust the message if it is the same as the default message.
        if (mAttachRenterCard.isChecked()) {
            //Add the renter card portion
            if (mMessage.getText().toString().equals(String.format(getText(R.string.email_content).toString(), args.getString(EXTRA_TITLE)))) {
                mMessage.setText(String.format(getText(R.string.email_content_renter_card).toString(), args.getString(EXTRA_TITLE)));
            }
        } else {
            //Remove the renter card portion
            if (mMessage.getText().toString().equals(String.format(getText(R.string.email_content_renter_card).toString(), args.getString(EXTRA_TITLE)))) {
                mMessage.setText(String.format(getText(R.string.email_content).toString(), args.getString(EXTRA_TITLE)));

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and mSendMenuItem stays null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.send_message_options, menu);
        // Kept so the send item can be hidden while sending and shown again after an error.
        mSendMenuItem = menu.findItem(R.id.action_send);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean dispatchedItemSelection = true;
        // The send case reports the item as handled whether or not validation passed; other ids go
        // to the superclass.
        switch (item.getItemId()) {
            case R.id.action_send:
                closeKeyboard();
                // validateForm shows its own error; on failure the send item stays visible and
                // nothing is sent.
                if (validateForm()) {
                    startLoading();
                    onSendClicked();
                }

                break;
            default:
                //Forward the selection
                dispatchedItemSelection = super.onOptionsItemSelected(item);
        }
        return dispatchedItemSelection;
    }

    private void closeKeyboard() {
        try {
            // Any exception here, such as from having no focused view, is swallowed so sending
            // still proceeds.
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            //Nothing focused, so there is no keyboard to close
        }
    }

    private void startLoading() {
        // Hiding the item blocks a second send; only stopLoading, called on an updateUser error,
        // shows it again.
        mSendMenuItem.setVisible(false);//only show progress bar while sending email
        getActivity().setProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();

        //Renter Card Section
        if (mAccountManager.isAttachRenterCard()) {
            mMessage.setText(String.format(getText(R.string.email_content_renter_card).toString(), args.getString(EXTRA_TITLE)));
            mAttachRenterCard.setChecked(true);
        } else {
            mMessage.setText(String.format(getText(R.string.email_content).toString(), args.getString(EXTRA_TITLE)));
            mAttachRenterCard.setChecked(false);
        }

        // showError and the updateUser subscriber both rely on this helper.
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setTitle(args.getString(EXTRA_TITLE));
        actionBar.setSubtitle(args.getString(EXTRA_SUBTITLE));

        // Account values prefill the fields only on first creation, not when state is being
        // restored.
        if (savedInstanceState == null) {
            mFirstName.setText(mAccountManager.getUserFirstName());
            mLastName.setText(mAccountManager.getUserLastName());
            mEmail.setText(mAccountManager.getEmail());
        }

        // For a logged-in user, email is always hidden and each name field is shown only when the
        // account lacks that name; a guest sees all fields.
        if (mAccountManager.isLoggedIn()) {
            mUserHasNoFirstName = TextUtils.isEmpty(mAccountManager.getUserFirstName());
            mUserHasNoLastName = TextUtils.isEmpty(mAccountManager.getUserLastName());

            mFirstName.setVisibility(mUserHasNoFirstName ? View.VISIBLE : View.GONE);
            mLastName.setVisibility(mUserHasNoLastName ? View.VISIBLE : View.GONE);
            mEmail.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSessionCreated(String tag, Bundle arguments) {
        // Do nothing. No client session required.
    }

    @Override
    protected String getScreenName() {
        return "Email Landlord";
    }

    /**
     * Checks stop at the first failure, so only one error shows. A guest with an empty last name
     * and a bad email sees only error_last_name. A guest's fields are checked as first name, last
     * name, then email, and on success the contact is remembered. A logged-in user is checked only
     * on the name fields shown to them. The message is validated last, and only if all else
     * passed.
     */
    private boolean validateForm() {
        boolean dataIsValid = true;
        if (!mAccountManager.isLoggedIn()) {
            //At this point, the user is not logged in
            if (!mFirstName.validate()) {
                showError(R.string.error_first_name);
                dataIsValid = false;
            } else if (!mLastName.validate()) {
                showError(R.string.error_last_name);
                dataIsValid = false;
            } else if (!mEmail.validate()) {
                showError(R.string.error_invalid_email);
                dataIsValid = false;
            } else {
                //Everything is valid so remember the contact details the user just entered.
                mAccountManager.setLastUsedContactIfNeeded(mFirstName.getText().toString(), mLastName.getText().toString(), mEmail.getText().toString());
            }
        } else {
            //For a logged in user, validate the message and any available fields.
            if (mUserHasNoFirstName && !mFirstName.validate()) {
                showError(R.string.error_first_name);
                dataIsValid = false;
            } else if (mUserHasNoLastName && !mLastName.validate()) {
                showError(R.string.error_last_name);
                dataIsValid = false;
            }
        }
        if (dataIsValid) {
            //Last thing is to validate the message
            if (!mMessage.validate()) {
                showError(R.string.error_message);
                dataIsValid = false;
            }
        }
        return dataIsValid;
    }

    private void showError(int errorMessage) {
        // No feedback is shown once the fragment is detached.
        if (!isDetached()) {
            mFeedbackBarHelper.showError(errorMessage, false);
        }
    }

    /**
     * Request code passed to the login launch and matched in onActivityResult.
     */
    private static final int LOG_IN_REQUEST_CODE = 7;

    private void onSendClicked() {
        //Send the pending request to negotiate through the presented form
        final Bundle messageBundle = createMessageBundle();
        final BaseActivity activity = (BaseActivity) getActivity();
        final Intent intent = new Intent();
        // Built before branching so both finishing paths return the same bundle.
        intent.putExtra(MESSAGE_BUNDLE, messageBundle); //add bundle to intent, so it is always passed back


        if (mAccountManager.isLoggedIn()) {
            //Check if first and/or last name may need to be updated
            if (mUserHasNoLastName || mUserHasNoFirstName) {

                HashMap<String, Object> map = new HashMap<>();
                map.put("first_name", mFirstName.getText().toString());
                map.put("last_name", mLastName.getText().toString());
                // Both name fields are sent even if only one was missing. Work subscribes on the
                // io scheduler, results arrive on the main thread, and bindFragment ties delivery
                // to this fragment.
                mUpdateUserSubscription = AppObservable.bindFragment(this, mLovelyService.updateUser(mAccountManager.getUserId(), map))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new LovelySubscriber<LovelyUser>(activity, mFeedbackBarHelper) {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // Restores the send item so the user can retry; on success the
                                // activity finishes instead.
                                stopLoading();
                            }

                            @Override
                            public void onNext(LovelyUser lovelyUser) {
                                super.onNext(lovelyUser);
                                // Stores the names and email returned by the server before
                                // finishing with the bundle.
                                mAccountManager.setUser(lovelyUser.getFirstName(), lovelyUser.getLastName(), lovelyUser.getEmail());

                                activity.setResult(Activity.RESULT_OK, intent);
                                activity.finish(); //navigate back
                            }
                        });

            } else {
                //user already has first & last name so finish
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish(); //navigate back
            }

        } else {
            //User is not logged in, so continue through the renter card flow
            launchRenterCardActivity(createMessageBundle());
        }
    }

    private Bundle createMessageBundle() {
        Bundle messageBundle = new Bundle();
        // Guest contact details go into the bundle; for a logged-in user they are left out.
        if (!mAccountManager.isLoggedIn()) {
            messageBundle.putString("first_name", mFirstName.getText().toString());
            messageBundle.putString("last_name", mLastName.getText().toString());
            messageBundle.putString("email", mEmail.getText().toString());
        }
        messageBundle.putString("body", mMessage.getText().toString());
        messageBundle.putBoolean("is_renter_card_attached", mAttachRenterCard.isChecked());
        Bundle args = getArguments();
        // Listing id and type are copied unchanged from this fragment's arguments.
        messageBundle.putString(ListingDetailsFragment.INVENTORY_ID, args.getString(ListingDetailsFragment.INVENTORY_ID));
        messageBundle.putString(ListingDetailsFragment.INVENTORY_TYPE, args.getString(ListingDetailsFragment.INVENTORY_TYPE));

        mAccountManager.setAttachRenterCard(mAttachRenterCard.isChecked());

        return messageBundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the login launched from onPositiveButtonClicked; a cancelled login leaves
            // the form open.
            case LOG_IN_REQUEST_CODE: //coming from dialog, user chose to authenticate
                if (resultCode == Activity.RESULT_OK) {
                    //User logged in! Pass them forward without having re-entered the data.
                    Intent intent = new Intent();
                    intent.putExtra(MESSAGE_BUNDLE, createMessageBundle());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
        }
    }

    private void launchRenterCardActivity(Bundle bundle) {
        Intent i = new Intent(getActivity(), EditRenterCardActivity.class);
        i.putExtra(MESSAGE_BUNDLE, bundle);
        i.setAction("auth_flow");
        // FLAG_ACTIVITY_FORWARD_RESULT hands the new activity's result to this activity's caller,
        // which is why this activity finishes right after.
        i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(i);
        getActivity().finish();
    }

    private void stopLoading() {
        getActivity().setProgressBarIndeterminateVisibility(false);
        mSendMenuItem.setVisible(true);
        // Refreshes the menu so the send item reappears.
        getActivity().invalidateOptionsMenu(); // trigger menu refresh

    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            // Request code 13 is handled here and in onNegativeButtonClicked: positive goes to
            // login for a result, negative continues as a guest to the renter card screen.
            case 13: //authorize renter card dialog
                // Passes LOG_IN_REQUEST_CODE, the code onActivityResult checks before finishing
                // with the bundle.
                NavigationUtil.launchAuthenticateActivity(getActivity(), this, "login", LOG_IN_REQUEST_CODE);

                break;
        }

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        switch (requestCode) {
            case 13: //authorize renter card dialog
                launchRenterCardActivity(createMessageBundle());
                break;
        }
    }


    @Override
    public void onDestroy() {
        //Subscriptions aren't automatically unsubscribed

        if (mUpdateUserSubscription != null) {
            // Stops a pending updateUser call from reaching the activity or views after destroy.
            mUpdateUserSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
