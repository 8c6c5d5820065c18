package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;
import androidx.preference.PreferenceManager;

/**
 * Writes the default values of a preferences XML into the default shared preferences.
 */
public final class PreferenceInitializer {

    private PreferenceInitializer() {
    }

    /**
     * Stored values are kept; with readAgain false the XML is read only the first time.
     */
    public static void initDefaults(@NonNull Context context, @XmlRes int xmlRes, boolean readAgain) {
        PreferenceManager.setDefaultValues(context, xmlRes, readAgain);
    }
}
