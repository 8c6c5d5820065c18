package unnamed;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * Checks made before an activity is used for dialogs, toasts or to start other screens.
 */
public final class ActivityChecks {

    private ActivityChecks() {
    }

    /**
     * True for an activity that exists and is neither finishing nor destroyed.
     */
    public static boolean isUsable(@Nullable Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when the activity may start another one, which asks the same as {@link #isUsable}.
     */
    public static boolean canStart(@Nullable Activity activity) {
        return isUsable(activity);
    }
}
