/*
 * Checks the Activity_Start2 splash, which starts the main screen after a delay and keeps the
 * session cache, and the main screen's return to the splash when no cache is set.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CreatureCache;

/** The splash: a cache made earlier in the process is kept, the splash waits a second; no cache, no main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    @Test
    public void splashKeepsTheCacheAndWaitsASecondBeforeMain() throws InterruptedException {
        CreatureCache cache = new CreatureCache();
        MyApplication.Companion.setSessionState(cache);
        long start = System.currentTimeMillis();
        Activity_Start2 splash = Robolectric.buildActivity(Activity_Start2.class).setup().get();
        Intent next = null;
        // Polls up to 400 times, running the looper and sleeping 25 ms of real time between
        // rounds, until the splash starts an activity.
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) Thread.sleep(25);
        }
        assertNotNull(next);
        // At least one second passes before the main screen starts, and the cache set earlier is
        // still the same object.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertSame(cache, MyApplication.getSessionState());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainWithoutCacheGoesBackToTheSplash() {
        // With no session cache, the main screen starts the splash again and finishes itself.
        MyApplication.Companion.setSessionState(null);
        // A screen finished in onCreate is not started (create only, as Android does).
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Start2.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
