/*
 * Contract for model objects that expose a string id.
 */
package com.welbetix.android.data.api.model;

public interface LovelyObject {
    public String getId();
}
