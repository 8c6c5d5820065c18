/*
 * Inflates the debug list layout with no parent and looks its views up once, keeping the list and
 * a nested binding for the included loading view as public final fields. The inflated tree is
 * reached through getRoot.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melviria.creaturesofearthfree.R;

/**
 * View binding of layout activity_debuglist: the list and the included loading view.
 */
public final class ActivityDebuglistBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Loading loading;

    private ActivityDebuglistBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        // The include's root carries the id loading, and Loading then looks up the progress bar
        // inside that subtree rather than the whole layout.
        this.loading = new Loading(rootView.findViewById(R.id.loading));
    }

    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDebuglistBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view is neither attached nor given layout
        // params from a container.
        return new ActivityDebuglistBinding(inflater.inflate(R.layout.activity_debuglist, null, false));
    }

    /**
     * Binding of the included layout debuglist_loading.
     */
    public static final class Loading {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final ProgressBar progress;

        Loading(@NonNull View root) {
            // The cast requires the included layout's root to be a LinearLayout; any other type
            // throws ClassCastException here.
            this.root = (LinearLayout) root;
            this.progress = root.findViewById(R.id.progress);
        }
    }
}
