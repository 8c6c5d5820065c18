package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Contexts whose resources use a given language and country.
 */
public final class ContextLocales {

    private ContextLocales() {
    }

    /**
     * The base context itself when no language is given.
     */
    @NonNull
    public static Context wrap(@NonNull Context base, @Nullable String language, @Nullable String country) {
        if (language == null || language.isEmpty()) {
            return base;
        }
        final Locale locale = new Locale(language, country == null ? "" : country);
        final Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
