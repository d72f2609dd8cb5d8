/*
 * Forwards title changes to one wrapped FragmentActivity, taking either literal text or a string
 * resource id.
 */
package com.welbetix.android.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Sets the title of the activity it wraps.
 */
public class ActivityTitleController {

    private final FragmentActivity activity;

    public ActivityTitleController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setTitle(CharSequence title) {
        activity.setTitle(title);
    }

    public void setTitle(int id) {
        activity.setTitle(id);
    }

}
