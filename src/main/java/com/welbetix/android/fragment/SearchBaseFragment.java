/*
 * Base for search fragments that load map clusters. Subclasses start a request in
 * getSearchClusters and receive its outcome through the two abstract callbacks.
 * ClustersRequestCallback is an inner class tied to its fragment. It keeps the x, y, zoom and
 * providerState of one request and passes them back together with the clusters, so a result
 * arrives with the parameters that produced it.
 */
package com.welbetix.android.fragment;

import com.welbetix.android.data.api.model.LovelyCluster;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class SearchBaseFragment extends BaseFragment {

    public class ClustersRequestCallback implements Callback<List<LovelyCluster>> {

        public static final String REQUEST_TAG = "clusters_request";

        private final int x;
        private final int y;
        private final int zoom;
        private final int providerState;

        public ClustersRequestCallback(int x, int y, int zoom, int providerState) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
            this.providerState = providerState;
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // A response that arrives after the fragment is detached or has lost its activity is
            // dropped, so subclass handlers can rely on getActivity().
            if (!isDetached() && getActivity() != null) {
                onClustersFailed(retrofitError);
            }
        }

        @Override
        public void success(List<LovelyCluster> lovelyClusters, Response response) {
            if (!isDetached() && getActivity() != null) {
                onClustersResultAvailable(lovelyClusters, x, y, zoom, providerState);
            }
        }
    }

    protected abstract void onClustersResultAvailable(List<LovelyCluster> lovelyClusters, int x, int y, int zoom, int providerState);
    protected abstract void onClustersFailed(Throwable throwable);
    protected abstract void getSearchClusters(int x, int y, int zoom, int providerState);

}
