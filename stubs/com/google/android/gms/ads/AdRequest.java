// Stand-in for the ads SDK's ad request, built with AdRequest.Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
