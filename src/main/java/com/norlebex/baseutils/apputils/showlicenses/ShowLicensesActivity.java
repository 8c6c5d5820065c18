/*
 * Shows a list of licenses. The static factories build an Intent whose extras carry the
 * LicenseConfig bundle, the LicenseInfo array and an optional ButtonInfo. attachBaseContext wraps
 * the base context with the language and country read back through LicenseConfig. onCreate applies
 * the theme, inflates the layout and adds a LicensesFragment to licensesContainer on first
 * creation. onResume sets the action bar title, and the Up button finishes the activity.
 */
package com.norlebex.baseutils.apputils.showlicenses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import unnamed.ContextLocales;
import unnamed.Ids;
import unnamed.LicenseConfig;
import unnamed.LicensesFragment;
import unnamed.Layouts;

@SuppressLint({"Registered", "InconsistentOverloads"})
@SuppressWarnings("WeakerAccess")
public class ShowLicensesActivity extends AppCompatActivity {

  @Nullable
  public static Intent createIntentFromStrings(@NonNull final Context context,
      @Nullable final String language, @Nullable final String country,
      @StringRes final int titleRes, @Nullable @StyleRes final Integer themeId,
      @Nullable final ButtonInfo buttonInfo, @Nullable final LicenseInfo... infos) {

    final LicenseConfig licenseConfig = new LicenseConfig();
    // Language and country go through the context-taking static methods rather than into
    // licenseConfig. attachBaseContext reads them back the same way, and it runs before onCreate.
    LicenseConfig.saveLanguage(context, language);
    LicenseConfig.saveCountry(context, country);
    licenseConfig.setTitleRes(titleRes);
    // A null themeId leaves the theme unset on the config.
    if (themeId != null) {
      licenseConfig.setThemeRes(themeId);
    }

    return createIntent(context, licenseConfig, buttonInfo, infos);
  }

  @Nullable
  public static Intent createIntent(@NonNull final Context context,
      @Nullable final LicenseConfig licenseConfig, @Nullable final ButtonInfo buttonInfo,
      @Nullable final LicenseInfo... infos) {
    // Null or empty infos give a null Intent, so callers must check the result before starting it.
    if (infos == null) {
      return null;
    }

    if (infos.length == 0) {
      return null;
    }

    final Bundle args;
    // Without a config, the extras hold only the licenses and the optional button.
    if (licenseConfig == null) {
      args = new Bundle();
    } else {
      args = licenseConfig.toBundle();
    }
    LicenseInfo.putInBundle(args, infos);
    if (buttonInfo != null) {
      ButtonInfo.putInBundle(args, buttonInfo);
    }

    final Intent intent = new Intent(context, ShowLicensesActivity.class);
    intent.putExtras(args);
    return intent;
  }

  @Override
  public void attachBaseContext(@NonNull final Context newBase) {
    final String language = LicenseConfig.getLanguage(newBase);
    final String country = LicenseConfig.getCountry(newBase);
    super.attachBaseContext(ContextLocales.wrap(newBase, language, country));
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Both onCreate and onResume build a fresh LicenseConfig from this activity rather than
    // keeping one in a field.
    final LicenseConfig config = new LicenseConfig(this);
    final int themeId = config.getThemeRes();
    // A theme id of zero means none was chosen, so the current theme stays.
    if (themeId != 0) {
      this.setTheme(themeId);
    }

    setContentView(Layouts.showLicenses);

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);
    }

    // After a recreation the fragment manager restores the existing fragment, so adding a new one
    // here again would stack a second copy.
    if (savedInstanceState == null) {
      final LicensesFragment fragment = LicensesFragment.newInstance(config, null);
      getSupportFragmentManager().beginTransaction().replace(Ids.licensesContainer, fragment).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
    switch (item.getItemId()) {
      // The Up button finishes the activity rather than navigating to a parent.
      case android.R.id.home: {
        finish();
        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onResume() {
    super.onResume();
    final LicenseConfig config = new LicenseConfig(this);
    final int titleRes = config.getTitleRes();
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // A title id of zero keeps the action bar's default title.
      if (titleRes != 0) {
        actionBar.setTitle(titleRes);
      }
    }
  }
}
