package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Application that runs in the locale given by getDefaultLocale: applied to the base context
 * and again after every configuration change.
 */
public abstract class LocaleAwareApplication extends Application {

    @NonNull
    public abstract Locale getDefaultLocale(@NonNull Context baseContext);

    /**
     * A context like the given one whose resources use the given locale.
     */
    @NonNull
    public static Context applyLocale(@NonNull Context base, @NonNull Locale locale) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(applyLocale(base, getDefaultLocale(base)));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Configuration config = new Configuration(newConfig);
        config.setLocale(getDefaultLocale(getBaseContext()));
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        super.onConfigurationChanged(config);
    }
}
