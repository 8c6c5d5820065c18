/*
 * Checks the card list of MoreAppsActivity and where a tapped card leads. start() builds the
 * activity from createIntent with an array of app ids and idles the main looper so the list is
 * filled. titles() binds every adapter position into a fresh view holder to read the card titles.
 * titlesOf() looks up the expected titles for the same ids in AppsData.appInfo, where slot 0 is a
 * string resource. Taps are checked through the intent the application records as started.
 */
package com.norlebex.moreapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melviria.creaturesofearthfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppsData;

/**
 * More apps: the cards in the order asked for, and the store page a tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMoreAppsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView start(int[] apps) {
        Intent intent = MoreAppsActivity.createIntent(app, true, apps);
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        // Runs posted work so the adapter is filled before the list is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        // The unchecked cast lets createViewHolder and bindViewHolder be called on the adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding into new holders reads every position, including ones not laid out on
            // screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.cellCardTitle)).getText().toString());
        }
        return titles;
    }

    private List<String> titlesOf(int... ids) {
        List<String> titles = new ArrayList<>();
        for (int id : ids) {
            titles.add(app.getString(AppsData.appInfo.get(id)[0]));
        }
        return titles;
    }

    @Test
    public void cardsComeInTheGivenOrderAndOpenTheStore() {
        // The ids are not in numeric order, so a sorted list would fail the check.
        RecyclerView list = start(new int[]{2, 9, 5, 3, 6, 7, 4});
        assertEquals(titlesOf(2, 9, 5, 3, 6, 7, 4), titles(list));

        // Child 1 is the card for app 9.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the string resource in slot 3 of app 9's entry.
        assertEquals("market://details?id=com.example." + app.getString(AppsData.appInfo.get(9)[3]), store.getDataString());
    }

    @Test
    public void withoutStoreAppTheWebPageOpensAndTooNewAppsAreLeftOut() {
        String web = "https://play.google.com/store/apps/details?id=com.example." + app.getString(AppsData.appInfo.get(2)[3]);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web address resolves to an activity. With checkActivities on, starting an
        // unresolvable intent fails, so the store link cannot start and the web page opens
        // instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        int[] app7 = AppsData.appInfo.get(7);
        int minSdk = app7[4];
        // This array is shared static data, so the finally block restores slot 4 for other tests.
        app7[4] = 99;
        try {
            RecyclerView list = start(new int[]{2, 7, 4});
            // With slot 4 set to 99, app 7 drops out, and 2 and 4 keep their order.
            assertEquals(titlesOf(2, 4), titles(list));
            list.getChildAt(0).performClick();
        } finally {
            app7[4] = minSdk;
        }
        // The first card is app 2, so its web address is started.
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }
}
