/*
 * Shows any drawable it is given as a bitmap with rounded corners, while the parent class still
 * tints it. setImageDrawable keeps the caller's drawable in sourceDrawable and displays a
 * RoundedBitmapDrawable built from it. Changing the radius or antialiasing therefore rebuilds from
 * the original rather than from an already rounded copy. A drawable that yields no bitmap is shown
 * unrounded.
 */
package com.norlebex.baseutils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import unnamed.DrawableUtils;
import unnamed.TintAttributes;

/**
 * @brief An extended image view which colorizes the image and may display rounded corners.
 */
public class TintedRoundedImageView
        extends TintedImageView
{
    // members
    public float cornerRadius;
    public boolean antialiased;
    /**
     * This holds the caller's unrounded drawable; the view actually displays a rounded copy of it.
     */
    public @Nullable Drawable sourceDrawable;

    // con-/destruction
    public TintedRoundedImageView(
            @NonNull Context context,
            @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        // A drawable applied inside the parent constructor (android:src) saw cornerRadius 0 and
        // antialiased false, so it is rounded again once these are read.
        readRoundedAttributes(context, attrs, 0);
        updateRoundedDrawable(sourceDrawable);
    }

    // internal helpers
    private void readRoundedAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        final TypedArray a = context.obtainStyledAttributes(attrs, TintAttributes.ROUNDED_ATTRS, defStyleAttr, 0);
        // The radius defaults to 0, which gives square corners; antialiasing defaults to on.
        cornerRadius = a.getDimension(TintAttributes.CORNER_RADIUS, 0.0f);
        antialiased = a.getBoolean(TintAttributes.ANTIALIAS, true);

        a.recycle();
    }

    public final void updateRoundedDrawable(@Nullable Drawable drawable) {
        // A null drawable clears the image and skips all bitmap work.
        if (null == drawable) {
            super.setImageDrawable(null);
            return;
        }

        // When no bitmap comes back, the original drawable is displayed without rounding or
        // antialiasing settings.
        final Bitmap bitmap = DrawableUtils.toBitmap(drawable);
        if (null == bitmap) {
            super.setImageDrawable(drawable);
            return;
        }

        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(
                getResources(),
                bitmap
        );
        rounded.setCornerRadius(cornerRadius);
        rounded.setAntiAlias(antialiased);
        // Here and above, super.setImageDrawable is used instead of this class's override, so the
        // rounded copy never replaces sourceDrawable and is never rounded a second time.
        super.setImageDrawable(rounded);
    }

    // override of TintedImageView
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Every new image becomes the source for later radius and antialiasing changes.
        this.sourceDrawable = drawable;
        updateRoundedDrawable(drawable);
    }

    // setters/getters
    public void setAntialiasing(boolean antialiased) {
        this.antialiased = antialiased;
        // Rebuilds the displayed copy from the stored source so the new setting shows at once.
        updateRoundedDrawable(this.sourceDrawable);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        updateRoundedDrawable(this.sourceDrawable);
    }

}
