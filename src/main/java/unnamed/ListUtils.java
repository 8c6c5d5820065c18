/*
 * Turns a string list into an array in the same order; an empty list gives an empty array, not
 * null.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    private ListUtils() {
    }

    @NonNull
    public static String[] toStringArray(@NonNull List<String> list) {
        return list.toArray(new String[0]);
    }
}
