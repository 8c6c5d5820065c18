/*
 * Builds Activity_Start1 against a fake package manager and the "licence" preferences, and checks
 * each path it can take. It may go straight to the Activity_Start2 splash, show a dialog first
 * when the key app has version code 0, or ask the key app for a licence result when the stored
 * check time is old or missing. Each path that reaches the splash must leave the app on the free
 * edition.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.LicenceManager;

/** Activity_Start1's licence branches: key app missing, first start, stored check time, results. */
@RunWith(RobolectricTestRunner.class)
public class StartLicenceTest {

    /**
     * Package name of the separate key app, which is also the prefix of its CheckLicence activity.
     */
    private static final String KEY = "com.melviria.creaturesofearth";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers the key app with the given version code, so the start screen finds it installed;
     * the version code chooses the branch.
     */
    private void installKey(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = KEY;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = KEY;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Writes the stored time of the last licence check straight into the preferences the start
     * screen reads.
     */
    private static void setCheckTime(long time) {
        RuntimeEnvironment.getApplication().getSharedPreferences("licence", Context.MODE_PRIVATE)
                .edit().putLong("checkTime", time).commit();
    }

    /**
     * End state shared by most paths: the splash is started, the start screen finishes, and the
     * pro flag is still unset.
     */
    private static void assertOpensSplash(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Activity_Start2.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(LicenceManager.isProVersion(activity));
    }

    @Test
    public void withoutKeyAppResetsCheckTimeAndFadesIntoSplash() {
        // Without the key app, the stored check time is reset to the current time and the splash
        // fades in.
        long before = System.currentTimeMillis();
        Activity_Start1 activity = Robolectric.buildActivity(Activity_Start1.class).setup().get();
        assertOpensSplash(activity);
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertTrue(LicenceManager.getCheckTime(context) >= before);
    }

    @Test
    public void keyVersionZeroAsksFirstAndContinueOpensSplash() {
        // Version code 0 shows a dialog and starts nothing until it is answered; the positive
        // button opens the splash.
        installKey(0);
        Activity_Start1 activity = Robolectric.buildActivity(Activity_Start1.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensSplash(activity);
    }

    @Test
    public void keyVersionZeroUpgradeOpensStorePageAndFinishes() {
        // The negative button opens the store address with ACTION_VIEW and finishes the start
        // screen.
        installKey(0);
        Activity_Start1 activity = Robolectric.buildActivity(Activity_Start1.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(context.getString(R.string.str_unlockkey_address), next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recentCheckOpensSplashWithoutAskingKeyApp() {
        installKey(1);
        // A check 13 days old counts as recent, so the splash opens and nothing else is started.
        setCheckTime(System.currentTimeMillis() - 13 * DateUtils.DAY_IN_MILLIS);
        Activity_Start1 activity = Robolectric.buildActivity(Activity_Start1.class).setup().get();
        assertOpensSplash(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void olderCheckAsksKeyAppWithDaysLeftAndOtherResultsStayFree() {
        installKey(1);
        // A check 20.5 days old starts the key app's CheckLicence screen for a result, with
        // request code 21973 and daysLeft 8, and the start screen stays open while it waits.
        setCheckTime(System.currentTimeMillis() - (long) (20.5 * DateUtils.DAY_IN_MILLIS));
        Activity_Start1 activity = Robolectric.buildActivity(Activity_Start1.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(21973, request.requestCode);
        assertEquals(KEY + ".CheckLicence", request.intent.getComponent().getClassName());
        assertEquals(8, request.intent.getIntExtra("daysLeft", -1));
        assertFalse(activity.isFinishing());
        // The reply comes back as RESULT_OK with one extra, yet the app stays free and moves on to
        // the splash.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("QQNbe_3RoK8YXRsB7OV4Jom4", "Cn59t3lqDCwR_n178Lmn5dcM"));
        assertOpensSplash(activity);
    }

    @Test
    public void missingOrExpiredCheckTimeAsksKeyAppWithNoDaysLeft() {
        installKey(3);
        // Both a stored time of 0 and a check 30 days old send daysLeft 0, and a cancelled reply
        // still leads to the splash.
        for (long checkTime : new long[] {0L, System.currentTimeMillis() - 30 * DateUtils.DAY_IN_MILLIS}) {
            setCheckTime(checkTime);
            Activity_Start1 activity = Robolectric.buildActivity(Activity_Start1.class).setup().get();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(0, request.intent.getIntExtra("daysLeft", -1));
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            assertOpensSplash(activity);
        }
    }
}
