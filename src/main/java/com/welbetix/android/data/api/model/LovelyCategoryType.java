/*
 * Lists two category types, each pairing a fixed numeric id with a lowercase string name.
 */
package com.welbetix.android.data.api.model;

public enum LovelyCategoryType {

    FAVORITE(1, "favorite"),
    VIEWED(2, "viewed");

    private final int id;
    private final String strName;

    private LovelyCategoryType(int id, String strName) {
        this.id = id;
        this.strName = strName;
    }

    public int id() {
        return id;
    }

    public String strName() {
        return strName;
    }
}
