/*
 * Turns a drawable resource into a tinted drawable, and any drawable into a bitmap. toBitmap moves
 * the drawable's bounds while drawing and puts them back afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableUtils {

    /**
     * A tinted copy of the drawable; the shared resource drawable keeps its colours.
     */
    @Nullable
    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, and wrap lets the tint be set through
        // DrawableCompat.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /**
     * The drawable drawn into a bitmap of its intrinsic size; null when it has no size.
     */
    @Nullable
    public static Bitmap toBitmap(@NonNull Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy, so changing it changes the
            // drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without a fixed size, such as a ColorDrawable, report -1 here.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Drawing needs bounds of the bitmap's size; the old bounds are saved so the drawable
        // keeps its place wherever else it is shown.
        Rect oldBounds = new Rect(drawable.getBounds());
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
