/*
 * Inflates the web-view screen and binds its toolbar, progress bar, web view and included loading
 * overlay in one step. inflate inflates detached and adds the root to the parent only when asked,
 * then delegates to bind. bind looks up every view, fails at once if any is absent, and wraps the
 * overlay view with LoadingOverlayBinding.bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.melviria.creaturesofearthfree.R;

/**
 * View binding of activity_web_view, written the way the generated ones are.
 */
public final class ActivityWebViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LoadingOverlayBinding loading;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WebView webview;

    private ActivityWebViewBinding(@NonNull LinearLayout rootView, @NonNull LoadingOverlayBinding loading,
                                   @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull WebView webview) {
        this.rootView = rootView;
        this.loading = loading;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webview = webview;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, no layout params come from a container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false still lets it build the root's layout params;
        // the view is then added by hand only when attachToParent is true and a parent exists.
        final View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebViewBinding bind(@NonNull View rootView) {
        final View loading = rootView.findViewById(R.id.loading);
        final ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        final WebView webview = rootView.findViewById(R.id.webview);
        // All four lookups are checked before construction, so a layout lacking any of them fails
        // here with one message instead of at first use.
        if (loading == null || progressBar == null || toolbar == null || webview == null) {
            throw new NullPointerException("Missing required view in activity_web_view");
        }
        // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
        return new ActivityWebViewBinding((LinearLayout) rootView, LoadingOverlayBinding.bind(loading), progressBar, toolbar, webview);
    }
}
