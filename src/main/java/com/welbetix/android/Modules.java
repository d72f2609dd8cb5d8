package com.welbetix.android;

/**
 * The root modules of the application graph.
 */
final class Modules {
    /**
     * Returns a new array on each call.
     */
    static Object[] list(LovelyApplication app) {
        return new Object[]{
                new LovelyModule(app)
        };
    }

    private Modules() {
    }
}
