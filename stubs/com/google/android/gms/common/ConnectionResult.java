// Stand-in for Google Play services' connection result: what a failed connection reports.
package com.google.android.gms.common;

public final class ConnectionResult {
}
