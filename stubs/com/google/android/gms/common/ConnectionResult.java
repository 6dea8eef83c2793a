// Stand-in for Google Play services' ConnectionResult (not available here): the result code that
// GooglePlayServicesUtil's check gives when the services are there.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
