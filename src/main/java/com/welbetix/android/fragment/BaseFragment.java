package com.welbetix.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welbetix.android.activity.BaseActivity;
import com.welbetix.android.data.api.LovelyService;
import com.welbetix.android.data.api.callback.LovelySubscriber;
import com.welbetix.android.data.api.model.LovelyResultPage;
import com.welbetix.android.data.api.model.LovelySession;
import com.welbetix.android.data.api.model.LovelyUser;
import com.welbetix.android.data.api.model.LovelyViewed;
import com.welbetix.android.ui.ActivityTitleController;
import com.welbetix.android.util.AccountManager;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.PreferencesUtil;
import com.welbetix.android.util.SearchManager;
import com.welbetix.android.util.TrackingUtil;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base for the app's fragments. It sets the action bar title, tracks screen views, loads the
 * user's viewed listings once, and recovers the session when the API returns 401.
 */
public abstract class BaseFragment extends Fragment {
    private static final String TAG = "BaseFragment";

    private static final String REQUEST_TAG = "startup_request";

    private boolean mIsTrackingEnabled = true;

    @Inject OkHttpClient okHttpClient;

    @Inject
    AccountManager mAccountManager;

    @Inject
    PreferencesUtil mGeneralPreferences;

    @Inject
    LovelyService mLovelyService;

    @Inject
    TrackingUtil mTrackingUtil;

    @Inject
    ActivityTitleController mActivityTitleController;

    @Inject
    SearchManager mSearchManager;

    /**
     * Called when the API returns a 401 error.
     * A logged in user is logged out and sent to the authentication screen;
     * otherwise a new session is created and onSessionCreated is called with
     * the failed request's tag and arguments.
     *
     * @param requestTag A tag that identifies the failed request
     * @param requestArgs The bundle for the failed request
     */
    public void onAuthError(String requestTag, Bundle requestArgs) {
        if (mAccountManager.isLoggedIn()) {
            // an error occured for the logged in user, log them out and
            // ask them to authenticate again
            mTrackingUtil.trackLogout();
            // Stored listings and the HTTP cache are cleared before logout, so the next account
            // starts without this user's local data or cached responses.
            mSearchManager.getInventoryDbHelper().delete(getActivity());
            try{
                if( okHttpClient != null && okHttpClient.getCache() != null ) {
                    okHttpClient.getCache().evictAll();
                }
            }catch(IOException ioex) {
                // a failed cache eviction does not block the logout
            }
            mAccountManager.logout(mLovelyService);
            NavigationUtil.launchAuthenticateActivity(getActivity(), "login");
        } else {
            // The old session is dropped before a new one is requested. TokenRequestCallback later
            // calls onSessionCreated with the same tag and args, so the caller can retry.
            mAccountManager.resetSession();
            mLovelyService.createSession(new TokenRequestCallback(requestTag, requestArgs));
        }
    }

    /**
     * Injects this fragment's dependencies through the hosting activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Fields are injected only here, so every @Inject field is null before onActivityCreated.
        // The host activity must be a BaseActivity, or the cast throws.
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).inject(this);
    }

    /*
     * Checks whether the viewed listings have been loaded and marks them as loaded in one
     * synchronized step, so only one caller starts loading them.
     */
    private static final synchronized boolean hasLoadedViewedListings(final AccountManager accountManager) {
        // The check and the set happen under one class-wide lock. With concurrent callers, only
        // the first sees false and starts the load.
        boolean loadedListings = accountManager.hasLoadedViewedListings();
        if (!loadedListings) {
            accountManager.setHasLoadedViewedListings(true);
        }
        return loadedListings;
    }

    /**
     * This uses the same lock as the check-and-set, so a reset cannot interleave with it.
     */
    private static final synchronized void setHasLoadedViewedListings(final AccountManager accountManager,
                                                                      final boolean loadedListings) {
        accountManager.setHasLoadedViewedListings(loadedListings);
    }

    protected abstract int getActionBarTitle();

