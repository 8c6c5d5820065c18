// Stand-in for the Google Mobile Ads SDK: a banner view that shows a plain "Ad" box.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Loads asynchronously like the SDK: without a network connection (or before MobileAds is
 * initialized) the listener gets onAdFailedToLoad, otherwise the box appears and it gets onAdLoaded.
 */
public class AdView extends FrameLayout {
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable private AdSize adSize;
    @Nullable private String adUnitId;
    @Nullable private AdListener adListener;
    @Nullable private Runnable pendingResult;
    private boolean paused = false;
    private boolean loaded = false;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void setAdSize(@NonNull AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(@Nullable AdListener adListener) {
        this.adListener = adListener;
    }

    /** What the last successful load served, or null before one. */
    @Nullable
    public String getResponseInfo() {
        // Returns a plain string here, while the SDK returns a ResponseInfo object.
        return loaded ? "ResponseInfo{adUnitId=" + adUnitId + ", adSize=" + adSize + "}" : null;
    }

    /**
     * The request is never read: this stub sends nothing and shows the same box whatever extras it
     * carries, while the SDK builds its ad request from them.
     */
    public void loadAd(@NonNull AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        handler.removeCallbacksAndMessages(null);
        pendingResult = this::deliverResult;
        if (!paused) {
            handler.post(pendingResult);
        }
    }

    /** A result that arrives while paused is held back until resume. */
    public void pause() {
        paused = true;
        handler.removeCallbacksAndMessages(null);
    }

    public void resume() {
        paused = false;
        if (pendingResult != null) {
            handler.post(pendingResult);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        pendingResult = null;
        adListener = null;
        loaded = false;
        removeAllViews();
    }

    private void deliverResult() {
        pendingResult = null;
        if (!MobileAds.isInitialized()) {
            fail(ERROR_CODE_INTERNAL_ERROR, "MobileAds is not initialized.");
        } else if (!isNetworkConnected()) {
            fail(ERROR_CODE_NETWORK_ERROR, "Network error.");
        } else {
            showBox();
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }
    }

    private void fail(int code, @NonNull String message) {
        loaded = false;
        removeAllViews();
        if (adListener != null) {
            adListener.onAdFailedToLoad(new LoadAdError(code, message, ERROR_DOMAIN));
        }
    }

    /**
     * Draws a grey box labelled "Ad" in place of the served creative the SDK would display.
     */
    private void showBox() {
        removeAllViews();
        final TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        box.setTextColor(Color.rgb(0x42, 0x42, 0x42));
        final LayoutParams params = new LayoutParams(adSize.getWidthInPixels(getContext()), adSize.getHeightInPixels(getContext()));
        params.gravity = Gravity.CENTER;
        addView(box, params);
    }

    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected() {
        final ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
