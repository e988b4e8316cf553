// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads), not the real SDK.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request; the stand-in's ads do not depend on it. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
