/*
 * A ViewPager whose swiping can be switched off at runtime while page changes made from code keep
 * working.
 */
package com.melviria.creaturesofearthfree.sendcreatureform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Extension to disable swiping.
 */
public class SpecViewPager extends ViewPager {

    /**
     * True by default. When false, both touch handlers return false without calling super, so
     * touches are neither taken from child views nor used to drag pages, yet setCurrentItem still
     * moves the pager.
     */
    public boolean pagingEnabled = true;

    // Super's constructor
    public SpecViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    // Override onInterceptTouchEvent to dis/enable swiping
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent motionEvent) {
        return pagingEnabled && super.onInterceptTouchEvent(motionEvent);
    }

    // Override onTouchEvent to dis/enable swiping
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull final MotionEvent motionEvent) {
        return pagingEnabled && super.onTouchEvent(motionEvent);
    }

    // Convenience method to dis/enable swiping
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
