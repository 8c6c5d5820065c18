/*
 * Follows the chain of activities from the manifest's launcher intent. Each hop builds an
 * activity, waits for the next intent it starts, and builds that one, for at most five activities.
 * It then checks that Activity_Main is resumed and that the texts visible in its window include
 * the app name.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host does: the manifest's launcher activity, then each activity it
 * starts, until Activity_Main is resumed. Prints each activity reached and the main screen's texts
 * (the README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesResumedMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the launcher activity from the manifest; null means
        // none is declared.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        Activity current = null;
        // At most five activities are built (hops 0 to 4). If the fifth is still not
        // Activity_Main, the loop ends and the assertion below fails.
        for (int hops = 0; hops < 5 && !(current instanceof Activity_Main); hops++) {
            if (current != null) intent = nextStartedActivity(current);
            // The class is loaded by name from the intent's component. nextStartedActivity only
            // returns intents that have a component, so the name is always present after the first
            // hop.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            System.out.println("Activity reached: " + cls.getSimpleName());
        }
        assertTrue(current instanceof Activity_Main);
        assertTrue(((Activity_Main) current).getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        List<String> texts = new ArrayList<>();
        collectTexts(current.getWindow().getDecorView(), texts);
        System.out.println("Main screen shows: " + texts);
        assertTrue(texts.contains(context.getString(R.string.app_name)));
    }

    private static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Polls up to 200 times with a 50 ms sleep, about 10 seconds in all. It idles the main
        // looper each round so work the activity posts can start the next activity.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component are skipped, because the loop above needs a class name
            // to build the next activity.
            if (next != null && next.getComponent() != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started no activity");
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped along with all its children, and empty texts are
        // left out, so only what the screen shows is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
