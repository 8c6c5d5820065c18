// Stand-in for the Google Mobile Ads SDK: banner sizes in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public final class AdSize {
    /** Width that fills the parent. */
    public static final int FULL_WIDTH = -1;
    /** Height chosen by the screen's height. */
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize FLUID = new AdSize(FULL_WIDTH, AUTO_HEIGHT);
    public static final AdSize SEARCH = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * An anchored banner as wide as given: its height is 15% of the screen's height, between 50 and
     * 90 dp.
     */
    @NonNull
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(@NonNull Context context, int width) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
        return new AdSize(width, Math.max(50, Math.min(90, screenHeightDp * 15 / 100)));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** A fixed width in pixels, or FULL_WIDTH. */
    public int getWidthInPixels(@NonNull Context context) {
        if (width < 0) {
            return FULL_WIDTH;
        }
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    /** The height in pixels; AUTO_HEIGHT is 32, 50 or 90 dp for short, middle and tall screens. */
    public int getHeightInPixels(@NonNull Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int heightDp = height;
        if (height < 0) {
            final int screenHeightDp = (int) (metrics.heightPixels / metrics.density);
            heightDp = screenHeightDp <= 400 ? 32 : (screenHeightDp <= 720 ? 50 : 90);
        }
        return Math.round(heightDp * metrics.density);
    }

    @NonNull
    @Override
    public String toString() {
        return (width < 0 ? "FULL_WIDTH" : String.valueOf(width)) + "x" + (height < 0 ? "AUTO_HEIGHT" : String.valueOf(height));
    }
}
