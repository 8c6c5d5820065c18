package com.melviria.creaturesofearthfree.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.norlebex.baseutils.apputils.showlicenses.ButtonInfo;
import com.norlebex.baseutils.apputils.showlicenses.LicenseInfo;
import com.norlebex.baseutils.apputils.showlicenses.ShowLicensesActivity;
import com.melviria.creaturesofearthfree.Activity_DebugList;
import com.melviria.creaturesofearthfree.Activity_Start1;
import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;

import java.util.ArrayList;

import unnamed.ActivityChecks;
import unnamed.ActivityRestarter;
import unnamed.BasePreferenceFragment;
import unnamed.CreatureCache;
import unnamed.DeviceScreenUtils;
import unnamed.FragmentContainerActivity;
import unnamed.IntentLauncher;
import unnamed.LanguageUtils;
import unnamed.LicenceManager;
import unnamed.LocaleApplier;
import unnamed.LocaleConverter;
import unnamed.ListUtils;
import unnamed.PreferenceInitializer;

public class Fragment_Settings extends BasePreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = Fragment_Settings.class.getSimpleName();

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        // Opens the nested host activity, which returns this fragment as its content.
        return FragmentContainerActivity.createIntent(context, Fragment_Settings.Activity_Settings.class);
    }


    @Override
    public void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {

        Context ctx = getPreferenceManager().getContext();

        // Default values are set up from the same XML before the screen is built from it.
        PreferenceInitializer.initDefaults(ctx, R.xml.preferences, false);
        addPreferencesFromResource(R.xml.preferences);

        setupPreferences(ctx);
        // Counts each opening of the settings screen under the key settingOpened; increment
        // supplies the next value from the stored one.
        MyApplication.requireRatingHandler().updateCounter("settingOpened", "Fragment_Settings.onCreatePreferencesFix", count -> increment(count));
    }

    /**
     * count must not be null; unboxing a null Long throws.
     */
    public static Long increment(Long count) {
        return count + 1;
    }

    public void setupPreferences(@NonNull Context ctx) {
        // Summaries are filled before click handlers are attached; both need the preferences
        // loaded just before in onCreatePreferencesFix.
        updateSummaries();
        updateLanguageSummary();

        Preference p;

        p = findPreference("pref_key_opensourcelicenses");
        p.setOnPreferenceClickListener(this::openLicenses);

        p = findPreference("pref_key_copyright");
        if (p != null) {
            p.setSummary(String.format(getString(R.string.str_pref_copyright_summary), getString(R.string.baseutils_current_year)));
            // The tap handler is attached only on debuggable builds, so release builds have no
            // path to the crash dialog.
            if (getActivity() != null && DeviceScreenUtils.isDebuggable(getActivity())) {
                p.setOnPreferenceClickListener(this::onCopyrightClicked);
            }
        }

        p = findPreference("pref_key_numberofcreatures");
        if (p != null && getActivity() != null && DeviceScreenUtils.isDebuggable(getActivity())) {
            p.setOnPreferenceClickListener(this::onCreatureCountClicked);
        }
    }

    /**
     * Tap counters for the two debug-only gestures; they live only as long as this fragment
     * instance, so a new screen starts again at 0.
     */
    public int copyrightClicks = 0;
    public int creatureClicks = 0;

    /*
     * Start Debug list activity when pressing creatures count 6 times.
     */
    private boolean onCreatureCountClicked(Preference preference) {
        // Taps 1 to 5 raise the counter from 0 to 5; the sixth tap sees 5, resets the counter to 0
        // and opens the debug list.
        if (creatureClicks < 5) {
            creatureClicks++;
        } else {
            creatureClicks = 0;
            Activity_DebugList.start(getActivity());
        }
        return true;
    }

    /*
     * Deliberately force fatal crash when pressing copyright 6 times.
     * Only possible on debug devices.
     */
    private boolean onCopyrightClicked(Preference preference) {

        // Counts the same way as the creature entry: the sixth tap resets the counter and shows
        // the crash dialog if the activity is still usable.
        if (copyrightClicks < 5) {
            copyrightClicks++;
        } else {
            copyrightClicks = 0;
            Activity activity = getActivity();
            if (!ActivityChecks.isUsable(activity)) return true;
            showCrashDialog(activity);
        }

        return true;
    }

    /**
     * Does nothing for a null context. The positive button throws an uncaught RuntimeException
     * from its click handler, ending the app; the negative button has no listener and only closes
     * the dialog.
     */
    public static void showCrashDialog(@Nullable Context context) {
        if (context == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.crash_dialog_title);
        builder.setMessage(R.string.crash_dialog_message);
        builder.setPositiveButton(R.string.crash_dialog_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                throw new RuntimeException("Force crash manually!");
            }
        });
        builder.setNegativeButton(R.string.crash_dialog_negative_button, null);
        builder.show();
    }

    @Override
    public void onPause() {
        // Unsubscribe from SharedPreferences callback
        super.onPause();
        // Here super runs first and the listener is removed afterwards, matching the register in
        // onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {

        // Runs for every changed key, so the language summary stays current whatever changed.
        updateLanguageSummary();

        if (key.equals(PrefKeys.PREF_KEY_LANGUAGE_SELECT)) {

            Activity activity = getActivity();
            if (activity == null) return;
            // Reads the language through LanguageUtils and writes it back under the same key.
            String language = LanguageUtils.getSelectedLanguage(activity);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(PrefKeys.PREF_KEY_LANGUAGE_SELECT, language);
            // commit writes synchronously, so the value is stored before the restart below begins;
            // the lint warning about preferring apply is suppressed for this.
            edit.commit();
            restartToStart(activity);
        }
    }

    public final void updateSummaries() {
        Context ctx = getActivity();
        if (ctx == null) return;

        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
            // versionName can be null, in which case the version summary is left as it was.
            String version = info.versionName;

            String proVersionString = LicenceManager.isProVersion(getActivity()) ? "PRO" : "FREE";

            Preference p;
            if (version != null) {
                p = findPreference(PrefKeys.PREF_KEY_VERSION);
                // For a versionName of 2.0 on a free install, the summary is the summary text
                // followed by 2.0 FREE.
                p.setSummary(getString(R.string.str_pref_version_summary) + version + " " + proVersionString);
            }

        } catch (PackageManager.NameNotFoundException ex) {
            // A missing package is only logged; the creature count and language list below are
            // still filled.
            Log.e(TAG, "ERROR", ex);
        }


        Preference creatureCountPref = findPreference(PrefKeys.PREF_KEY_NUMBER_OF_CREATURES);
        CreatureCache cache = MyApplication.getSessionState();

        // Without a session cache the count shows as 0.
        int numOfCreatures = (cache == null) ?
                0
                : cache.getCreatures().size();

        creatureCountPref.setSummary(getString(R.string.str_pref_numberofcreatures_summary) + numOfCreatures);

        Preference language = findPreference(PrefKeys.PREF_KEY_LANGUAGE_SELECT);
        // Display names are built in the order of the values array, so entry i shows the name for
        // value i.
        String[] availableLanguages = getResources().getStringArray(R.array.array_pref_language_values);

        ArrayList<String> displayNames = new ArrayList<>();
        for (String lang : availableLanguages) {
            displayNames.add(LocaleConverter.getDisplayName(ctx, lang));
        }


        ((ListPreference) language).setEntries(ListUtils.toStringArray(displayNames));
    }

    private boolean openLicenses(Preference p) {

        FragmentActivity activity = getActivity();
        // Returns true even when no activity is attached, so the tap is always treated as handled.
        if (activity == null) return true;
        if (!ActivityChecks.isUsable(activity)) return true;
        showLicenses(activity);


        return true;
    }

    public final void updateLanguageSummary() {

        FragmentActivity activity = getActivity();
        if (!ActivityChecks.isUsable(activity)) return;

        Preference language = findPreference(PrefKeys.PREF_KEY_LANGUAGE_SELECT);
        // The selection is read through the application context, while its display name is
        // produced with the activity.
        Context ctx = MyApplication.requireContext();
        String selectedLanguage = LocaleConverter.getDisplayName(activity, LanguageUtils.getSelectedLanguage(ctx));

        language.setSummary(selectedLanguage);
    }

    /**
     * Keys shared by the summary code and the language listener; each must match a key in the
     * preferences XML for findPreference to find it.
     */
    private static class PrefKeys {

        static final String PREF_KEY_LANGUAGE_SELECT = "pref_key_language_select";
        static final String PREF_KEY_VERSION = "pref_key_version";
        static final String PREF_KEY_NUMBER_OF_CREATURES = "pref_key_numberofcreatures";
    }

    public static void restartToStart(@Nullable Activity activity) {

        // A null or unusable activity skips the restart.
        if (activity == null) return;
        if (!ActivityChecks.isUsable(activity)) return;
        ActivityRestarter.restartTo(activity, Activity_Start1.class);
    }

    public static class Activity_Settings extends FragmentContainerActivity {

        @NonNull
        @Override
        public Class<? extends BasePreferenceFragment> getFragmentClass() {
            return Fragment_Settings.class;
        }

        @Nullable
        @Override
        public CharSequence getTitle(@NonNull Context context) {
            return context.getText(R.string.str_activity_settings_title);
        }

        @Override
        public void finish() {
            super.finish();
            // Fade animation for closing, set right after super.finish.
            overridePendingTransition(R.anim.my_fade_in, R.anim.my_fade_out);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // Applies the saved locale before super.onCreate so the screen is created in that
            // language.
            LocaleApplier.apply(this, LanguageUtils.getLocale(this));
            super.onCreate(savedInstanceState);
        }
    }

    public static void showLicenses(@NonNull Activity activity) {

        // Only the language part of the app locale is passed on, e.g. en for an English locale.
        String localeCode = LanguageUtils.getLocale(activity).getLanguage();

        // Each entry pairs a title and a body string resource; the array order is the order handed
        // to the license screen.
        LicenseInfo[] licenses = new LicenseInfo[]{
                new LicenseInfo(R.string.str_license_glide_title, R.string.str_license_glide_body),
                new LicenseInfo(R.string.str_license_apprater_title, R.string.str_license_apprater_body),
                new LicenseInfo(R.string.str_license_appdelegates_title, R.string.str_license_appdelegates_body),
                new LicenseInfo(R.string.str_license_subsamplingscaleimageview_title, R.string.str_license_subsamplingscaleimageview_body),
                new LicenseInfo(R.string.str_license_pageindicatorview_title, R.string.str_license_pageindicatorview_body),
                new LicenseInfo(R.string.str_license_materialdesignicons_title, R.string.str_license_materialdesignicons_body),
                new LicenseInfo(R.string.str_license_stepview_title, R.string.str_license_stepview_body),
                new LicenseInfo(R.string.str_license_easyimage_title, R.string.str_license_easyimage_body),
                new LicenseInfo(R.string.str_license_toastcompat_title, R.string.str_license_toastcompat_body),
                new LicenseInfo(R.string.str_license_androidsupportlibraries_title, R.string.str_license_androidsupportlibraries_body),
        };

        // The extra button carries the class name of the Play services open source license screen
        // as a plain string.
        ButtonInfo button = new ButtonInfo(R.string.str_pref_opensource_more, "com.google.android.gms.oss.licenses.OssLicensesMenuActivity");

        Intent intent = ShowLicensesActivity.createIntentFromStrings(activity, localeCode, "", R.string.str_pref_opensource_title, R.style.AppTheme, button, licenses);

        // createIntentFromStrings may give null, in which case nothing is started.
        if (intent != null) {
            IntentLauncher.startSafely(activity, intent);
        }
    }
}
