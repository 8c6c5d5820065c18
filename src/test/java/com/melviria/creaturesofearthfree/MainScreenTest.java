/*
 * Drives Activity_Main under Robolectric, with a fresh CreatureCache as session state for each
 * test, and checks page switching, the drawer entries and what each one opens, the unlock offer of
 * the free edition, and the back key. The start helper must run first, because it also empties the
 * queue of started activities. After that, every read of getNextStartedActivity sees only intents
 * the test itself caused. Views are found by id or, on the classes page, by their visible text.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import java.time.Duration;

import com.melviria.creaturesofearthfree.classes.ClickPagerTitleStrip;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;
import com.melviria.creaturesofearthfree.sendcreatureform.Activity_SendCreatureForm;
import com.melviria.creaturesofearthfree.settings.Fragment_Settings;
import com.norlebex.moreapps.MoreAppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CreatureCache;
import unnamed.DrawerItem;
import unnamed.LicenceManager;

/**
 * Main screen: pages, classes page (class and group taps), drawer and menu, title strip and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Each test gets a new session cache before any activity starts, because the main screen reads
     * it when it is created; without one it goes back to the splash.
     */
    @Before
    public void setUp() {
        MyApplication.Companion.setSessionState(new CreatureCache());
    }

    /** Starts the main screen with the consent screen it asks for first dropped; shared with other tests. */
    public static Activity_Main start() {
        // setup runs create, start and resume, so the layout, pager and drawer exist before the
        // looper runs.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
        idle();
        // Each call pops one intent from the shadow's queue, so the empty loop body drains it, and
        // the loop ends at the first null.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the consent screen the free edition asks for first
        }
        return main;
    }

    /**
     * Runs the main looper for one second of virtual time, so posted and briefly delayed UI work,
     * such as page changes, finishes before the assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string. It returns
     * null when nothing matches, so a caller that clicks the result fails with a
     * NullPointerException rather than an assertion.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the first row whose DrawerItem type matches, with no row view and the position used
     * as the id, then idles; a type that is absent fails the test.
     */
    private static void clickDrawer(Activity_Main main, int type) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((DrawerItem) drawer.getItemAtPosition(i)).getType() == type) {
                drawer.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + type);
    }

    /**
     * Lists the item types in adapter order, so a test can compare the whole drawer at once.
     */
    private static int[] drawerTypes(Activity_Main main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        int[] types = new int[drawer.getCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = ((DrawerItem) drawer.getItemAtPosition(i)).getType();
        }
        return types;
    }

    /**
     * Builds a fresh menu through the activity's own onCreateOptionsMenu, so the result reflects
     * the licence state at the moment the menu is created.
     */
    private static boolean unlockMenuVisible(Activity_Main main) {
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_unlock).isVisible();
    }

    @Test
    public void classTapSearchesItAndDrawerOpensTheScreens() {
        Activity_Main main = start();
        ClickPagerTitleStrip strip = main.findViewById(R.id.pager_title_strip);
        // The strip names the current page in the centre and the next page on the right.
        assertEquals("Classes", strip.centerTextView.getText().toString());
        assertEquals("Search", strip.rightTextView.getText().toString());

        // Tapping a creature class name moves to the search page, index 1, and fills the search
        // box with a hash tag; a FilterRecord group name does the same.
        String birds = main.getString(CreatureRecord.BIRDS.getNameRes());
        findByText(main.findViewById(R.id.classes_container), birds).performClick();
        idle();
        assertEquals(1, main.pager.getCurrentItem());
        EditText search = main.findViewById(R.id.searchtext);
        assertEquals("#birds", search.getText().toString());
        findByText(main.findViewById(R.id.classes_container), main.getString(FilterRecord.REPTILES.getNameRes())).performClick();
        idle();
        assertEquals("#reptiles", search.getText().toString());

        // Drawer type 2 starts the settings screen; type 4 starts the more-apps screen with a
        // fixed list of numbers in its extra.
        clickDrawer(main, 2);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Fragment_Settings.Activity_Settings.class.getName(), settings.getComponent().getClassName());

        clickDrawer(main, 4);
        Intent moreApps = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
        assertArrayEquals(new int[]{2, 9, 5, 3, 6, 7, 4}, moreApps.getIntArrayExtra("keyAppsToDisplay"));
    }

    @Test
    public void freeDrawerOffersUnlockAndProDrawerDoesNot() {
        Activity_Main free = start();
        // The free drawer has seven entries and begins with type 1, the unlock entry; the pro
        // drawer checked below does not have it.
        assertArrayEquals(new int[]{1, 0, 2, 3, 0, 5, 4}, drawerTypes(free));
        assertTrue(unlockMenuVisible(free));

        // The unlock action shows a dialog, and its negative button closes the dialog while the
        // screen stays open.
        free.onOptionsItemSelected(new RoboMenuItem(R.id.action_unlock));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(free.isFinishing());

        // The unlock entry in the drawer shows a dialog whose positive button opens the store
        // address with ACTION_VIEW and finishes the main screen.
        clickDrawer(free, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(free).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(free.getString(R.string.str_unlockkey_address), store.getDataString());
        assertTrue(free.isFinishing());

        // Once the pro flag is stored, a newly started main screen reads it and shows five drawer
        // entries and no unlock action.
        LicenceManager.setProVersion(RuntimeEnvironment.getApplication());
        Activity_Main pro = start();
        assertArrayEquals(new int[]{2, 3, 0, 5, 4}, drawerTypes(pro));
        assertFalse(unlockMenuVisible(pro));
    }

    @Test
    public void titleStripButtonAndBackMoveBetweenPages() {
        Activity_Main main = start();
        ClickPagerTitleStrip strip = main.findViewById(R.id.pager_title_strip);
        View fab = main.findViewById(R.id.fab);

        // The right label moves to the search page and hides the floating button; the left label
        // goes back to the classes page and shows the button again.
        strip.rightTextView.performClick();
        idle();
        assertEquals(1, main.pager.getCurrentItem());
        assertEquals(View.GONE, fab.getVisibility());
        strip.leftTextView.performClick();
        idle();
        assertEquals(0, main.pager.getCurrentItem());
        assertEquals(View.VISIBLE, fab.getVisibility());

        // The floating button opens page 2, whose button starts the creature form. Back from page
        // 2 returns to page 0, not page 1, and does not finish the screen.
        fab.performClick();
        idle();
        assertEquals(2, main.pager.getCurrentItem());
        main.findViewById(R.id.send_open_form).performClick();
        assertEquals(Activity_SendCreatureForm.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onBackPressed();
        assertEquals(0, main.pager.getCurrentItem());
        assertFalse(main.isFinishing());

        // The search action moves to page 1 and gives the search field focus.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        idle();
        assertEquals(1, main.pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.searchtext).hasFocus());
    }
}
