package unnamed;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Restarts the app at a given screen.
 */
public final class ActivityRestarter {

    private ActivityRestarter() {
    }

    /**
     * Starts cls as a new task, clearing the screens of the current one.
     */
    public static void restartTo(@NonNull Activity activity, @NonNull Class<? extends Activity> cls) {
        final Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
