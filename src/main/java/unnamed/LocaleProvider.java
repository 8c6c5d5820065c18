/*
 * Supplies the Locale to use for a given context.
 */
package unnamed;

import android.content.Context;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public interface LocaleProvider {
   @NotNull
   Locale getLocale(@NotNull Context context);
}
