/*
 * Keeps Google Map markers for inventory clusters and city locations, and maps each added Marker
 * back to its data object so clicks and queries can find it. Icons come from three IconGenerators.
 * Before each child icon is rendered, the inner shape of its background is recoloured by state, so
 * that shared drawable holds whichever colour was set last. One selected marker is tracked at a
 * time; changes to it redraw icons and are reported to OnMarkerSelectedListener. Each loaded map
 * tile is recorded as an "x-y-zoom" key so callers can ask whether the current view still needs
 * fetching, and clearMarkers resets markers, maps and tiles together.
 */
package com.welbetix.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welbetix.android.R;
import com.welbetix.android.data.api.model.LovelyCluster;
import com.welbetix.android.data.api.model.LovelyInventory;
import com.welbetix.android.data.api.model.LovelyLocation;
import com.welbetix.android.data.db.InventoryDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MarkerManager implements GoogleMap.OnMarkerClickListener {

    /**
     * These values index into mMarkerColors, so the colour array resource needs at least five
     * entries; STATE_SELECTED is the one this class picks directly when drawing the selected
     * marker.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_SELECTED = 1;
    public static final int STATE_VIEWED = 2;
    public static final int STATE_FRESH = 3;
    public static final int STATE_FAVORITED = 4;
    private static final String TAG = "MarkerManager";
    /**
     * Markers for inventory clusters, keyed by the Marker instance that GoogleMap.addMarker
     * returns; a click is looked up here before mCitiesMap.
     */
    private Map<Marker, LovelyCluster> mClustersMap = new HashMap<Marker, LovelyCluster>();
    private Map<Marker, LovelyLocation> mCitiesMap = new HashMap<Marker, LovelyLocation>();
    /**
     * Used as a set: keys are tile coordinates in x-y-zoom form, and the only value ever stored is
     * null.
     */
    private Map<String, Object> mLoadedTiles = new HashMap<String, Object>();
    /**
     * At most one marker is selected, and it always comes from mClustersMap, because only cluster
     * markers are ever assigned here.
     */
    private Marker mSelectedMarker = null;

    private GoogleMap mMap;
    private int[] mMarkerColors = null;

    private final IconGenerator mParentClusterIconGenerator;
    private final IconGenerator mChildClusterIconGenerator;
    /**
     * The inner shape layer of the child background, kept so its colour can be changed just before
     * each child icon is rendered.
     */
    private final GradientDrawable mChildClusterMarkerDrawable;
    private final IconGenerator mCityClusterIconGenerator;

    private OnMarkerSelectedListener mOnMarkerSelectedListener = null;
    private InventoryDbHelper mInventoryDbHelper;
    private InventoryWrapper mInventoryWrapper;

    public MarkerManager(Context context, GoogleMap map,
                                OnMarkerSelectedListener listener,
                                InventoryDbHelper inventoryDbHelper,
                                InventoryWrapper inventoryWrapper) {
        mInventoryDbHelper = inventoryDbHelper;
        Resources resources = context.getResources();
        mMarkerColors = resources.getIntArray(R.array.marker_colors);

        // Parent Cluster icon
        mParentClusterIconGenerator = new IconGenerator(context);
        // Inflating with a null parent leaves the view without layout params, so wrap-content
        // params are set before the view goes to the generator.
        FrameLayout parentClusterView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.cluster_marker, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parentClusterView.setLayoutParams(layoutParams);
        mParentClusterIconGenerator.setContentView(parentClusterView);

        LayerDrawable parentLayerDrawable = (LayerDrawable) resources.getDrawable(R.drawable.cluster_parent_background);
        mParentClusterIconGenerator.setBackground(parentLayerDrawable);

        // Child Cluster icon (color depends on state)
        mChildClusterIconGenerator = new IconGenerator(context);
        FrameLayout childClusterView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.cluster_marker, null);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        childClusterView.setLayoutParams(layoutParams);
        mChildClusterIconGenerator.setContentView(childClusterView);
        
        LayerDrawable childLayerDrawable = (LayerDrawable) resources.getDrawable(R.drawable.cluster_child_background);
        // The layer with this id must be a GradientDrawable, or the cast fails when the manager is
        // constructed.
        mChildClusterMarkerDrawable = (GradientDrawable) childLayerDrawable.findDrawableByLayerId(R.id.marker_inner_shape);
        mChildClusterIconGenerator.setBackground(childLayerDrawable);

        // City Cluster icon
        mCityClusterIconGenerator = new IconGenerator(context);
        View cityClusterview = LayoutInflater.from(context).inflate(R.layout.city_cluster_marker, null);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cityClusterview.setLayoutParams(layoutParams);
        mCityClusterIconGenerator.setContentView(cityClusterview);
        
        mMap = map;
        mOnMarkerSelectedListener = listener;
        mInventoryWrapper = inventoryWrapper;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Clicking the marker that is already selected toggles it off and tells the listener.
        if (marker.equals(mSelectedMarker)) {
            unselectMarker(true);
        } else {
            LovelyCluster cluster = getClusterForMarker(marker);
            if (cluster != null) {
                // Only clusters that carry their inventory list can be selected. A cluster with an
                // empty list is drawn as a parent cluster, so clicking one just clears any
                // selection. In both cases the listener is told about the click.
                if (!cluster.getLovelyInventories().isEmpty()) {
                    // The previous marker is redrawn without notifying the listener, because a new
                    // selection replaces it rather than leaving nothing selected.
                    unselectMarker(false);
                    setSelectedState(marker);
                    mSelectedMarker = marker;
                } else {
                    unselectMarker(true);
                }
                mOnMarkerSelectedListener.onMarkerSelected(marker, cluster, true);
            } else {
                LovelyLocation city = getLocationForMarker(marker);
                if (city != null) {
                    mOnMarkerSelectedListener.onMarkerSelected(marker, city);
                }
            }
        }

        // Returning true consumes the click, so the map skips its default camera move and info
        // window.
        return true;
    }

    private void setSelectedState(Marker marker) {

        mSelectedMarker = marker;
        // The shared inner shape is recoloured right before makeIcon, because the generator
        // renders whatever colour the shape holds at that moment.
        mChildClusterMarkerDrawable.setColor(mMarkerColors[STATE_SELECTED]);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(mChildClusterIconGenerator
                .makeIcon(String.valueOf(mClustersMap.get(marker).getInventoryCount()))));
    }

    public boolean hasSelectedMarker() {
        return mSelectedMarker != null;
    }

    private void updateMarkerState(Marker marker) {
        LovelyCluster cluster = getClusterForMarker(marker);
        if (cluster != null) {
            // During a refresh the selected marker keeps the selected colour, while every other
            // cluster is redrawn from its current state.
            if (marker.equals(mSelectedMarker))
                setSelectedState(marker);
            else {
                marker.setIcon(getIconForCluster(cluster));
            }
        }
    }

    private BitmapDescriptor getIconForCluster(LovelyCluster cluster) {
        IconGenerator iconGenerator;
        // An empty inventory list picks the parent icon, which ignores state. Otherwise the
        // cluster's state picks the background colour before rendering; for example, a state of 2
        // uses mMarkerColors[2].
        if (cluster.getLovelyInventories().isEmpty()) {
            iconGenerator = mParentClusterIconGenerator;
        } else {
            mChildClusterMarkerDrawable.setColor(mMarkerColors[cluster
                    .getState(mInventoryDbHelper, mInventoryWrapper.isFreshSupported())]);
            iconGenerator = mChildClusterIconGenerator;
        }
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getInventoryCount())));
    }

    /**
     * Redraws every cluster marker so that icon colours follow the state each cluster currently
     * reports through the database helper.
     */
    public void refreshMarkersState() {
        for (Marker marker : mClustersMap.keySet()) {
            updateMarkerState(marker);
        }
    }

    private List<LovelyInventory> getListingsForMarker(Marker marker) {
        return mClustersMap.get(marker).getLovelyInventories();
    }

    public List<LovelyInventory> getListingsForSelectedMarker() {
        // Returns null, not an empty list, when nothing is selected.
        if (mSelectedMarker == null)
            return null;
        return getListingsForMarker(mSelectedMarker);
    }

    public LovelyCluster getClusterForMarker(Marker marker) {
        return mClustersMap.get(marker);
    }

    public LovelyLocation getLocationForMarker(Marker marker) {
        return mCitiesMap.get(marker);
    }

    public void displayCityMarkers(List<LovelyLocation> cities) {
        if (mMap == null || cities == null || cities.isEmpty()) {
            return;
        }
        // Only the first location in the list gets a marker, labelled with its name and centred on
        // its coordinates.
        LovelyLocation city = cities.get(0);
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(city.getLatitude(), city.getLongitude()))
                .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(mCityClusterIconGenerator.makeIcon(city.getName())));

        mCitiesMap.put(mMap.addMarker(markerOptions), city);
    }

    public void displayInventoryMarkers(List<LovelyCluster> clusters, int tileX, int tileY, int tileZoom) {
        if (mMap == null)
            return;
        for (LovelyCluster cluster : clusters) {
            if (cluster.getInventoryCount() == 0) {
                continue;
            }
            // An anchor of 0.5, 0.5 centres the icon on the cluster position instead of pinning
            // the icon's bottom edge there.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(cluster.getLatitude(), cluster.getLongitude()))
                    .anchor(0.5f, 0.5f).icon(getIconForCluster(cluster));

            mClustersMap.put(mMap.addMarker(markerOptions), cluster);
        }

        // The tile is recorded as loaded even if every cluster in it was skipped; for example,
        // tile 3, 5 at zoom 12 is stored as "3-5-12", the same format areAllVisibleTilesLoaded
        // checks. When there is no map, the tile is not recorded.
        mLoadedTiles.put(String.format("%d-%d-%d", tileX, tileY, tileZoom), null);
    }

    public void unselectMarker(boolean notifyListener) {
        if (mSelectedMarker != null) {
            // The field is cleared before redrawing so that updateMarkerState draws the normal
            // state icon instead of the selected one.
            Marker unselectedMarker = mSelectedMarker;
            mSelectedMarker = null;
            updateMarkerState(unselectedMarker);
            if (notifyListener)
                mOnMarkerSelectedListener.onMarkerUnselected();
        }
    }

    public Marker getSelectedMarker() {
        return mSelectedMarker;
    }

    public void clearMarkers() {
        // Unselecting first lets the listener react before the markers disappear. The lookup maps
        // and the tile record are then emptied so stale Marker keys and tiles are not reused.
        unselectMarker(true);
        mMap.clear();
        mClustersMap.clear();
        mCitiesMap.clear();
        mLoadedTiles.clear();
    }

    public ArrayList<LovelyCluster> getVisibleLocalListings() {
        ArrayList<LovelyCluster> results = new ArrayList<LovelyCluster>();
        // Iterating over a copy keeps the loop independent of any change to mClustersMap while it
        // runs.
        Map<Marker, LovelyCluster> clusterMapClone = new HashMap<Marker, LovelyCluster>(mClustersMap);
        if (mMap == null || clusterMapClone.isEmpty()) {
            return results;
        }
        LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
        for (LovelyCluster cluster : clusterMapClone.values()) {
            LatLng position = new LatLng(cluster.getLatitude(), cluster.getLongitude());
            if (bounds.contains(position)) {
                // Only clusters whose inventory list is complete, meaning its size equals the
                // count, are returned; for example, a count of 8 with 3 loaded inventories is
                // skipped.
                if (cluster.getInventoryCount() == cluster.getLovelyInventories().size())
                    results.add(cluster);
            }
        }
        return results;
    }

    public boolean areAllVisibleTilesLoaded(LatLngBounds bounds, int zoom) {
        // Lists every tile that covers the given bounds at this zoom; if that list is empty, the
        // result is true.
        List<MapUtil.MapTile> loadedTiles = MapUtil.getMapTiles(bounds.northeast.latitude, bounds.northeast.longitude,
                bounds.southwest.latitude, bounds.southwest.longitude, zoom
        );
        for (MapUtil.MapTile tile : loadedTiles) {
            // Any tile missing from the record means the view still needs data.
            if (!mLoadedTiles.containsKey(String.format("%d-%d-%d", tile.getX(), tile.getY(), tile.getZoom()))) {
                return false;
            }
        }
        return true;
    }

    public boolean hasMarkerInBounds(LatLngBounds bounds) {
        for (Marker marker : mClustersMap.keySet()) {
            if (bounds.contains(marker.getPosition()))
                return true;
        }
        return false;
    }

    public boolean hasMetaClusterInBounds(LatLngBounds bounds) {
        for (Marker marker : mClustersMap.keySet()) {
            if (bounds.contains(marker.getPosition())) {
                LovelyCluster cluster = getClusterForMarker(marker);
                // Parent clusters are those with an empty inventory list, the same test
                // getIconForCluster uses.
                if (cluster.getLovelyInventories().isEmpty())
                    return true;
            }
        }
        return false;
    }

    public void setSelectedStateIfClusterExists(String clusterId) {
        for (Marker marker : mClustersMap.keySet()) {
            // Only the first cluster with a matching id is selected, and the listener is told as
            // if it were clicked; if nothing matches, nothing changes. Unlike onMarkerClick, this
            // path does not check whether the cluster has inventories.
            if (getClusterForMarker(marker).getId().equals(clusterId)) {
                unselectMarker(false);
                setSelectedState(marker);
                mSelectedMarker = marker;
                mOnMarkerSelectedListener.onMarkerSelected(marker, getClusterForMarker(marker), true);
                break;
            }
        }
    }

    /**
     * Callbacks for cluster selection, city taps and clearing the selection; this class ignores
     * the value that onMarkerUnselected returns.
     */
    public interface OnMarkerSelectedListener {
        public void onMarkerSelected(Marker marker, LovelyCluster cluster, boolean fromClick);

        public void onMarkerSelected(Marker marker, LovelyLocation city);

        public boolean onMarkerUnselected();
    }
}
