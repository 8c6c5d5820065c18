/*
 * Recolors both the indeterminate and the progress drawables with the color a ColorStateList gives
 * for the bar's current drawable state. The constructor reads the list from layout attributes
 * through setTintColor, which stores it and paints at once. Nothing in this class calls applyTint
 * on a drawable-state change, so a repaint for a new state needs an explicit applyTint call.
 */
package com.norlebex.baseutils.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.TintAttributes;

/**
 * @brief An extended progress bar which colorizes its drawables.
 */
public class TintedProgressBar
    extends ProgressBar
{
    // members
    public @Nullable ColorStateList tintList;

    // con-/destruction
    public TintedProgressBar(
            @NonNull Context context,
            @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        readTintAttributes(context, attrs, 0);
    }

    // internal helpers
    public final void readTintAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, TintAttributes.TINT_ATTRS, defStyleAttr, 0);
        // Going through setTintColor tints immediately. When the attribute is missing, the null
        // result equals the field's initial null, so setTintColor returns early and nothing is
        // painted.
        setTintColor(a.getColorStateList(TintAttributes.TINT_COLOR));
        a.recycle();
    }

    public final void applyTint() {
        if (null == tintList) {
            return;
        }

        final int[] drawableState = getDrawableState();
        final int newColor = tintList.getColorForState(drawableState, 0);

        Drawable drawable = getIndeterminateDrawable();
        if (null != drawable) {
            // From API 29 (Q) the BlendModeColorFilter form is used, because the PorterDuff
            // overload of setColorFilter is deprecated there; older devices only have the
            // PorterDuff form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(
                        new BlendModeColorFilter(
                                newColor,
                                BlendMode.SRC_IN
                        ));
            }
            else {
                drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
            }
        }
        // The bar holds two separate drawables and either may be null, so each is tinted on its
        // own with the same color.
        drawable = getProgressDrawable();
        if (null != drawable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.setColorFilter(
                        new BlendModeColorFilter(
                                newColor,
                                BlendMode.SRC_IN
                        ));
            }
            else {
                drawable.setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    // setters/getters
    public void setTintColor(@Nullable ColorStateList tintList) {
        // This identity check means re-passing the same list object does not repaint.
        if (this.tintList == tintList) {
            return;
        }

        this.tintList = tintList;
        applyTint();
    }
}
