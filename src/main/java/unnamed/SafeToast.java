package unnamed;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

public final class SafeToast {

    /**
     * A toast on the application context, so it stays valid when the calling screen closes
     * before it is shown.
     */
    @NonNull
    public static Toast makeText(@NonNull Context context, @StringRes int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
