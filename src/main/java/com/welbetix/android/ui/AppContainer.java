/*
 * Decides how an activity gets its content view; DEFAULT simply sets the layout resource on the
 * activity and ignores the application argument.
 */
package com.welbetix.android.ui;

import android.support.v4.app.FragmentActivity;

import com.welbetix.android.LovelyApplication;

public interface AppContainer {
    void setContentView(FragmentActivity activity, LovelyApplication application, int layoutResID);

    AppContainer DEFAULT = new AppContainer() {
        @Override
        public void setContentView(FragmentActivity activity, LovelyApplication application, int layoutResID) {
            activity.setContentView(layoutResID);
        }
    };
}
