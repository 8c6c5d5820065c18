/*
 * Builds contexts whose resources use a chosen locale and font scale, while the base context's own
 * configuration stays as it was.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Contexts whose resources use a given locale and font scale.
 */
public final class LocaleWrapper {

    private LocaleWrapper() {
    }

    @NonNull
    public static Context wrap(@NonNull Context base, @NonNull Locale locale, float fontScale) {
        final Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        // The scale is replaced, not multiplied: 1.3f makes sp text 30% larger than at 1.0,
        // whatever the device setting was.
        config.fontScale = fontScale;
        return base.createConfigurationContext(config);
    }
}
