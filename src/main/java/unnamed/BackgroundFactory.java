/*
 * Builds pressed-state backgrounds from two colour resources, resolving both colours against the
 * given context once, when the drawable is created.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * Backgrounds for tappable views.
 */
public final class BackgroundFactory {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private BackgroundFactory() {
    }

    /**
     * A new state drawable: the dark colour while pressed, the light colour otherwise.
     */
    @NonNull
    public static Drawable create(@NonNull final Context context, @ColorRes final int lightColorRes, @ColorRes final int darkColorRes) {
        final StateListDrawable drawable = new StateListDrawable();
        // States are matched in insertion order, so the pressed entry must precede the empty
        // catch-all, which matches every state and would otherwise always win.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(ContextCompat.getColor(context, darkColorRes)));
        drawable.addState(new int[]{}, new ColorDrawable(ContextCompat.getColor(context, lightColorRes)));
        return drawable;
    }
}
