// Stand-in for the Google Mobile Ads SDK: SDK start and global request settings.
package com.google.android.gms.ads;

import android.content.Context;

import androidx.annotation.NonNull;

public final class MobileAds {
    @NonNull private static RequestConfiguration requestConfiguration =
            new RequestConfiguration.Builder().build();
    private static boolean initialized = false;

    private MobileAds() {
    }

    /** Marks the SDK started; banners load only after this. */
    public static synchronized void initialize(@NonNull Context context) {
        initialized = true;
    }

    static synchronized boolean isInitialized() {
        return initialized;
    }

    @NonNull
    public static synchronized RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Applies to every request made after this call. */
    public static synchronized void setRequestConfiguration(@NonNull RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
