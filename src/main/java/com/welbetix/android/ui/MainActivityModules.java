package com.welbetix.android.ui;

/** A list of modules for the main activity. */
public final class MainActivityModules {
    /**
     * Returns a new array on each call, and changing the tab set means swapping this module.
     */
    public static Object[] list() {
        return new Object[]{
                new LovelyTabsModule()
        };
    }

    private MainActivityModules() {

    }
}
