/*
 * Hosts the app's main tabs, with a TabHost whose selection drives a NonSwipeableViewPager of
 * fragments through the nested TabsAdapter, which keeps tab index, pager position and its TabInfo
 * list in step. onCreate loads the layout, injects the views, builds the tabs through TabsProvider
 * and starts install tracking. A tab tag taken from a fresh launch intent or from onNewIntent is
 * held in mTabTagToOpen, applied in onResume and then cleared. onPostResume checks Google Play
 * services, may hand off to onboarding, shows a pending feedback popup and a one-time renter card
 * showcase. The popup is removed by a delayed handler or, sooner, in onPause.
 */
package com.welbetix.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.facebook.Settings;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.welbetix.android.LovelyApplication;
import com.welbetix.android.R;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.ui.AppContainer;
import com.welbetix.android.ui.MainActivityModules;
import com.welbetix.android.ui.TabsProvider;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.TrackingUtil;
import com.welbetix.android.view.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Main activity hosting the app's tabs.
 */
public class LovelyActivity extends BaseActivity {
    private static final String TAG = "LovelyActivity";

    /**
     * Intent extra whose string value is a tab tag; prepareTabsFromIntent stores it and onResume
     * selects that tab.
     */
    public static final String OPEN_TAB_TAG = "open_tab_tag";
    /**
     * Int extra read in onNewIntent; a nonzero value is a string resource id shown in the feedback
     * popup on the next onPostResume.
     */
    public static final String PENDING_FEEDBACK_SUCCESS = "show_success";

    /**
     * Tags are passed to setCurrentTabByTag, so they must match the tags of the tab specs added to
     * the host; RENTER_CARD_TAG is also compared in TabsAdapter.onTabChanged.
     */
    public static final String SEARCH_TAG = "search";
    public static final String FAVORITE_TAG = "favorites";
    public static final String ALERT_TAG = "alerts";
    public static final String RENTER_CARD_TAG = "renter_card";

    @InjectView(android.R.id.tabhost)
    TabHost mTabHost;
    @InjectView(R.id.pager)
    NonSwipeableViewPager mViewPager;

    /**
     * Stays null when the tab widget has no view with the indicator id, which is why onResume
     * checks it before calling updateAlertTabIndicator.
     */
    private View mAlertTabIndicator = null;

    /**
     * A pending tab to select, or null; written from intents and consumed once in onResume.
     */
    private String mTabTagToOpen = null;
    /**
     * Created per popup so onPause can cancel its delayed dismiss.
     */
    private Handler mDismissFeedbackBarHandler = null;
    /**
     * 0 means no feedback message is pending.
     */
    private int mPendingSuccessMessageResId = 0;
    private PopupWindow mPopupWindow = null;
    /**
     * Non-null only while the showcase is up; the hide listener and dismissRenterCardShowcase
     * reset it.
     */
    private ShowcaseView mRenterCardShowCaseView = null;

    @Inject AppContainer appContainer;
    @Inject PreferencesUtil mGeneralPreferences;
    @Inject LovelyService mLovelyService;
    @Inject TabsProvider mTabProvider;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this runs before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Here we first load the layout and then ButterKnife will automatically
        // inject references to our views.
        appContainer.setContentView(this, LovelyApplication.get(this), R.layout.tab_layout);
        // Injection must follow setContentView, since the views are looked up in the loaded
        // layout.
        ButterKnife.inject(this);

        mViewPager.setHorizontalGestureEnabled(false);

        // Setup tabs
        mTabHost.setup();
        TabWidget tabWidget = mTabHost.getTabWidget();

        // The constructor registers the adapter as the host's tab listener and as the pager's
        // adapter and page listener.
        TabsAdapter tabsAdapter = new TabsAdapter(this, mTabHost, mViewPager, mTrackingUtil);

        // tabsAdapter is passed along so tabs can be registered through its addTab, which adds
        // each tab to the host and the pager together.
        mTabProvider.setupTabs(getIntent(), getLayoutInflater(), mTabHost, tabsAdapter);

