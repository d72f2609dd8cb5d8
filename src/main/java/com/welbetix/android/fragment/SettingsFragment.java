/*
 * Builds the settings screen: onCreateView inflates the layout and wires each row to a handler,
 * then onActivityCreated gets the feedback bar and shows the email alert and log out rows only for
 * a logged-in user. The email alert flag is kept in the AccountManager; a toggle stores it locally
 * at once and then updates the user on the backend through an Rx subscription that onDestroy
 * unsubscribes. Legal and about pages replace this fragment in the activity's fragment_container
 * on the back stack, while help, rating and feedback hand off to other apps through intents.
 */
package com.welbetix.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.request.UpdateEmailNotificationsRequest;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.TrackingUtil;

import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Settings screen in SettingsActivity: email alerts and log out (for a logged-in user), feedback,
 * help and rate us, about and the legal pages (in a WebViewFragment).
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Supplies this fragment's FeedbackBar; it is read in onActivityCreated because get needs the
     * host activity.
     */
    @Inject FeedbackBarContainer mFeedbackBarContainer;
    /**
     * Null until onActivityCreated; the email alert error handler relies on it being set by then.
     */
    private FeedbackBar mFeedbackBarHelper;

    private View mEmailAlertsRow;
    private CompoundButton mEmailAlertsSwitch;
    private View mLogOut;
    /**
     * Latest email alert update, kept so onDestroy can unsubscribe it; stays null until the first
     * toggle.
     */
    private Subscription mUpdateUserSubscription = null;

    /**
     * Kept in a field so setEmailAlertsChecked can detach and reattach the same listener around
     * changes made by code.
     */
    private final CompoundButton.OnCheckedChangeListener mEmailAlertsListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onEmailAlertsToggled(isChecked);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.settings_fragment_layout, container, false);
        mEmailAlertsRow = ButterKnife.findById(view, R.id.email_notifications);
        mEmailAlertsSwitch = ButterKnife.findById(view, R.id.notifications_checkbox);
        mLogOut = ButterKnife.findById(view, R.id.log_out);

        mLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });
        ButterKnife.findById(view, R.id.legal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLegalDialog();
            }
        });
        ButterKnife.findById(view, R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAboutPage();
            }
        });
        ButterKnife.findById(view, R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateUsDialog();
            }
        });
        ButterKnife.findById(view, R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        ButterKnife.findById(view, R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_link))));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFeedbackBarHelper = mFeedbackBarContainer.get(this, getActivity());

        // Email alerts and log out only apply to a logged-in user.
        boolean isLoggedIn = mAccountManager.isLoggedIn();
        mEmailAlertsRow.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        mLogOut.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
        // The stored value is shown with the listener detached, so opening the screen does not
        // send an update to the backend.
        setEmailAlertsChecked(mAccountManager.isEmailAlertsOn());
    }

    @Override
    public void onDestroy() {
        // Null when the switch was never toggled on this screen.
        if (mUpdateUserSubscription != null) {
            mUpdateUserSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Sets the switch without reporting it as a user change.
     */
    private void setEmailAlertsChecked(boolean checked) {
        // Without detaching first, setChecked would call onEmailAlertsToggled and start another
        // backend update, and on the error path the value would flip back again.
        mEmailAlertsSwitch.setOnCheckedChangeListener(null);
        mEmailAlertsSwitch.setChecked(checked);
        mEmailAlertsSwitch.setOnCheckedChangeListener(mEmailAlertsListener);
    }

    /**
     * The setting is kept at once and sent to the backend; a failure restores the previous value
     * on both sides and says so.
     */
    private void onEmailAlertsToggled(final boolean enabled) {
        // Stored before the request so the local state matches the switch at once; the error
        // handler reverts it.
        mAccountManager.setEmailAlerts(enabled);
        // One entry only, e.g. KEY_ENABLE_NOTIFICATIONS mapped to true when the switch is turned
        // on.
        HashMap<String, Object> body = new HashMap<>(1);
        body.put(UpdateEmailNotificationsRequest.KEY_ENABLE_NOTIFICATIONS, enabled);
        // The request runs on the io scheduler and results come back on the main thread, where the
        // switch and feedback bar may be touched; bindFragment ties delivery to this fragment.
        mUpdateUserSubscription = AppObservable.bindFragment(this, mLovelyService.updateUser(mAccountManager.getUserId(), body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LovelyUser>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // !enabled is the value before this toggle: turning alerts on and failing
                        // leaves them off in both the AccountManager and the switch.
                        mAccountManager.setEmailAlerts(!enabled);
                        setEmailAlertsChecked(!enabled);
                        mFeedbackBarHelper.showError(R.string.error_email_alerts_toggle, false);
                    }

                    @Override
                    public void onNext(LovelyUser lovelyUser) {
                    }
                });
    }

    /**
     * Same clean-up as BaseFragment.onAuthError for a logged-in user; the main screen then shows
     * the logged-out state.
     */
    private void logOut() {
        mTrackingUtil.trackLogout();
        // Local inventory data and then the HTTP response cache are cleared before the account is
        // logged out.
        mSearchManager.getInventoryDbHelper().delete(getActivity());
        try {
            // Either the client or its cache may be absent, and then there is nothing to evict.
            if (okHttpClient != null && okHttpClient.getCache() != null) {
                okHttpClient.getCache().evictAll();
            }
        } catch (IOException ioex) {
            // a failed cache eviction does not block the logout
        }
        mAccountManager.logout(mLovelyService);
        // Closes SettingsActivity once the account has been cleared.
        getActivity().finish();
    }

    /**
     * Items of R.array.legal: terms of use, privacy policy (about has its own row).
     */
    private void showLegalDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.legal)
                .setItems(R.array.legal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 opens the terms of use; every other index opens the privacy
                        // policy.
                        if (which == 0) {
                            showWebPage(R.string.terms_of_use_link, R.string.terms_of_use, TrackingUtil.ScreenName.TERMS_OF_USE);
                        } else {
                            showWebPage(R.string.privacy_policy_link, R.string.privacy_policy, TrackingUtil.ScreenName.PRIVACY_POLICY);
                        }
                    }
                })
                .show();
    }

    /**
     * Items of R.array.rate_us: it is great (opens the app's store page), it has problems (sends
     * feedback), no thanks.
     */
    private void showRateUsDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.how_is_the_app)
                .setItems(R.array.rate_us, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 2 (no thanks) and any other index match no branch, so the dialog
                        // only closes.
                        if (which == 0) {
                            // Builds the store page URL from this app's own package name, so the
                            // link follows whatever package the app is installed under.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                        } else if (which == 1) {
                            sendFeedback();
                        }
                    }
                })
                .show();
    }

    private void showAboutPage() {
        showWebPage(R.string.about_link, R.string.about_lovely, TrackingUtil.ScreenName.ABOUT_LOVELY);
    }

    private void sendFeedback() {
        // The mailto URI carries only the address; ACTION_SENDTO keeps the choice to apps that
        // handle mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.feedback_email), null));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_lovely_for_android));
        // createChooser shows the app picker each time rather than going straight to a default
        // app.
        startActivity(Intent.createChooser(intent, getString(R.string.feedback)));
    }

    /**
     * Opens the page over this screen; back returns here.
     */
    private void showWebPage(int urlResId, int titleResId, String screenName) {
        // Uses the activity's fragment manager so the web page takes this fragment's place in
        // fragment_container; addToBackStack(null) lets back bring the settings back.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, WebViewFragment.newInstance(getString(urlResId), titleResId, screenName))
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.settings;
    }

    @Override
    protected String getScreenName() {
        return TrackingUtil.ScreenName.SETTINGS;
    }

    /**
     * Left empty: this screen does nothing when a session is created.
     */
    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
    }
}
