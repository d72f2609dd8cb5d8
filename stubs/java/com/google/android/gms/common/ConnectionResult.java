// Stand-in for Google Play services' common API (com.google.android.gms.common.ConnectionResult):
// the library is not served in a form that runs here and needs the Play services app.
package com.google.android.gms.common;

/**
 * Status codes of the Play services availability check.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_INVALID = 9;

    private ConnectionResult() {
    }
}
