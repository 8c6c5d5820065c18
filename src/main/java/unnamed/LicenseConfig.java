/*
 * Collects the licenses screen's title and theme in a bundle that travels as the screen's intent
 * extras, and keeps language and country in a separate preferences file. Callers set values on a
 * new config and pass toBundle() along. The screen then rebuilds the config with the Activity
 * constructor and reads the same keys back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

/**
 * Settings of the licenses screen. Title and theme travel in the intent's bundle; language and
 * country are saved through the context, because the screen needs them before it has its intent.
 */
public final class LicenseConfig {

    private static final String PREFS_NAME = "show_licenses";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_TITLE_RES = "KEY_ARGS_LICENSE_TITLE";
    private static final String KEY_THEME_RES = "KEY_ARGS_LICENSE_THEME";

    @NonNull
    private final Bundle bundle;

    public LicenseConfig() {
        bundle = new Bundle();
    }

    /**
     * Reads the config back from the activity's intent, with the licenses it carries.
     */
    public LicenseConfig(@NonNull Activity activity) {
        final Bundle extras = activity.getIntent().getExtras();
        // Copies the extras, so setters on this config never change the intent's own bundle; with
        // no extras the config is empty and both getters return 0.
        bundle = (extras == null) ? new Bundle() : new Bundle(extras);
    }

    public void setTitleRes(@StringRes int titleRes) {
        bundle.putInt(KEY_TITLE_RES, titleRes);
    }

    @StringRes
    public int getTitleRes() {
        // 0 means no title was set, since a valid resource id is never 0.
        return bundle.getInt(KEY_TITLE_RES, 0);
    }

    public void setThemeRes(@StyleRes int themeRes) {
        bundle.putInt(KEY_THEME_RES, themeRes);
    }

    @StyleRes
    public int getThemeRes() {
        return bundle.getInt(KEY_THEME_RES, 0);
    }

    @NonNull
    public Bundle toBundle() {
        // Returns a copy, so later setters on this config do not reach bundles already handed out.
        return new Bundle(bundle);
    }

    public static void saveLanguage(@NonNull Context context, @Nullable String language) {
        // Passing null removes the stored value, so getLanguage returns null again afterwards.
        getPreferences(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    public static void saveCountry(@NonNull Context context, @Nullable String country) {
        getPreferences(context).edit().putString(KEY_COUNTRY, country).apply();
    }

    @Nullable
    public static String getLanguage(@NonNull Context context) {
        return getPreferences(context).getString(KEY_LANGUAGE, null);
    }

    @Nullable
    public static String getCountry(@NonNull Context context) {
        return getPreferences(context).getString(KEY_COUNTRY, null);
    }

    @NonNull
    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
