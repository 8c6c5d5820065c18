/*
 * Shows the privacy preference screen with two actions: opening the privacy policy in an external
 * browser, and withdrawing consent, which resets consent and closes the host activity. On each
 * resume the withdraw entry is enabled only when the app is not the pro version. The nested
 * activity hosts this fragment, applies the saved locale before it is created and fades out when
 * it finishes.
 */
package com.melviria.creaturesofearthfree.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.melviria.creaturesofearthfree.Activity_WebView;
import com.melviria.creaturesofearthfree.R;

import unnamed.ActivityChecks;
import unnamed.BasePreferenceFragment;
import unnamed.ConsentUtils;
import unnamed.FragmentContainerActivity;
import unnamed.LanguageUtils;
import unnamed.LicenceManager;
import unnamed.LocaleApplier;

public class Fragment_PrivacySettings extends BasePreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @NonNull
    public static Intent createIntent(@NonNull Context context) {
        // Starts the nested host activity, which names this fragment as its content.
        return FragmentContainerActivity.createIntent(context, Fragment_PrivacySettings.Activity_PrivacySettings.class);
    }

    @Override
    public void onCreatePreferencesFix(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {

        setPreferencesFromResource(R.xml.preferences_privacy, rootKey);
        // Listeners are attached after the XML is loaded, since findPreference finds nothing
        // before that.
        setupPreferenceListeners();
    }

    public final void setupPreferenceListeners() {

        Preference p = findPreference("key_show_privacy_policy");
        if (p != null) {
            p.setOnPreferenceClickListener(this::openPrivacyPolicy);
        }


        p = findPreference("key_withdraw_consent");
        if (p != null) {
            p.setOnPreferenceClickListener(this::withdrawConsent);
        }
    }

    /**
     * Returns true in every case, so the click counts as handled even when the activity is gone
     * and nothing opens.
     */
    private boolean openPrivacyPolicy(Preference preference) {


        Activity activity = getActivity();
        if (!ActivityChecks.isUsable(activity)) return true;
        Activity_WebView.openInExternalBrowser(activity, activity.getString(R.string.privacy_policy_url));

        return true;
    }

    private boolean withdrawConsent(Preference preference) {
        Activity activity = getActivity();
        if (!ActivityChecks.isUsable(activity)) return true;

        // Consent is reset first, so the stored state is already cleared when the activity closes.
        ConsentUtils.resetConsent(activity);
        activity.finish();
        return true;
    }


    @Override
    public void onPause() {
        // Unregisters before super.onPause, pairing with the register in onResume so no change
        // callback arrives while paused.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        Activity activity = getActivity();
        if (!ActivityChecks.isUsable(activity)) return;

        // Pro users cannot withdraw consent: the entry is disabled for them and enabled again for
        // free users on each resume.
        boolean isProVersion = LicenceManager.isProVersion(activity.getApplicationContext());

        Preference p = findPreference("key_withdraw_consent");
        if (p != null) {
            p.setEnabled(!isProVersion);
        }
    }


    @Override
    public void onSharedPreferenceChanged(@NonNull SharedPreferences sharedPreferences,
                                          @NonNull String key) {

        Activity activity = getActivity();
        if (!ActivityChecks.isUsable(activity)) return;
    }

    public static class Activity_PrivacySettings extends FragmentContainerActivity {

        @NonNull
        @Override
        public Class<? extends BasePreferenceFragment> getFragmentClass() {
            return Fragment_PrivacySettings.class;
        }

        @Nullable
        @Override
        public CharSequence getTitle(@NonNull Context context) {
            return context.getText(R.string.str_pref_privacy_settings_title);
        }

        @Override
        public void finish() {
            super.finish();
            // The fade replaces the default close animation and is set right after super.finish so
            // it applies to this exit.
            overridePendingTransition(R.anim.my_fade_in, R.anim.my_fade_out);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            // The locale is applied before super.onCreate so views created during creation use the
            // chosen language.
            LocaleApplier.apply(this, LanguageUtils.getLocale(this));
            super.onCreate(savedInstanceState);
        }
    }
}
