package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

/**
 * Licence state of the free edition: whether the key app is installed, the pro flag that only
 * the key app's licence result sets, and the time of the last licence check.
 */
public final class LicenceManager {

    private static final String PREFS_NAME = "licence";
    private static final String KEY_PRO_VERSION = "proVersion";
    private static final String KEY_CHECK_TIME = "checkTime";

    private LicenceManager() {
    }

    public static boolean isKeyInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isProVersion(@NonNull Context context) {
        return getPreferences(context).getBoolean(KEY_PRO_VERSION, false);
    }

    public static void setProVersion(@NonNull Context context) {
        getPreferences(context).edit().putBoolean(KEY_PRO_VERSION, true).apply();
    }

    /**
     * Time of the last licence check in milliseconds, 0 when there was none.
     */
    public static long getCheckTime(@NonNull Context context) {
        return getPreferences(context).getLong(KEY_CHECK_TIME, 0L);
    }

    public static void resetCheckTime(@NonNull Context context) {
        getPreferences(context).edit().putLong(KEY_CHECK_TIME, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
