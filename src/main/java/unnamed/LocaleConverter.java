package unnamed;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.core.os.ConfigurationCompat;

import com.melviria.creaturesofearthfree.R;

import java.util.Locale;

/**
 * Converts between the stored language values (e.g. "de", "pt-BR") and locales. The value
 * str_pref_language_value_system stands for the device language.
 */
public final class LocaleConverter {

    private LocaleConverter() {
    }

    @NonNull
    public static Locale convertLangValueToLocale(@NonNull Context context, @NonNull String value) {
        if (value.equals(context.getString(R.string.str_pref_language_value_system))) {
            return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        }
        return Locale.forLanguageTag(value);
    }

    /**
     * The language's name in that language ("Deutsch"), or the text for the device language.
     */
    @NonNull
    public static String getDisplayName(@NonNull Context context, @NonNull String value) {
        if (value.equals(context.getString(R.string.str_pref_language_value_system))) {
            return context.getString(R.string.str_pref_language_system);
        }
        final Locale locale = convertLangValueToLocale(context, value);
        final String name = locale.getDisplayName(locale);
        if (name.isEmpty()) {
            return value;
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }
}
