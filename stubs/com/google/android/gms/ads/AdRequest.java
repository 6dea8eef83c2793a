// Stand-in for Google Mobile Ads' AdRequest (Play services ads cannot run here): an empty request.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    /** Builds the (empty) request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
