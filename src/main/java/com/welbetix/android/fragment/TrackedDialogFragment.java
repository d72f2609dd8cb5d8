/*
 * Base dialog fragment that gets TrackingUtil injected through the application in
 * onActivityCreated, then reports a screen view with the subclass's screen name on every resume.
 */
package com.welbetix.android.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welbetix.android.LovelyApplication;
import com.welbetix.android.util.TrackingUtil;

import javax.inject.Inject;

public abstract class TrackedDialogFragment extends DialogFragment {

    @Inject TrackingUtil mTrackingUtil;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LovelyApplication app = LovelyApplication.get(getActivity());
        app.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a dialog that is shown again is counted again; it relies on the
        // injection in onActivityCreated having run first.
        mTrackingUtil.trackScreenView(getScreenName());
    }

    /**
     * Package-private, so only subclasses in this package can supply the screen name.
     */
    abstract String getScreenName();
}
