package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import java.util.Locale;

/**
 * What the show-texts screen reads from its intent (theme, title and the fragment's arguments),
 * and the locale and font scale it is shown in: the app's chosen language and the device's font
 * scale, which are known before the screen has its intent.
 */
public final class ThemeHelper {

    public static final String KEY_ARGS_THEME = "KEY_ARGS_THEME";
    public static final String KEY_ARGS_TITLE = "KEY_ARGS_TITLE";

    @NonNull
    private final Bundle arguments;

    public ThemeHelper(@NonNull Activity activity) {
        final Bundle extras = activity.getIntent().getExtras();
        arguments = (extras == null) ? new Bundle() : extras;
    }

    /** 0 when the intent names no theme. */
    @StyleRes
    public int getThemeRes() {
        return arguments.getInt(KEY_ARGS_THEME, 0);
    }

    /** 0 when the intent names no title. */
    @StringRes
    public int getTitleRes() {
        return arguments.getInt(KEY_ARGS_TITLE, 0);
    }

    @NonNull
    public Bundle getArguments() {
        return arguments;
    }

    @NonNull
    public static Locale getLocale(@NonNull Context context) {
        return LanguageUtils.getLocale(context);
    }

    public static float getFontScale(@NonNull Context context) {
        return context.getResources().getConfiguration().fontScale;
    }
}
