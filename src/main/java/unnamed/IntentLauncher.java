package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melviria.creaturesofearthfree.R;

/**
 * Starts intents that may have no app to open them.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    /**
     * Starts the intent, or tells the user that nothing can open it.
     */
    public static void startSafely(@NonNull Activity activity, @NonNull Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.str_no_app_to_open, Toast.LENGTH_LONG).show();
        }
    }
}
