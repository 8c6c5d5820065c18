package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every app screen: applies the chosen language and reports when the content view has
 * been laid out for the first time.
 */
public class BaseCreatureActivity extends AppCompatActivity {

    private boolean layoutListenerAdded = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleAwareApplication.applyLocale(newBase, LanguageUtils.getLocale(newBase)));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        final ViewGroup content = findViewById(android.R.id.content);
        if (layoutListenerAdded || content == null || content.getChildCount() == 0) {
            return;
        }
        layoutListenerAdded = true;
        final View layout = content.getChildAt(0);
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Called once: the listener removes itself at the first layout pass.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onLayoutCompleted(layout);
            }
        });
    }

    /**
     * Called once, after the view given to setContentView has been laid out. Screens that act on
     * their measured layout override it; the base has nothing to do.
     */
    public void onLayoutCompleted(@NonNull View layout) {
    }

    /**
     * Whether the screen holds an ad cradle (banner area). No screen does unless it says so.
     */
    public boolean hasAdCradle() {
        return false;
    }
}
