package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unpaged list envelope: all the results come in one response.
 */
public class LovelyResult<T> {

    @SerializedName("results")
    private List<T> results;

    public List<T> getResults() {
        return results;
    }
}