        tabWidget.setBackgroundResource(R.color.tabs_background);

        // Looked up after setupTabs, because the tab widget only holds indicator views once tabs
        // have been added; the result may be null.
        mAlertTabIndicator = ButterKnife.findById(tabWidget, R.id.tab_indicator_imageview);

        // Register the current device at AppsFlyer for tracking install and in app events
        AppsFlyerLib.setAppsFlyerKey(getString(R.string.appsflyer_dev_key));

        // The user id goes to AppsFlyer only when it is not the string "-1".
        if (!"-1".equals(mAccountManager.getUserId())) {
            AppsFlyerLib.setAppUserId(mAccountManager.getUserId());
        }

        AppsFlyerLib.sendTracking(getApplicationContext());
        // Device IMEI and MAC address collection are switched off for AppsFlyer.
        AppsFlyerLib.setCollectIMEI(false);
        AppsFlyerLib.setCollectMACAddress(false);

        // Register Facebook install and set app version for FB tracking
        Settings.setAppVersion(String.valueOf(mAccountManager.getAppVersion()));
        AppEventsLogger.activateApp(this, getString(R.string.fb_app_id));

        if ((null == savedInstanceState) && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0)) {
            // Only a fresh start that was not launched from recent apps
            // picks the tab to open from the intent.
            prepareTabsFromIntent(getIntent());
        } else {
            // A restored or recents launch drops any tag, so a stale extra cannot switch tabs
            // again.
            mTabTagToOpen = null;
        }
    }

    /**
     * The alerts notification action takes priority over an OPEN_TAB_TAG extra; if neither is
     * present, mTabTagToOpen keeps its current value.
     */
    private void prepareTabsFromIntent(final Intent intent) {
        if ("from_alerts_notifications".equals(intent.getAction())) {
            mTabTagToOpen = ALERT_TAG;
            // Once we know which tab we show we clear the listing notification.
            LovelyApplication.clearListingNotification();
        } else if (intent.hasExtra(OPEN_TAB_TAG)) {
            mTabTagToOpen = intent.getStringExtra(OPEN_TAB_TAG);
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lovely_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Login is shown only to logged-out users; feedback and help appear only when their link
     * string is non-empty and some installed activity can view a web URL.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem loginMenu = menu.findItem(R.id.action_login);
        if (loginMenu != null) {
            loginMenu.setVisible(!mAccountManager.isLoggedIn());
        }

        MenuItem sendFeedbackMenuItem = menu.findItem(R.id.action_send_feedback);
        // creating dummy intent just to check if there are browser installed on the device
        Intent checkWebIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apple.com"));
        // resolveActivity returns null when no activity can handle the intent, so hasBrowser is
        // false on a device without a browser.
        final boolean hasBrowser = checkWebIntent.resolveActivity(getPackageManager()) != null;

        if (sendFeedbackMenuItem != null) {
            sendFeedbackMenuItem.setVisible(!TextUtils.isEmpty(getString(R.string.send_us_feedback_link)) && hasBrowser);
        }

        MenuItem helpLinkMenuItem = menu.findItem(R.id.action_help);

        if (helpLinkMenuItem != null) {
            helpLinkMenuItem.setVisible(!TextUtils.isEmpty(getString(R.string.help_link)) && hasBrowser);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * onNewIntent runs before onResume, so a tag set here is applied in the onResume that follows.
     */
    @Override protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Kept as the activity's intent, so the notification click tracking in onResume reads it.
        setIntent(intent);
        prepareTabsFromIntent(intent);
        // An intent without the extra yields 0, which clears any message still pending.
        mPendingSuccessMessageResId = intent.getIntExtra(PENDING_FEEDBACK_SUCCESS, /* defaultValue = */ 0);
    }

    /**
     * Each handled item returns true; unknown ids fall through to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_send_feedback:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.send_us_feedback_link))));
                return true;
            case R.id.action_help:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.help_link))));
                return true;
            case R.id.action_login:
                NavigationUtil.launchAuthenticateActivity(this, "login");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * sendBroadcast returns true when any receiver is registered for the action, and then that
     * receiver handles back; only when none is registered does the default back behaviour run.
     */
    @Override public void onBackPressed() {
        if (!LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(NavigationUtil.ACTION_ON_BACK_PRESSED))) {
            super.onBackPressed();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        if (mAlertTabIndicator != null) {
            // Refreshed on every resume so the indicator reflects alert state changed while the
            // activity was away.
            updateAlertTabIndicator(mAccountManager.hasNewAlertListings());
        }

        if (mAccountManager.isLoggedIn()) {
            // GCM registration is attempted only for logged-in users.
            mAccountManager.registerGcmIfNeeded(mLovelyService);
        } else if (mAccountManager.isGCMRegisteredToBackend()) {
        }

        if (null != mTabTagToOpen) {
            // Selecting the tab fires TabsAdapter.onTabChanged, which moves the pager, sets the
            // title and tracks the screen.
            mTabHost.setCurrentTabByTag(mTabTagToOpen);
            final Intent intent = getIntent();
            // Notification click tracking happens only when the intent carries the tracking extra,
            // and only together with a tab switch.
            final boolean hasDataToTrack = intent.hasExtra("track_notification_click");
            if (hasDataToTrack) {
                mTrackingUtil.trackNotificationClick(
                        intent.getStringExtra("nofitication_action"),
                        intent.getStringExtra("nofitication_label"));
            }
            // Cleared so later resumes keep whatever tab the user chose.
            mTabTagToOpen = null;
        }
    }

    @Override protected void onPostResume() {
        super.onPostResume();

        // Any code other than SUCCESS means Play services are missing, outdated or unusable.
        final int playServicesCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (playServicesCode != ConnectionResult.SUCCESS) {
            if (mGeneralPreferences.shouldTrackPlayServices()) {
                mTrackingUtil.trackPlayServicesNotAvailable(this);
            }
            // Get the error dialog from Google Play services
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(this), this, NavigationUtil.REQUEST_CODE.PLAY_SERVICES_AVAILABILITY);

            errorDialog.setCancelable(true);
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing without cancelling closes the activity only when the code is
                    // SERVICE_INVALID.
                    if (ConnectionResult.SERVICE_INVALID == playServicesCode) {
                        finish();
                    }
                }
            });
            errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling always closes the activity, whatever the code.
                    finish();
                }
            });
            errorDialog.show();
        } else {
            if (mGeneralPreferences.shouldTrackPlayServices()) {
                mTrackingUtil.trackPlayServicesVersion(this);
            }
            // Onboarding replaces this activity; finish() keeps it off the back stack, and the
            // feedback message and renter card prompt are skipped this time.
            if (mGeneralPreferences.shouldShowOnboarding()) {
                startActivity(new Intent(this, OnboardingActivity.class));
                finish();
            } else {
                if (mPendingSuccessMessageResId != 0) {
                    showPendingFeedbackMessage(mPendingSuccessMessageResId);
                    // Reset after showing so the message appears once.
                    mPendingSuccessMessageResId = 0;
                }

                // show the renter card tab prompt once, if the tab has not been opened yet
                // and the user has created an alert or favorited a listing
                if (!mGeneralPreferences.hasRenterCardPromptBeenDisplayed() &&
                        !mGeneralPreferences.hasRenterCardTabBeenOpen() &&
                        (mGeneralPreferences.hasCreatedAlert() || mGeneralPreferences.hasFavoritedListing())) {
                    showRenterCardPrompt();
                }
            }
        }
    }

    /**
     * Copies the parent's module list into a new list and appends the activity's own modules,
     * leaving the parent's list unchanged.
     */
    @Override protected List<Object> getModules() {
        List<Object> result = new ArrayList<Object>(super.getModules());
        result.addAll(Arrays.asList(MainActivityModules.list()));
        return result;
    }

    /**
     * Builds a showcase pointing at the renter card tab, with a vertically centred, horizontally
     * padded text view as its content. The hide listener nulls the field.
     */
    private void showRenterCardPrompt() {
        mRenterCardShowCaseView = new ShowcaseView.Builder(this, true)
                .setTarget(new ViewTarget(R.id.tab_renter_card, this))
                .build();
        mRenterCardShowCaseView.setButtonText(getString(R.string.got_it));
        mRenterCardShowCaseView.setShouldCentreText(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.padding_extended);
        TextView contentText = new TextView(this);
        contentText.setTextAppearance(this, R.style.showcase_text);
        contentText.setText(R.string.renter_card_showcase);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentText.setPadding(padding, 0, padding, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        mRenterCardShowCaseView.addView(contentText, lp);
        mRenterCardShowCaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
            @Override
            public void onShowcaseViewShow(ShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseViewHide(ShowcaseView showcaseView) {
                mRenterCardShowCaseView = null;
            }

            @Override
            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
            }
        });
        // Marked as displayed as soon as it is built, so it is not offered again even if the user
        // never dismisses it.
        mGeneralPreferences.setRenterCardPromptDisplayed(true);
    }

    /**
     * Updates the alert tab indicator.  If hasNewListings is indicated, then we show
     * the indicator.  Otherwise, we hide it.
     * @param hasNewListings
     */
    public void updateAlertTabIndicator(boolean hasNewListings) {
        // Needs a non-null indicator; GONE also frees the space the indicator took.
        mAlertTabIndicator.setVisibility(hasNewListings ? View.VISIBLE : View.GONE);
    }

    public TabHost getTabHost() {
        return mTabHost;
    }

    /**
     * Builds a non-focusable popup holding the message and positions it inside a post, which runs
     * once the tab host has been laid out and its sizes and location are known.
     */
    public void showPendingFeedbackMessage(int messageResId) {
        View feedbackBarView = getLayoutInflater().inflate(R.layout.feedback_bar_layout, null);
        feedbackBarView.setVisibility(View.VISIBLE);
        ((TextView) ButterKnife.findById(feedbackBarView, R.id.feedback_bar_textview)).setText(messageResId);
        mPopupWindow = new PopupWindow(feedbackBarView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.elv_fade_animation);
        final float yLocationOffset = getResources().getDimension(R.dimen.elv_undo_bottom_offset);
        mTabHost.post(new Runnable() {
            @Override
            public void run() {
                // Skips showing when isAllowingCommit is false; no dismiss handler is created
                // then.
                if (isAllowingCommit()) {
                    final int[] location = new int[] {0, 0};
                    // Fills location with the window coordinates of the tab content; only the y
                    // value is used below.
                    mTabHost.getTabContentView().getLocationInWindow(location);
                    // The popup is 90% of the tab widget's width, e.g. a 1080 px widget gives a
                    // 972 px popup.
                    mPopupWindow.setWidth((int) (mTabHost.getTabWidget().getWidth() * 0.9f));
                    // Centred horizontally and placed yLocationOffset pixels below the top of the
                    // tab content.
                    mPopupWindow.showAtLocation(mTabHost, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                            0, location[1] + (int) yLocationOffset);

                    mDismissFeedbackBarHandler = new Handler();
                    // Dismiss the popup after 1.5 secs timeout
                    mDismissFeedbackBarHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissFeedbackMessage();
                        }
                    }, FeedbackBar.FEEDBACK_DURATION);
                }
            }
        });
    }

    /**
     * Null-safe, since the delayed runnable may run when no popup exists.
     */
    private void dismissFeedbackMessage() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending dismiss callbacks are removed before dismissing, so no delayed dismiss runs
        // after the pause.
        if (null != mPopupWindow) {
            if (null != mDismissFeedbackBarHandler) {
                mDismissFeedbackBarHandler.removeCallbacksAndMessages(null);
            }
            mPopupWindow.dismiss();
        }
    }

    /**
     * This is a helper class that implements the management of tabs and all
     * details of connecting a ViewPager with associated TabHost.  Normally a tab
     * host has a simple API for supplying a View or Intent that each tab will
     * show.  This is not sufficient for switching between pages.  So instead
     * the TabsAdapter supplies its own dummy view to show as the tab content.
     * It listens to changes in tabs, and takes care of switch to the correct
     * page in the ViewPager whenever the selected tab changes.
     */
    public static class TabsAdapter extends FragmentPagerAdapter
            implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

        private final Context mContext;
        private final TabHost mTabHost;
        private final NonSwipeableViewPager mViewPager;
        /**
         * Entries are appended in the same order tabs are added to the host, so a tab index, a
         * pager position and an mTabs index all refer to the same tab.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private final TabWidget mTabWidget;

        private final TrackingUtil mTrackingUtil;

        /**
         * Holds what is needed to build a tab's fragment, title and tracking name.
         */
        static final class TabInfo {
            private final String tag;

            private final Class<?> clss;

            private final Bundle args;

            private final int titleId;

            private final String trackingName;

            TabInfo(String _tag, Class<?> _class, Bundle _args, int _titleId, String _trackingName) {
                tag = _tag;
                clss = _class;
                args = _args;
                titleId = _titleId;
                trackingName = _trackingName;
            }
        }

        /**
         * Supplies an empty zero-size view as each tab's content, because the visible content is
         * the fragment in the pager.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            public DummyTabFactory(Context context) {
                mContext = context;
            }

            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        public TabsAdapter(FragmentActivity activity, TabHost tabHost, NonSwipeableViewPager pager, TrackingUtil trackingUtil) {
            super(activity.getSupportFragmentManager());
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;

            mTrackingUtil = trackingUtil;

            // Here we store reference to the TabWidget mainly to avoid
            // calling mTabHost.getTabWidget() for more than once
            mTabWidget = mTabHost.getTabWidget();

            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
            // Keeps up to three pages on each side of the current one alive, so with four tabs
            // every fragment stays loaded.
            mViewPager.setOffscreenPageLimit(3);
        }

        public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args, int titleId, String trackingName) {
            // The content factory must be set before the spec is added to the host.
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss, args, titleId, trackingName);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Tells the pager that getCount has grown.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment for this position is
            // already held, so a new fragment is built from the class name and args only then.
            TabInfo info = mTabs.get(position);
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public void onTabChanged(String tabId) {
            // The position comes from the host's current tab; tabId is not used.
            int position = mTabHost.getCurrentTab();
            // setCurrentItem fires onPageSelected, which sets the same tab again; TabHost returns
            // without firing again for an unchanged index, so the two listeners do not loop.
            mViewPager.setCurrentItem(position);
            TabInfo tabInfo = mTabs.get(position);

            ((FragmentActivity) mContext).setTitle(tabInfo.titleId);
            mTrackingUtil.trackScreenView(tabInfo.trackingName);

            // opening the renter card tab dismisses its showcase prompt
            if (RENTER_CARD_TAG.equals(tabInfo.tag) && mContext instanceof LovelyActivity) {
                ((LovelyActivity) mContext).dismissRenterCardShowcase();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Unfortunately when TabHost changes the current tab, it kindly
            // also takes care of putting focus on it when not in touch mode.
            // This hack tries to prevent this from pulling focus out of our
            // ViewPager.
            int oldFocusability = mTabWidget.getDescendantFocusability();
            mTabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            // Restores the widget's previous focusability once the tab has been switched.
            mTabWidget.setDescendantFocusability(oldFocusability);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Hides the showcase only while it is shown, and clears the field afterwards.
     */
    private void dismissRenterCardShowcase() {
        if (mRenterCardShowCaseView != null && mRenterCardShowCaseView.isShown()) {
            mRenterCardShowCaseView.hide();
            mRenterCardShowCaseView = null;
        }
    }
}
