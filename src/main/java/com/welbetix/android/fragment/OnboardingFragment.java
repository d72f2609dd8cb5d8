/*
 * Shows the first-run screen, where a user picks a starting location either from the device
 * location or from a search, and can open login. A tap on the location button subscribes to
 * LocationHelper's location observable. A tap on the location container starts
 * LocationSearchActivity, and onActivityResult reads back either bounds or a single point. Each
 * successful path ends in startLovelyActivityOnLocation or startLovelyActivityOnLocationBounds,
 * which turn off onboarding in the general preferences, open LovelyActivity with the location
 * extra and finish the current activity. The login bar is hidden whenever the account manager
 * reports a logged-in user; this is checked when the activity is created and after a login result.
 */
package com.welbetix.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.welbetix.android.R;
import com.welbetix.android.activity.LocationSearchActivity;
import com.welbetix.android.activity.LovelyActivity;
import com.welbetix.android.ui.FeedbackBarContainer;
import com.welbetix.android.util.FeedbackBar;
import com.welbetix.android.util.LocationHelper;
import com.welbetix.android.util.NavigationUtil;
import com.welbetix.android.util.TrackingUtil;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;

public class OnboardingFragment extends BaseFragment {

    private static final String TAG = OnboardingFragment.class.getSimpleName();
    private static final long LOCATION_TIMEOUT_MS = 5000;

    @Inject
    TrackingUtil mTracker;

    @Inject
    FeedbackBarContainer mFeedbackBarContainer;

    @InjectView(R.id.login_bar)
    View mLoginBar;

    @InjectView(R.id.location_button)
    ImageView mCurrentLocationView;

    /**
     * Held so that a new tap, or onDestroy, can cancel a pending location request.
     */
    private Subscription mLocationSubscription;
    private FeedbackBar mFeedbackBar;

    public static OnboardingFragment newInstance() {
        OnboardingFragment fragment = new OnboardingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the icon matches a location setting changed while the user
        // was away.
        mCurrentLocationView.setImageResource(LocationHelper.isLocationEnabled(getActivity()) ?
                R.drawable.ic_location_on : R.drawable.ic_location_off);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.onboarding_fragment, container, false);
        ButterKnife.inject(this, v);
        return v;
    }


    @OnClick(R.id.login)
    public void onLogin() {
        NavigationUtil.launchAuthenticateActivity(getActivity(), this,
                "login");
    }

	@SuppressWarnings("UnusedDeclaration") @OnClick(R.id.location_container)
	public void onClickLocationContainer() {
        Intent intent = new Intent(getActivity(), LocationSearchActivity.class);
        // The hint text is shown on the search screen, and the chosen place comes back under
        // PICK_LOCATION.
        intent.putExtra(LocationSearchFragment.SEARCH_HINT, getString(R.string.where_do_you_want_to_live));
        startActivityForResult(intent, NavigationUtil.REQUEST_CODE.PICK_LOCATION);
	}

    @OnClick(R.id.location_button)
    public void onMyLocationButtonClick(View v) {
        if (LocationHelper.isLocationEnabled(getActivity())) {
            // A location is requested only when location is enabled. Otherwise an error is shown
            // and nothing is requested. A request still running from an earlier tap is dropped.
            if (mLocationSubscription != null) {
                mLocationSubscription.unsubscribe();
            }
            // bindFragment ties delivery of the location to this fragment's lifecycle.
            mLocationSubscription = AppObservable.bindFragment(
                    this,
                    LocationHelper.getLocationObservable(getActivity())
            ).subscribe(new Subscriber<Location>() {
                @Override
                public void onCompleted() {
                    //no-op
                }

                @Override
                public void onError(Throwable e) {
                    onLocationUnavailable();
                }

                @Override
                public void onNext(Location location) {
                    // A null location is handled exactly like an error.
                    if (location == null){
                        onLocationUnavailable();
                    } else {
                        onLocationAvailable(location);
                    }
                }
            });
            // The info message is shown with the flag set to true, unlike the errors here, and
            // both outcome handlers call clearSticky before going on.
            mFeedbackBar.showInfo(R.string.retrieving_your_location, true);
        } else {
            mFeedbackBar.showError(R.string.location_not_enabled, false);
        }
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
        //no-op
    }

    @Override
    protected String getScreenName() {
        return "Onboarding";
    }

    @Override
    protected int getActionBarTitle() {
        return 0;
    }

    @Override
    public void onDestroy() {
        if (mLocationSubscription != null) {
            mLocationSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case NavigationUtil.REQUEST_CODE.PICK_LOCATION:
                // Cancelled results and results without data are ignored. When both extras are
                // present, the bounds are used instead of the single point.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mTracker.trackOnboardingLocation("onboarding user search");
                    if (data.hasExtra(LocationSearchFragment.RESULT_LOCATION_BOUNDS)) {
                        startLovelyActivityOnLocationBounds(
                                (LatLngBounds) data.getParcelableExtra(LocationSearchFragment.RESULT_LOCATION_BOUNDS));

                    } else if (data.hasExtra(LocationSearchFragment.RESULT_LOCATION)) {
                        startLovelyActivityOnLocation((Location)
                                data.getParcelableExtra(LocationSearchFragment.RESULT_LOCATION));
                    }
                }
                break;

            case NavigationUtil.REQUEST_CODE.REQUEST_LOGIN:
                // Checked again here because the user may have logged in on the authentication
                // screen.
                if (mAccountManager.isLoggedIn()) {
                    mLoginBar.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created once the activity exists; the location button handler and the location callbacks
        // use it.
        mFeedbackBar = mFeedbackBarContainer.get(this, getActivity());

        if (mAccountManager.isLoggedIn()) {
            mLoginBar.setVisibility(View.GONE);
        }
    }

    public void onLocationAvailable(final Location location) {
        mFeedbackBar.clearSticky();
        // This label marks a device location, while the search path tracks "onboarding user
        // search".
        mTracker.trackOnboardingLocation("onboarding user location");
        startLovelyActivityOnLocation(location);
    }

    public void onLocationUnavailable() {
        mFeedbackBar.clearSticky();
        mFeedbackBarContainer.get(this, getActivity()).showError(R.string.location_not_available, false);
    }

    private void startLovelyActivityOnLocation(Location location) {
        // We no longer want to show onboarding on launch
        mGeneralPreferences.setShouldShowOnboarding(false);
        Activity activity = getActivity();
        Intent intent = new Intent(activity, LovelyActivity.class);
        // The point is sent as a LatLng built from latitude and longitude under "init_location".
        // The bounds variant uses "init_location_bounds" instead.
        intent.putExtra("init_location",
                new LatLng(location.getLatitude(), location.getLongitude()));
        startActivity(intent);
        // Finishing after the new activity starts means Back from LovelyActivity doesn't lead back
        // to onboarding.
        activity.finish();
    }

    private void startLovelyActivityOnLocationBounds(LatLngBounds locationBounds) {
        // We no longer want to show onboarding on launch
        mGeneralPreferences.setShouldShowOnboarding(false);
        Activity activity = getActivity();
        Intent intent = new Intent(activity, LovelyActivity.class);
        intent.putExtra("init_location_bounds", locationBounds);
        startActivity(intent);
        activity.finish();
    }
}
