package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Fades a view in or out by its alpha.
 */
public final class ViewFader {

    private ViewFader() {
    }

    /**
     * Shows the view and fades it to full alpha in durationMs, from where a running fade left it.
     */
    public static void fadeIn(@NonNull final View view, final long durationMs) {
        view.animate().cancel();
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        view.animate().alpha(1f).setDuration(durationMs).setListener(null);
    }

    /**
     * Fades the view to zero alpha in durationMs and then removes it from the layout (GONE). A fade
     * cancelled half way leaves the view shown.
     */
    public static void fadeOut(@NonNull final View view, final long durationMs) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationMs).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getAlpha() == 0f) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
