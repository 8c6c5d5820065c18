package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.norlebex.gdprconsent.GdprConsentActivity;
import com.norlebex.gdprconsent.GdprConsentSource;

/**
 * Ads consent helpers of the settings.
 */
public final class ConsentUtils {

    private ConsentUtils() {
    }

    /**
     * Clears the stored consent of the default source, so it is asked for again.
     */
    public static void resetConsent(@NonNull Activity activity) {
        GdprConsentActivity.clearConsent(activity, GdprConsentSource.DEFAULT);
    }
}
