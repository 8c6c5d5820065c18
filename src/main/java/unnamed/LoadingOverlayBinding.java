/*
 * Looks up the overlay view and the progress bar of the loading overlay once, so callers use typed
 * fields instead of repeated findViewById calls.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.melviria.creaturesofearthfree.R;

/**
 * View binding of loading_overlay (included in activity_web_view as `loading`), written the way the
 * generated ones are.
 */
public final class LoadingOverlayBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View overlay;

    @NonNull
    public final ProgressBar indicator;

    private LoadingOverlayBinding(@NonNull FrameLayout rootView, @NonNull View overlay, @NonNull ProgressBar indicator) {
        this.rootView = rootView;
        this.overlay = overlay;
        this.indicator = indicator;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingOverlayBinding bind(@NonNull View rootView) {
        final View overlay = rootView.findViewById(R.id.overlay);
        final ProgressBar indicator = rootView.findViewById(R.id.indicator);
        // Fails at once with a message when the layout lacks either child, rather than handing out
        // a binding with null fields.
        if (overlay == null || indicator == null) {
            throw new NullPointerException("Missing required view in loading_overlay");
        }
        // The root itself must be a FrameLayout; any other view type fails this cast with a
        // ClassCastException.
        return new LoadingOverlayBinding((FrameLayout) rootView, overlay, indicator);
    }
}
