package com.welbetix.android.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a paged list. next is the URL of the following page, or null on the last page.
 */
public class LovelyResultPage<T> {

    @SerializedName("next")
    private String next;
    @SerializedName("results")
    private List<T> results;

    public String getNext() {
        return next;
    }

    public List<T> getResults() {
        return results;
    }
}