    @Override
    public void onResume() {
        super.onResume();

        // A value of 0 means the fragment sets no title.
        if (getActionBarTitle() != 0) {
            mActivityTitleController.setTitle(getActionBarTitle());
        }

        // The viewed listings are only loaded once; the flag is kept in the account manager
        // and reset when loading them fails.
        if (!hasLoadedViewedListings(mAccountManager)) {
            // Paging starts at 1. ViewedRequestCallback fetches the following pages itself.
            if (mAccountManager.isAuthenticated()) {
                // We have already verified the login status of the user
                int page = 1;
                mLovelyService.getVieweds(page, new ViewedRequestCallback(page));
            } else {
                if (mGeneralPreferences.isLegacyAuthTokenStringPreferenceSet()) {
                    // There is a legacy session we need to swap for a secure one
                    HashMap<String, String> params = new HashMap<String, String>();
                    // The legacy token is sent as "bono_token" to be exchanged for a new session.
                    params.put("bono_token",
                            mGeneralPreferences.getLegacyAuthTokenStringPreference());
                    mLovelyService.exchangeSession(params, new TokenRequestCallback(REQUEST_TAG, null));
                } else {
                    mLovelyService.createSession(new TokenRequestCallback(REQUEST_TAG, null));
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mIsTrackingEnabled) {
            mTrackingUtil.trackScreenView(getScreenName());
        }
    }

    protected abstract String getScreenName();

    /**
     * Called when a request is made for a user authentication token and the user
     * isn't already authenticated.
     * @param requestTag A tag that identifies the request in the calling function
     * @param requestArgs The request arguments from the caller
     */
    public abstract void onSessionCreated(String requestTag, Bundle requestArgs);

    public void setTrackingEnabled(boolean isTrackingEnabled) {
        mIsTrackingEnabled = isTrackingEnabled;
    }

    /**
     * Handles a new or exchanged session. A non-null user id means a logged in user; otherwise
     * only an anonymous session token is kept.
     */
    private class TokenRequestCallback implements Callback<LovelySession> {

        private final String requestTag;

        private final Bundle requestArgs;

        private TokenRequestCallback(String requestTag, Bundle requestArgs) {
            this.requestTag = requestTag;
            this.requestArgs = requestArgs;
        }

        @Override
        public void success(LovelySession tokenResponse, Response response) {
            //Let's delete the legacy bono token.
            mGeneralPreferences.deleteLegacyAuthTokenStringPreference();
            String token = tokenResponse.getToken();
            if (tokenResponse.getUserId() != null) {
                // The login is recorded before the user and viewed listings requests are sent.
                mAccountManager.login(tokenResponse.getUserId(), token);
                mLovelyService.getUser(tokenResponse.getUserId(), new UserRequestCallback());
                // load the viewed listings of the logged in user
                int page = 1;
                mLovelyService.getVieweds(page, new ViewedRequestCallback(page));
            } else {
                mAccountManager.newSession(token);
            }
            // This runs for both logged in and anonymous sessions.
            onSessionCreated(requestTag, requestArgs);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // The legacy token is deleted before retrying, so the retry is a plain createSession
            // and a failed exchange is not repeated. Any other failure lets the next resume try
            // again.
            if (mGeneralPreferences.isLegacyAuthTokenStringPreferenceSet()) {
                mGeneralPreferences.deleteLegacyAuthTokenStringPreference();
                mLovelyService.createSession(new TokenRequestCallback(REQUEST_TAG, null));
            } else {
                setHasLoadedViewedListings(mAccountManager, false);
            }
        }
    }

    private class UserRequestCallback implements Callback<LovelyUser> {

        @Override
        public void success(LovelyUser lovelyUser, Response response) {
            mAccountManager.setUser(lovelyUser.getFirstName(), lovelyUser.getLastName(), lovelyUser.getEmail());
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // ignored, this does not lock the user out of the app
        }
    }

    /**
     * Collects viewed listings across all pages. The same instance is passed to each next-page
     * request, so mVieweds keeps growing until the last page.
     */
    private class ViewedRequestCallback implements Callback<LovelyResultPage<LovelyViewed>> {

        /**
         * This shadows the outer REQUEST_TAG, so a 401 here reports "viewed_request".
         */
        public static final String REQUEST_TAG = "viewed_request";
        private int page;
        private List<LovelyViewed> mVieweds;

        public ViewedRequestCallback(int page) {
            this.page = page;
            this.mVieweds = new ArrayList<LovelyViewed>();
        }

        public int getPage() {
            return page;
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Replies can arrive after the fragment has left its activity. In that case nothing is
            // done and the loaded flag is not reset.
            if (isDetached() || getActivity() == null) {
                return;
            }
            if (LovelySubscriber.isResponseStatusCode(401, retrofitError)) {
                onAuthError(REQUEST_TAG, null);
            } else {
                // There was an error getting the viewed listings, wee should mark this as false so we can retry
                // again later
                setHasLoadedViewedListings(mAccountManager, false);
            }
        }

        @Override
        public void success(LovelyResultPage<LovelyViewed> viewedLovelyResultPage, Response response) {
            if (isDetached() || getActivity() == null) {
                return;
            }
            for (LovelyViewed lovelyViewed : viewedLovelyResultPage.getResults()) {
                // A listing seen again is moved to the end, using LovelyViewed equality. For
                // example, [A, B] plus a page holding A gives [B, A].
                if (!mVieweds.contains(lovelyViewed)) {
                    mVieweds.add(lovelyViewed);
                } else {
                    mVieweds.remove(lovelyViewed);
                    mVieweds.add(lovelyViewed);
                }
            }
            // A null next link marks the last page. Only then is the stored list replaced, so
            // partial results are never written.
            if (viewedLovelyResultPage.getNext() == null) {
                mSearchManager.getInventoryDbHelper().replaceVieweds(getActivity(), mVieweds);
            } else {
                // The page number is raised before the request, so page 1 is followed by page 2
                // with this same callback.
                page++;
                mLovelyService.getVieweds(getPage() ,this);
            }
        }
    }
}
