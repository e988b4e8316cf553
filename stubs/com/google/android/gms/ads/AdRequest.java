// Stand-in for Google Mobile Ads / AdMob (com.google.android.gms:play-services-ads), not the real SDK.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request; it carries the network extras the app adds (e.g. npa=1). */
public class AdRequest {
    private final Bundle networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
    }

    @Override
    public String toString() {
        return "AdRequest" + networkExtras;
    }

    public static class Builder {
        private final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
