/*
 * Shows the first step of creating an alert, a map the user pans and zooms under a bold step label
 * and instructions. On every camera move, a zoom warning is shown and the Next action is dimmed
 * and disabled until the zoom reaches 13. Choosing Next starts FiltersActivity with the visible
 * map bounds. Only on a fresh start does onResume move the camera to the search manager's stored
 * target and zoom; a restored instance keeps its position. Cluster searches use a filter snapshot
 * taken in onActivityCreated, and marker and list item clicks are swallowed.
 */
package com.welbetix.android.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.welbetix.android.R;
import com.welbetix.android.activity.FiltersActivity;
import com.welbetix.android.data.api.model.LovelyFilters;

/**
 * Map step of creating an alert: the user adjusts the visible map area, which is
 * passed on to FiltersActivity once the map is zoomed in far enough.
 */
public class CreateAlertMapFragment extends BaseMapFragment {

    /**
     * Bundle key used to save and restore the alert name across recreation.
     */
    private static final String ALERT_NAME_KEY = "alert_name_key";

    private static final String TAG = "CreateAlertMapFragment";
    public static final String FRAGMENT_TAG = "alert_map_fragment";
    public static final String CAMERA_POSITION = "camera_position";

    @InjectView(R.id.map_instructions)
    TextView mInstructionsTextView;


    private MenuItem mNextMenuItem = null;

    private String mAlertName = null;

    /**
     * Set only when onCreate receives a saved state; onResume then leaves the camera where it is
     * instead of resetting it to the search manager's position.
     */
    private boolean mHasSavedInstance = false;

    /**
     * Snapshot of the search manager's filters taken in onActivityCreated; getSearchClusters reads
     * it, so it must be set before any cluster search runs.
     */
    private LovelyFilters mFilters = null;

    @InjectView(R.id.zoom_view)
    View mZoomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            mHasSavedInstance = true;
            mAlertName = savedInstanceState.getString(ALERT_NAME_KEY, null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bold span is applied before the instructions are appended and its end is exclusive,
        // so only the step label formatted with 1 is bold and the appended text stays in normal
        // weight.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.step_x, 1));
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(String.format(" %s", getString(R.string.create_alert_map_instructions)));
        mInstructionsTextView.setText(stringBuilder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.create_alert_map_layout, container, false);

        // Binds mZoomView and mInstructionsTextView here, since onViewCreated runs afterwards and
        // writes to the instructions view.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.actionbar_context_menu_next, menu);
        mNextMenuItem = menu.findItem(R.id.action_next);
        // The Next item shows a custom action view, whose clicks do not reach
        // onOptionsItemSelected on their own, so this listener forwards them.
        mNextMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(mNextMenuItem);
            }
        });
        // If the map is already available when the menu is built, its current zoom sets the
        // initial Next state at once.
        if (getMap() != null) {
            setAlertCreationEnabled(getMap().getCameraPosition());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ALERT_NAME_KEY, mAlertName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle item selection
        boolean handled = true;
        switch (menuItem.getItemId()) {
            case R.id.action_next:
                onDoneClicked();
                break;
            default:
                handled = super.onOptionsItemSelected(menuItem);
        }
        return handled;
    }

    private void onDoneClicked() {
        Intent createAlertIntent = new Intent(getActivity(), FiltersActivity.class);
        createAlertIntent.setAction("action_create_alert");
        // Passes the bounds of exactly the area the user can see, so the alert covers what is on
        // screen.
        createAlertIntent.putExtra("alert_bounds", getMap().getProjection().getVisibleRegion().latLngBounds);
        startActivity(createAlertIntent);
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.adjust_map;
    }

    @Override
    public void onSessionCreated(String requestTag, Bundle requestArgs) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Bypass
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleMap googleMap = getMap();
        if (googleMap != null && !mHasSavedInstance) {
            // Uses the stored zoom because the camera has not moved yet; for example a stored zoom
            // of 12 shows the warning, while 13 hides it.
            mZoomView.setVisibility(shouldEnableNextMenuItem(mSearchManager.getZoom()) ? View.GONE : View.VISIBLE);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mSearchManager.getTarget(), mSearchManager.getZoom()));
        }
    }

    @Override
    protected String getScreenName() {
        return "Create Alert Map";
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    @Override
    public void onCameraChange(final CameraPosition position) {
        super.onCameraChange(position);
        setAlertCreationEnabled(position);
    }

    private void setAlertCreationEnabled(final CameraPosition position) {
        // For example zoom 12.5 gives false, so the warning shows and Next is dimmed to 0.6 and
        // disabled; 13.0 or more hides the warning and fully enables Next.
        boolean zoomLevelValid = shouldEnableNextMenuItem(position.zoom);
        mZoomView.setVisibility(zoomLevelValid ? View.GONE : View.VISIBLE);
        // Only allow continuing once the map is zoomed in far enough
        if (mNextMenuItem != null) {
            // mNextMenuItem is null until onCreateOptionsMenu runs, and that method applies the
            // current state itself.
            setOptionMenuEnabled(mNextMenuItem, zoomLevelValid);
        }
    }

    private boolean shouldEnableNextMenuItem(final float zoomLevel) {
        return  zoomLevel >= 13.0f;
    }

    @Override
    protected void onVisibleClustersChanged(GoogleMap googleMap) {
        //byPass
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off the inherited feedback bar helper for this screen.
        mFeedbackBarHelper.setEnabled(false);
        mFilters = mSearchManager.generateFiltersObject();
    }

    @Override
    protected void getSearchClusters(final int x,
                                     final int y,
                                     final int zoom,
                                     final int providerState) {
        // Runs the cluster search with the fixed filter snapshot, capped by getMaxListingsCap for
        // this zoom, and hands the results to SearchBaseFragment's callback along with x, y, zoom
        // and providerState.
        mLovelyService.search(x, y, zoom,
                getMaxListingsCap(zoom),
                mFilters.toHashMap(),
                new SearchBaseFragment.ClustersRequestCallback(x,
                        y,
                        zoom,
                        providerState));
    }

    private void setOptionMenuEnabled(final MenuItem menuItem, final boolean enabled) {
        View item = menuItem.getActionView();
        // A disabled Next stays visible but dimmed, and setEnabled(false) also stops the
        // forwarding click listener from firing.
        item.setAlpha(enabled ? 1f : 0.6f);
        item.setEnabled(enabled);
    }
}
