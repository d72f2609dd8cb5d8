package com.welbetix.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welbetix.android.R;

/**
 * Shows the page at the "url" argument. Optional arguments: "title" (string resource for the
 * action bar) and "screen_name" (tracked screen name; without it the screen is not tracked).
 */
public class WebViewFragment extends BaseFragment {

    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String SCREEN_NAME = "screen_name";

    public static WebViewFragment newInstance(String url, int titleResId, String screenName) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putInt(TITLE, titleResId);
        args.putString(SCREEN_NAME, screenName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTrackingEnabled(getScreenName() != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.webview_layout, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // Links inside the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(URL));
        return view;
    }

    @Override
    protected int getActionBarTitle() {
        return getArguments().getInt(TITLE);
    }

    @Override
    protected String getScreenName() {
        return getArguments().getString(SCREEN_NAME);
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
    }
}
