/*
 * Maps a non-null input value to a non-null result.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ValueMapper<T, R> {
    @NonNull
    public R apply(@NonNull T value);
}
