/*
 * Drives the settings and privacy screens under Robolectric and checks what they show, and what
 * their taps store or start. Each test builds a fresh activity with open(), finds its preference
 * fragment with fragment(), and clicks preferences by key with tap(). Results are read back
 * through LanguageUtils, the consent store, the shadow activity's started intents, or the latest
 * shown dialog. setUp installs a new CreatureCache as the application's session state before every
 * test, so creature counts on screen can be compared with that same cache's size.
 */
package com.melviria.creaturesofearthfree.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melviria.creaturesofearthfree.Activity_DebugList;
import com.melviria.creaturesofearthfree.Activity_Start1;
import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;
import com.norlebex.baseutils.apputils.showlicenses.ShowLicensesActivity;
import com.norlebex.gdprconsent.ConsentOption;
import com.norlebex.gdprconsent.GdprConsentActivity;
import com.norlebex.gdprconsent.GdprConsentSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import unnamed.CreatureCache;
import unnamed.LanguageUtils;
import unnamed.LicenceManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * The application context, so preferences written by the screens are read back from the same
     * store.
     */
    private Context context;
    /**
     * Handed to the application in setUp. Tests read its creature list to know the count the
     * screens should show.
     */
    private CreatureCache cache;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cache = new CreatureCache();
        // Must run before any activity opens, because the count summary and the debug list are
        // checked against this cache's size.
        MyApplication.Companion.setSessionState(cache);
    }

    private static <T extends FragmentActivity> T open(Class<T> cls) {
        // setup() runs create, start, post-create, resume and visible, so the preference fragment
        // is attached before the activity is returned.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static PreferenceFragmentCompat fragment(FragmentActivity activity) {
        // The settings activities put their preference fragment in android.R.id.content. If no
        // fragment is there this returns null, and any other fragment type fails the cast.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void tap(PreferenceFragmentCompat f, String key, int times) {
        // Each click goes through the preference's own click handling. An unknown key makes
        // findPreference return null, so the test fails with a NullPointerException.
        for (int i = 0; i < times; i++) f.findPreference(key).performClick();
    }

    @Test
    public void settingsShowSummariesAndLanguageChoiceRestartsInThatLanguage() throws Exception {
        Fragment_Settings.Activity_Settings activity = open(Fragment_Settings.Activity_Settings.class);
        PreferenceFragmentCompat f = fragment(activity);
        assertEquals(context.getString(R.string.str_activity_settings_title), activity.getSupportActionBar().getTitle().toString());

        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The version summary ends in the package's versionName followed by " FREE".
        assertTrue(f.findPreference("pref_key_version").getSummary().toString().endsWith(versionName + " FREE"));
        assertTrue(f.findPreference("pref_key_numberofcreatures").getSummary().toString()
                .endsWith(": " + cache.getCreatures().size()));
        // Guards the count check above, so it compares a real number and not an empty list.
        assertTrue(cache.getCreatures().size() > 0);

        ListPreference language = f.findPreference("pref_key_language_select");
        // Before any choice is made, the summary shows the system-language entry.
        assertEquals("System language", language.getSummary().toString());
        // Each entry label has exactly one stored value, with the system entry first.
        assertEquals(language.getEntryValues().length, language.getEntries().length);
        assertEquals("System language", language.getEntries()[0].toString());
        assertTrue(Arrays.asList(language.getEntries()).contains("Deutsch"));

        // As the list dialog does when German is chosen.
        assertTrue(language.callChangeListener("de"));
        // callChangeListener only asks the listener. setValue is what stores "de", so both calls
        // are needed, listener first.
        language.setValue("de");
        // Runs whatever the listener posted to the main thread before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("de", LanguageUtils.getSelectedLanguage(context));
        assertEquals("Deutsch", language.getSummary().toString());
        // The restart targets the first start screen with NEW_TASK and CLEAR_TASK, so the old task
        // and its screens in the previous language are dropped.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Start1.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The restarted screens run in the chosen language.
        assertEquals("de", LanguageUtils.getLocale(context).getLanguage());
        // A screen opened now shows what the restarted app gets: a German configuration, a German
        // title and a German count label.
        Fragment_Settings.Activity_Settings again = open(Fragment_Settings.Activity_Settings.class);
        assertEquals("de", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Einstellungen", again.getSupportActionBar().getTitle().toString());
        PreferenceFragmentCompat german = fragment(again);
        // The label changes language but the number is still the cache's size.
        assertEquals("Anzahl der Tiere: " + cache.getCreatures().size(),
                german.findPreference("pref_key_numberofcreatures").getSummary().toString());
        // Only languages the app has texts in are offered.
        assertEquals("[Systemsprache, English, Deutsch]",
                Arrays.toString(((ListPreference) german.findPreference("pref_key_language_select")).getEntries()));
    }

    @Test
    public void switchesStoreTheirValuesWithTheirDefaults() {
        PreferenceFragmentCompat f = fragment(open(Fragment_Settings.Activity_Settings.class));
        // Defaults before any tap: metric units are on and the external browser is off.
        assertTrue(LanguageUtils.isMetricUnits(context));
        assertFalse(LanguageUtils.isExternalBrowserEnabled(context));
        // One click on each switch flips it, and the opposite value is stored where LanguageUtils
        // reads it.
        tap(f, "pref_key_metric_units", 1);
        tap(f, "pref_key_external_browser", 1);
        assertFalse(LanguageUtils.isMetricUnits(context));
        assertTrue(LanguageUtils.isExternalBrowserEnabled(context));
    }

    @Test
    public void licensesOpenTheTenLicensesWhoseButtonOpensTheOssMenu() {
        Fragment_Settings.Activity_Settings activity = open(Fragment_Settings.Activity_Settings.class);
        tap(fragment(activity), "pref_key_opensourcelicenses", 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowLicensesActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is replayed, so whatever extras the settings screen added reach the
        // licenses screen.
        ShowLicensesActivity licenses = Robolectric.buildActivity(ShowLicensesActivity.class, intent).setup().get();
        assertEquals(context.getString(R.string.str_pref_opensource_title), licenses.getSupportActionBar().getTitle().toString());
        android.view.ViewGroup list = licenses.findViewById(R.id.licenses_list);
        // Ten rows. Checking Glide with a BSD text first and the support-libraries title last pins
        // the order at both ends.
        assertEquals(10, list.getChildCount());
        android.widget.TextView firstName = list.getChildAt(0).findViewById(R.id.license_name);
        android.widget.TextView firstText = list.getChildAt(0).findViewById(R.id.license_text);
        assertEquals("Glide", firstName.getText().toString());
        assertTrue(firstText.getText().toString().contains("BSD"));
        android.widget.TextView lastName = list.getChildAt(9).findViewById(R.id.license_name);
        assertEquals(context.getString(R.string.str_license_androidsupportlibraries_title), lastName.getText().toString());

        android.widget.Button more = licenses.findViewById(R.id.licenses_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Checked by class-name string only; the started intent is inspected, not run.
        assertEquals("com.google.android.gms.oss.licenses.OssLicensesMenuActivity",
                shadowOf(licenses).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyOpensPolicyAndWithdrawsConsentOnlyInFreeEdition() {
        Fragment_PrivacySettings.Activity_PrivacySettings activity = open(Fragment_PrivacySettings.Activity_PrivacySettings.class);
        PreferenceFragmentCompat f = fragment(activity);
        // In the free edition the withdraw entry starts out enabled.
        assertTrue(f.findPreference("key_withdraw_consent").isEnabled());

        tap(f, "key_show_privacy_policy", 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The policy opens as ACTION_VIEW on the privacy_policy_url string.
        assertEquals(Uri.parse(context.getString(R.string.privacy_policy_url)), view.getData());

        // Stores a non-personalized choice first, so the withdrawal has something to clear.
        GdprConsentActivity.saveConsent(context, ConsentOption.NON_PERSONALIZED_ADS, GdprConsentSource.DEFAULT);
        assertEquals(ConsentOption.NON_PERSONALIZED_ADS, GdprConsentActivity.loadConsent(context, GdprConsentSource.DEFAULT));
        tap(f, "key_withdraw_consent", 1);
        // Withdrawing resets the stored consent to UNKNOWN and finishes the privacy screen.
        assertEquals(ConsentOption.UNKNOWN, GdprConsentActivity.loadConsent(context, GdprConsentSource.DEFAULT));
        assertTrue(activity.isFinishing());

        LicenceManager.setProVersion(context);
        // After the switch to the pro edition, a newly opened screen shows the withdraw entry
        // disabled.
        assertFalse(fragment(open(Fragment_PrivacySettings.Activity_PrivacySettings.class)).findPreference("key_withdraw_consent").isEnabled());
    }

    @Test
    public void debuggableBuildOpensDebugListAndCrashDialogOnTheSixthTap() throws Exception {
        // The flag is set on the shared ApplicationInfo before the screen is built.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Fragment_Settings.Activity_Settings activity = open(Fragment_Settings.Activity_Settings.class);
        PreferenceFragmentCompat f = fragment(activity);

        tap(f, "pref_key_numberofcreatures", 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(f, "pref_key_numberofcreatures", 1);
        Intent debug = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_DebugList.class.getName(), debug.getComponent().getClassName());

        tap(f, "pref_key_copyright", 5);
        assertNull(ShadowDialog.getLatestDialog());
        tap(f, "pref_key_copyright", 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The debug list loads in the background. The loop polls up to 200 times with 20 ms
        // sleeps, about four seconds, and idles the main looper each time to deliver results. It
        // stops once the progress view is no longer VISIBLE.
        Activity_DebugList list = Robolectric.buildActivity(Activity_DebugList.class, debug).setup().get();
        View progress = list.findViewById(R.id.progress);
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The progress view must be GONE, not merely hidden.
        assertEquals(View.GONE, progress.getVisibility());
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // One row per creature in the session cache.
        assertEquals(cache.getCreatures().size(), recycler.getAdapter().getItemCount());
    }

    @Test
    public void nonDebuggableBuildIgnoresTheTaps() {
        // With the flag cleared, six taps on each entry, the count that works in the debuggable
        // build, start nothing and show no dialog.
        context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Fragment_Settings.Activity_Settings activity = open(Fragment_Settings.Activity_Settings.class);
        PreferenceFragmentCompat f = fragment(activity);
        tap(f, "pref_key_numberofcreatures", 6);
        tap(f, "pref_key_copyright", 6);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
