/*
 * Base screen for settings pages. A subclass names the fragment class and the title, and onCreate
 * sets the title, turns on the up arrow and puts a new fragment of that class into the content
 * view. Pressing up finishes the screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Screen that hosts one settings fragment under a title, with an up arrow that closes it.
 */
public abstract class FragmentContainerActivity extends AppCompatActivity {

    @NonNull
    public static Intent createIntent(@NonNull Context context, @NonNull Class<? extends FragmentContainerActivity> activityClass) {
        return new Intent(context, activityClass);
    }

    @NonNull
    public abstract Class<? extends BasePreferenceFragment> getFragmentClass();

    @Nullable
    public abstract CharSequence getTitle(@NonNull Context context);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTitle(Context) is this class's own abstract method, not Activity.getTitle().
        setTitle(getTitle(this));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A recreated screen gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // The fragment factory builds the fragment by class name, so a custom factory set on
            // the manager is used too.
            final Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getFragmentClass().getName());
            // android.R.id.content is the window's content area, so the screen needs no layout of
            // its own.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Returning true marks the up press as handled.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
