/*
 * Handles screen transitions and view animations: starting an activity with the app's fade, and
 * showing or hiding a view by animating alpha and both scales together. Both animations come from
 * one shared AnimatorSet builder. The sets are returned already started, so callers can only
 * cancel them or add listeners.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.melviria.creaturesofearthfree.R;

public final class UiUtils {

    /**
     * Starts the screen with the app's fade.
     */
    public static void startActivityAnimated(@NonNull Activity activity, @NonNull Intent intent) {
        activity.startActivity(intent);
        // overridePendingTransition has to follow startActivity to apply to that transition.
        activity.overridePendingTransition(R.anim.my_fade_in, R.anim.my_fade_out);
    }

    /**
     * Fades and grows the view in from wherever it is; a hidden view starts from nothing.
     */
    @NonNull
    public static AnimatorSet animateShow(@NonNull View view, long durationMs) {
        if (view.getVisibility() != View.VISIBLE) {
            // A hidden view starts at alpha and scale 0, so it grows from a point; a view that is
            // already visible animates from its current values.
            view.setAlpha(0f);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.VISIBLE);
        }
        AnimatorSet set = animateTo(view, 1f, durationMs);
        set.start();
        return set;
    }

    /**
     * Fades and shrinks the view out; it is gone once the animation ends.
     */
    @NonNull
    public static AnimatorSet animateHide(@NonNull View view, long durationMs) {
        AnimatorSet set = animateTo(view, 0f, durationMs);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when the set is cancelled, because Animator.cancel calls
                // onAnimationEnd after onAnimationCancel.
                view.setVisibility(View.GONE);
            }
        });
        set.start();
        return set;
    }

    @NonNull
    private static AnimatorSet animateTo(@NonNull View view, float target, long durationMs) {
        AnimatorSet set = new AnimatorSet();
        // ofFloat with a single value animates from the property's current value to target. This
        // is what lets show and hide start from wherever the view is.
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.ALPHA, target),
                ObjectAnimator.ofFloat(view, View.SCALE_X, target),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, target));
        set.setDuration(durationMs);
        return set;
    }
}
