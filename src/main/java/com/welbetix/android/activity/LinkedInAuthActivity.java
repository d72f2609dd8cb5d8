/*
 * Runs LinkedIn's OAuth2 sign-in inside a WebView and hands the member's public profile back to
 * the caller. onCreate loads the authorization page with a random state value.
 * LinkedInWebViewClient catches the redirect to the callback URL and passes it to
 * onAuthorizationRedirect, which checks the code and state, trades the code for a token through
 * LinkedInAuthService, and then calls getPublicProfile through LinkedInApiService. Every failure
 * path ends in finishWithError. The progress dialog opened before the token call is held in a
 * field so onDestroy can dismiss it.
 */
package com.welbetix.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.welbetix.android.R;
import com.welbetix.android.data.api.LinkedInApiService;
import com.welbetix.android.data.api.LinkedInAuthService;
import com.welbetix.android.data.api.LinkedInModule;
import com.welbetix.android.data.api.model.LinkedInProfile;
import com.welbetix.android.data.api.model.LinkedInToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * LinkedIn OAuth2 in a WebView: shows LinkedIn's authorization page, catches the redirect to the
 * callback URL, trades its code for an access token and reads the member's public profile.
 * Returns RESULT_OK with "linkedin_profile_url" and "linkedin_picture_url", or RESULT_CANCELED.
 */
public class LinkedInAuthActivity extends BaseActivity {

    /**
     * Both services are bound by LinkedInModule, which getModules adds to this activity's graph.
     */
    @Inject LinkedInAuthService mLinkedInAuthService;
    @Inject LinkedInApiService mLinkedInApiService;

    private ProgressDialog mProgressDialog = null;
    /**
     * Sent with the authorization request; the redirect must carry it back unchanged.
     */
    private String mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.linkedin_full_screen_layout);

        // Same property and default as the LinkedInAuthService endpoint in LinkedInModule: the
        // authorization page sits beside the token call.
        String authEndpoint = System.getProperty("lovely.linkedin.auth.url", "https://www.linkedin.com/uas/oauth2");
        // A fresh random value on each onCreate, so a redirect is accepted only from the request
        // this instance sent.
        mState = UUID.randomUUID().toString();
        // Example of the result: the endpoint plus "/authorization", followed by
        // ?response_type=code&client_id=…&redirect_uri=…&state=…, with each value URL-encoded by
        // the builder.
        String authorizationUrl = Uri.parse(authEndpoint + "/authorization").buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getString(R.string.linkedin_api_key))
                .appendQueryParameter("redirect_uri", getString(R.string.linkedin_callback_url))
                .appendQueryParameter("state", mState)
                .build().toString();

        WebView webView = (WebView) findViewById(R.id.webview);
        // LinkedIn's sign-in page needs JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, the WebView would follow the redirect itself and the code would
        // never reach this activity.
        webView.setWebViewClient(new LinkedInWebViewClient());
        webView.loadUrl(authorizationUrl);
    }

    @Override
    protected List<Object> getModules() {
        // The list is copied before LinkedInModule is added to it.
        List<Object> modules = new ArrayList<>(super.getModules());
        modules.add(new LinkedInModule());
        return modules;
    }

    @Override
    protected void onDestroy() {
        // The dialog is still open if the activity is destroyed while a request is running.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Handles the redirect to the callback URL: LinkedIn puts either a code or an error in it.
     */
    private void onAuthorizationRedirect(Uri redirect) {
        String code = redirect.getQueryParameter("code");
        // A missing code covers LinkedIn's error redirect. A state that differs from mState means
        // the redirect answers some other request.
        if (code == null || !mState.equals(redirect.getQueryParameter("state"))) {
            finishWithError(R.string.error_linkedin_authenticate);
            return;
        }

        mProgressDialog = ProgressDialog.show(this, null, getString(R.string.verifying_with_linkedin), true);
        mLinkedInAuthService.getAccessToken(code, getString(R.string.linkedin_callback_url),
                getString(R.string.linkedin_api_key), getString(R.string.linkedin_secret_key),
                new Callback<LinkedInToken>() {
                    @Override
                    public void success(LinkedInToken linkedInToken, Response response) {
                        // Token and profile run one after the other, and the dialog stays up
                        // through both calls.
                        getPublicProfile(linkedInToken.getAccessToken());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        finishWithError(R.string.error_linkedin_token);
                    }
                });
    }

    private void getPublicProfile(String accessToken) {
        mLinkedInApiService.getPublicProfile(accessToken, new Callback<LinkedInProfile>() {
            @Override
            public void success(LinkedInProfile linkedInProfile, Response response) {
                Intent data = new Intent();
                data.putExtra("linkedin_profile_url", linkedInProfile.getPublicProfileUrl());
                data.putExtra("linkedin_picture_url", linkedInProfile.getPictureUrl());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                finishWithError(R.string.error_linkedin_profile);
            }
        });
    }

    private void finishWithError(int errorResId) {
        Toast.makeText(this, errorResId, Toast.LENGTH_LONG).show();
        // RESULT_CANCELED carries no data, so the caller can only learn that sign-in failed.
        setResult(RESULT_CANCELED);
        finish();
    }

    private class LinkedInWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A prefix match, because the callback URL arrives with its query string attached.
            if (url.startsWith(getString(R.string.linkedin_callback_url))) {
                onAuthorizationRedirect(Uri.parse(url));
                // Returning true stops the WebView from loading the callback URL.
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the spinner after the first page load and keeps it hidden afterwards.
            findViewById(R.id.progress_bar).setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Any page load error, including one on a LinkedIn sign-in page, ends the flow.
            finishWithError(R.string.error_linkedin_authenticate);
        }
    }
}
