/*
 * Drives the main screen and the rating handler against the counters preferences. setUp installs a
 * new CreatureCache as session state and opens the counters through ReviewPromptBase.create; the
 * tests read them directly to check what the screen and the handler wrote. The set helper
 * overwrites a counter through updateCounter, so the rule can be tried on chosen totals, and the
 * share test registers fake resolvable activities before starting the screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.melviria.creaturesofearthfree.Activity_Main;
import com.melviria.creaturesofearthfree.MainScreenTest;
import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;
import com.norlebex.moreapps.MoreAppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.HashSet;

import kotlin.Unit;

/**
 * Sharing the app from the main screen, and the usage counters behind the rating prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class MainShareRatingTest {
    private Application app;
    private SharedPreferences counters;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.Companion.setSessionState(new CreatureCache());
        counters = ReviewPromptBase.create(app);
    }

    /**
     * Builds a ResolveInfo naming one activity, with the same package on the activity and on its
     * application info.
     */
    private static ResolveInfo activity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    private static void set(ReviewPromptBase handler, String key, long value) {
        // The updater ignores the old value and returns value, so the counter is set rather than
        // incremented.
        handler.updateCounter(key, "test", old -> value);
    }

    @Test
    public void shareAsksThenOpensChooserWithoutTheAppItself() {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Three resolvable targets are registered: the app's own share target, another app's, and
        // a chooser activity.
        pm.addResolveInfoForIntent(send, activity(app.getPackageName(), "ShareTarget"));
        pm.addResolveInfoForIntent(send, activity("com.example.mail", "Compose"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), activity("android", "Chooser"));
        Activity_Main main = MainScreenTest.start();

        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.share_app_dialog_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The chooser is checked only after the dialog's positive button is clicked and the main
        // looper is idle.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreenTest.idle();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("text/plain", shared.getType());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Creatures of Earth"));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=com.melviria.creaturesofearthfree"));
        // The app's own share target is the only excluded component, so the app is not offered as
        // a place to share itself.
        assertArrayEquals(new ComponentName[]{new ComponentName(app.getPackageName(), "ShareTarget")},
                chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS));
    }

    @Test
    public void mainScreenCountsAreStoredAndBringThePromptWhenDue() {
        ReviewPromptBase handler = MyApplication.requireRatingHandler();
        set(handler, "appStart", 3);
        set(handler, "settingOpened", 2);
        set(handler, "extraAction", 12);
        // Starting the screen adds one to appStart, 3 to 4, and writes proVersion as 0.
        Activity_Main main = MainScreenTest.start();
        assertEquals(4, counters.getLong("appStart", -1));
        assertEquals(0, counters.getLong("proVersion", -1));

        // Opening the drawer raises settingOpened from 2 to 3; page 1 then raises extraAction from
        // 12 to 13.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        MainScreenTest.idle();
        assertEquals(3, counters.getLong("settingOpened", -1));
        main.pager.setCurrentItem(1);
        MainScreenTest.idle();
        assertEquals(13, counters.getLong("extraAction", -1));
        assertEquals(0, counters.getLong("prefsLaunchAtemptCounter", 0));
        // Moving to page 2 records one prompt attempt under prefsLaunchAtemptCounter.
        main.pager.setCurrentItem(2);
        MainScreenTest.idle();
        assertEquals(1, counters.getLong("prefsLaunchAtemptCounter", 0));

        // The rule is given a map of counts by name and asks for appStart 4 and extraAction 14;
        // isRatingDue returning true shows the new instance read them from the shared counters.
        AppRatingPrompt restarted = new AppRatingPrompt(app, new HashSet<>(Arrays.asList("appStart", "extraAction")),
                false, map -> map.get("appStart") == 4L && map.get("extraAction") == 14L, null);
        assertTrue(restarted.isRatingDue());
    }

    @Test
    public void ruleWantsMoreUseFromFreeThanProAndCountsMissingAsZero() {
        ReviewPromptBase handler = MyApplication.requireRatingHandler();
        set(handler, "appStart", 2);
        set(handler, "settingOpened", 3);
        set(handler, "extraAction", 8);
        set(handler, "proVersion", 1);
        set(handler, "proVersion", 1);
        assertFalse("5 events are not enough", handler.isRatingDue());
        set(handler, "proVersion", 1);
        // Setting proVersion to 1 a third time turns the rule from not due to due, although every
        // stored value is the same as before.
        assertTrue(handler.isRatingDue());

        set(handler, "proVersion", 0);
        // With proVersion 0 the same use is not enough: appStart 4 with extraAction 13 is still
        // not due, and extraAction 14 is.
        assertFalse(handler.isRatingDue());
        set(handler, "appStart", 4);
        set(handler, "extraAction", 13);
        assertFalse(handler.isRatingDue());
        set(handler, "extraAction", 14);
        assertTrue(handler.isRatingDue());

        // Removed keys count as zero, so dropping settingOpened leaves the rule unmet until
        // updateCounter, starting from 0, adds 3.
        counters.edit().remove("settingOpened").remove("proVersion").commit();
        assertFalse(handler.isRatingDue());
        handler.updateCounter("settingOpened", "test", old -> old + 3);
        assertEquals(3, counters.getLong("settingOpened", -1));
        assertTrue(handler.isRatingDue());

        int[] ran = {0};
        // A real activity is built to host the prompt.
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Each call runs the post action once and records one attempt, so both counts follow the
        // loop index, 1 then 2.
        for (int attempt = 1; attempt <= 2; attempt++) {
            handler.showReviewPrompt(activity, () -> {
                ran[0]++;
                return Unit.INSTANCE;
            });
            assertEquals("post action without Play's review flow", attempt, ran[0]);
            assertEquals(attempt, counters.getLong("prefsLaunchAtemptCounter", 0));
        }
    }
}
