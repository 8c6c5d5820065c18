package unnamed;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Parcelable helpers.
 */
public final class ParcelableUtils {

    private ParcelableUtils() {
    }

    /**
     * The object as type, or null when it is null or of another type.
     */
    @Nullable
    public static <T extends Parcelable> T cast(@Nullable Parcelable object, @NonNull Class<T> type) {
        return type.isInstance(object) ? type.cast(object) : null;
    }
}
