/*
 * Reads the app's language, external browser and unit settings from the default shared preferences
 * and turns the chosen language value into a Locale. Each getter fetches the preferences again
 * through getPreferences, so it always sees the latest stored value.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.melviria.creaturesofearthfree.R
import java.util.Locale

@Suppress("MemberVisibilityCanBePrivate")
object LanguageUtils {

    @JvmStatic
    fun getSelectedLanguage(context: Context): String {
        val valueSystem = context.getString(R.string.str_pref_language_value_system)
        val valueSelected = getPreferences(context)
            .getString("pref_key_language_select", valueSystem)
        // The elvis fallback only matters when the stored value itself is null, because a missing
        // key already makes getString return valueSystem.
        return valueSelected ?: valueSystem
    }

    @JvmStatic
    fun getLocale(context: Context): Locale {
        return LocaleConverter.convertLangValueToLocale(
            context,
            getSelectedLanguage(context)
        )
    }

    @JvmStatic
    fun isExternalBrowserEnabled(context: Context): Boolean {
        // Returns false while the key has never been set.
        return getPreferences(context)
            .getBoolean("pref_key_external_browser", false)
    }

    @JvmStatic
    fun isMetricUnits(context: Context): Boolean {
        // Metric units are on unless the user turned them off.
        return getPreferences(context)
            .getBoolean("pref_key_metric_units", true)
    }

    fun getPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

}
