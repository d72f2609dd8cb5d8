/*
 * Supplies a one-element array holding a new FacebookModule, and cannot be instantiated.
 */
package com.welbetix.android;

import com.welbetix.android.data.FacebookModule;

public final class FacebookModules {

    public static Object[] list() {
        return new Object[]{new FacebookModule()};
    }

    private FacebookModules() {
    }

}
