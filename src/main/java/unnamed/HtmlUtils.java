package unnamed;

import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

public final class HtmlUtils {
    /**
     * Parses the HTML with the legacy mode, which separates block elements by blank lines.
     */
    @NonNull
    public static Spanned fromHtml(@NonNull String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    private HtmlUtils() {
    }
}
