/*
 * Shows a text fragment inside an app-compat activity whose locale, font scale, theme and title
 * all come from a ThemeHelper built on the activity. The base context is wrapped before creation,
 * and the theme is applied in onCreate before the layout is inflated. The fragment is added only
 * on a fresh start, and the action-bar title is refreshed on every resume. The up arrow only
 * finishes the activity.
 */
package com.norlebex.baseutils.apputils.showtexts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.BundleUtils;
import unnamed.LocaleWrapper;
import unnamed.ShowTextsFragment;
import unnamed.ShowTextsLayouts;
import unnamed.ThemeHelper;
import unnamed.ViewIds;

/**
 * @brief A generic activity wrapper for {@link ShowTextsFragment}.
 * @note This activity respects the theme attributes.
 */
@SuppressLint({"Registered", "InconsistentOverloads"})
public class ShowTextsActivity extends AppCompatActivity {

    // UI life cycle
    @Override
    public void attachBaseContext(
            @NonNull
            Context base)
    {
        // Wrapping happens here, before any resources are loaded, so every later resource lookup
        // uses the chosen locale and font scale.
        super.attachBaseContext(
                LocaleWrapper.wrap(
                        base,
                        ThemeHelper.getLocale(base),
                        ThemeHelper.getFontScale(base)
                ));
    }

    @Override
    public void onCreate(
            @Nullable
            Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // obtain theme
        final ThemeHelper theme = new ThemeHelper(this);
        final int themeRes = theme.getThemeRes();
        // A theme resource of 0 is skipped, so the theme declared for the activity stays. setTheme
        // has to come before setContentView to style the inflated views.
        if (0 != themeRes) {
            setTheme(themeRes);
        }
        setContentView(
                ShowTextsLayouts.ACTIVITY_SHOW_TEXTS
        );

        // configure the action bar
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // On recreation the fragment manager restores the existing fragment. So a new one is built
        // from the title color and text array in the theme arguments only when there is no saved
        // state. Replacing it again would discard the restored fragment's state.
        if (null == savedInstanceState) {
            final Bundle args = theme.getArguments();
            ShowTextsFragment showTextsFragment =
                    ShowTextsFragment.newInstance(
                            theme,
                            BundleUtils.getIntOrDefault(args, "KEY_ARGS_TEXT_TITLE_COLOR", null),
                            BundleUtils.getNullableStringArray(args, "KEY_ARGS_TEXTS", null)
                    );

            // attach it to the view
            getSupportFragmentManager().
                    beginTransaction().
                    replace(
                            ViewIds.fragmentContainer,
                            showTextsFragment
                    )
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            @NonNull
            MenuItem item)
    {
        // handle option clicks
        if (android.R.id.home == item.getItemId()) {
            // Returning true marks the up click as handled, so the superclass never sees it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // update title text if necessary
        final ThemeHelper theme = new ThemeHelper(this);
        int titleResId = theme.getTitleRes();
        final ActionBar actionBar = getSupportActionBar();
        // A title id of 0 leaves the title the action bar already shows.
        if ((null != actionBar) && (0 != titleResId)) {
            actionBar.setTitle(titleResId);
        }
    }

}
