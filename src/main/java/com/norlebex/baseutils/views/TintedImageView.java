/*
 * Colors the image with one color that a ColorStateList picks for the view's current drawable
 * state. The list is read from layout attributes in the constructor. Each drawable-state change,
 * or each new list, reapplies that color as an SRC_IN filter, so the image keeps its alpha shape
 * but takes the tint color.
 */
package com.norlebex.baseutils.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import unnamed.TintAttributes;

/**
 * @brief An extended image view which colorizes the image.
 */
public class TintedImageView
    extends AppCompatImageView
{
    // members
    @Nullable
    public ColorStateList tintList;

    // con-/destruction
    public TintedImageView(
            @NonNull Context context,
            @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        readTintAttributes(context, attrs, 0);
    }

    // setters/getters
    private void setTintInternal(
            @Nullable ColorStateList tintList)
    {
        this.tintList = tintList;
    }

    // internal helpers
    public final void readTintAttributes(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr)
    {
        // If the tint attribute is absent, getColorStateList yields null, which leaves tintList
        // null and turns applyTint into a no-op.
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                TintAttributes.TINT_ATTRS,
                defStyleAttr,
                0
        );
        setTintInternal(a.getColorStateList(TintAttributes.TINT_COLOR));
        // The TypedArray must be recycled after its values are read; the list it returned stays
        // usable.
        a.recycle();
    }

    public final void applyTint() {
        if (null == tintList) {
            return;
        }

        final int[] drawableState = getDrawableState();
        // If the list has no entry matching the current states, the color 0 is used.
        final int newColor = tintList.getColorForState(drawableState, 0);

        setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
    }

    // View interfaces
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        applyTint();
    }

    public void setTintColor(
            @Nullable ColorStateList tintList)
    {
        // This is a reference comparison: passing the same list object again skips the repaint,
        // but an equal, separate list still repaints.
        if (this.tintList == tintList) {
            return;
        }
        setTintInternal(tintList);
        applyTint();
    }
}
