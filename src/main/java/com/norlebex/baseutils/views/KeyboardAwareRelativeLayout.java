package com.norlebex.baseutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @brief An extension of RelativeLayout which fires an event when the soft keyboard is shown/hidden.
 */
public class KeyboardAwareRelativeLayout
        extends RelativeLayout {

    // inner types
    /**
     * @brief The listener which is notified when the keyboard is shown/hidden.
     */
    @FunctionalInterface
    public interface KeyboardStateListener {

        /**
         * Called when the keyboard's visibility state changed.
         * @param isKeyboardVisible true when the keys are shown, false otherwise.
         */
        void onKeyboardStateChanged(boolean isKeyboardVisible);
    }

    // members
    @Nullable
    public KeyboardStateListener keyboardListener;

    // con-/destruction
    public KeyboardAwareRelativeLayout(
            @NonNull
            Context context,
            @Nullable
            AttributeSet attrs)
    {
        super(context, attrs);
    }

    // getters/checks
    public static boolean isKeyboardVisible(
            @NonNull
            Context context)
    {
        // Whether the input method accepts text stands in for the soft keyboard being shown. The
        // result is false when the service is unavailable.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return (null != imm) ? imm.isAcceptingText() : false;
    }

    // overrides of RelativeLayout
    @Override
    public void onMeasure(
            int widthMeasureSpec,
            int heightMeasureSpec)
    {
        // This runs before super.onMeasure, so getHeight() still holds the previous size. That
        // size is 0 before the first layout, so the first measure with a nonzero height also
        // notifies, with false.
        final int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        // Any height change notifies the listener, even when the visibility state has not changed.
        // Only a shrink while text input is active counts as visible; growth always reports false.
        if (actualHeight != proposedHeight) {
            // soft keys changed?
            final boolean isKeyboardVisible = ((actualHeight > proposedHeight) && isKeyboardVisible(getContext()));
            // notify about the state change
            if (null != keyboardListener)
                keyboardListener.onKeyboardStateChanged(isKeyboardVisible);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // setters/getters
    public void setOnKeyboardStateListener(
            @Nullable
            KeyboardStateListener listener)
    {
        keyboardListener = listener;
    }
}
