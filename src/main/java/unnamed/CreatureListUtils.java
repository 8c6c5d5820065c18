package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CreatureListUtils {

    public interface Getter<T, R> {
        R get(@NonNull T obj);
    }

    private CreatureListUtils() {
    }

    /**
     * getter's value for obj, or defaultValue when obj is null.
     */
    public static <T, R> R getOrDefault(@Nullable T obj, @NonNull Getter<T, R> getter, R defaultValue) {
        return obj == null ? defaultValue : getter.get(obj);
    }
}
