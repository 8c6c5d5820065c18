package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Puts an activity's resources into a locale; called before onCreate so the screen is built in it.
 */
public final class LocaleApplier {

    private LocaleApplier() {
    }

    @SuppressWarnings("deprecation")
    public static void apply(@NonNull Activity activity, @NonNull Locale locale) {
        final Resources res = activity.getResources();
        final Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
