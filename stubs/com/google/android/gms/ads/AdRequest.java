// Stand-in for the Google Mobile Ads SDK: an ad request with its network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub keeps only network extras, while the SDK's request also carries keywords, a content
 * URL and other targeting.
 */
public final class AdRequest {
    @NonNull private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(@NonNull Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdRequest{networkExtras=" + networkExtras + "}";
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        @NonNull
        public Builder addNetworkExtrasBundle(@NonNull Class<?> adapterClass, @NonNull Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        @NonNull
        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
