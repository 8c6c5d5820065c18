// Stand-in for the Google Mobile Ads SDK: why a load failed.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public final class LoadAdError {
    private final int code;
    @NonNull private final String message;
    @NonNull private final String domain;

    /**
     * The SDK also offers getMessage and getDomain; this stub does not.
     */
    public LoadAdError(int code, @NonNull String message, @NonNull String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message='" + message + "', domain='" + domain + "'}";
    }
}
