/*
 * Opens Activity_CreaturesPager the way the app does, through its static starter from a plain host
 * activity. It then checks each creature's details page, the page counter, the photo pager inside
 * a details page and the full-screen images pager that a photo tap starts. Each test uses a fresh
 * CreatureCache as session state and takes its creatures from it. Intents are taken from the
 * shadow queue and replayed into new activities, so extras are checked as they travel between
 * screens.
 */
package com.melviria.creaturesofearthfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melviria.creaturesofearthfree.db.Creature;
import com.melviria.creaturesofearthfree.db.FilterRecord;
import com.rd.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CreatureCache;
import unnamed.ShowCreatureFragment;

/** The creature pager, its details pages and the images pager a photo tap opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagerTest {
    /**
     * Preferences and string lookups go through the application context, which every activity of a
     * test shares.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CreatureCache cache;
    private Activity starter;

    @Before
    public void setUp() {
        cache = new CreatureCache();
        MyApplication.Companion.setSessionState(cache);
        // Plain host activity whose shadow collects the intents started through it.
        starter = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next started activity of that class, skipping others (the consent screen). */
    private static Intent started(Activity activity, Class<?> cls) {
        Intent intent;
        // Pops intents until one targets the given class; the skipped intents are lost, and an
        // empty queue fails the test.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    private static View details(FragmentActivity activity, Creature creature) {
        // Finds the details fragment by its creature, because the pager keeps several pages alive
        // at once; requireView throws if that page has no view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShowCreatureFragment && creature.equals(((ShowCreatureFragment) f).getCreature())) {
                return f.requireView();
            }
        }
        throw new AssertionError("no page for " + creature.getName(activity));
    }

    private Activity_CreaturesPager openPager(List<Creature> creatures, Creature current) {
        // The static starter puts the list and the current creature into an intent, and the
        // activity built here receives that same intent.
        Activity_CreaturesPager.startWithCreatures(starter, creatures, current);
        return Robolectric.buildActivity(Activity_CreaturesPager.class, started(starter, Activity_CreaturesPager.class)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pagerOpensAtTheCreatureCountsPagesAndOpensPhotos() {
        final List<Creature> five = new ArrayList<>(cache.getCreatures().subList(0, 5));
        final Activity_CreaturesPager pager = openPager(five, five.get(2));
        // The pager opens at the current creature's index and the counter shows it 1-based, so
        // index 2 of five reads "3 / 5".
        assertEquals(2, pager.viewPager.getCurrentItem());
        assertEquals("3 / 5", pager.pageNumberText.getText().toString());
        assertEquals(View.VISIBLE, pager.pageNumberText.getVisibility());

        // Each page change adds one to the extraAction count stored by the rating handler; reading
        // the value first keeps the check independent of earlier actions.
        final long before = MyApplication.requireRatingHandler().getPreferences().getLong("extraAction", 0L);
        pager.viewPager.setCurrentItem(3);
        // idle runs only tasks that are already due, so the counter is still visible here; after
        // three more seconds of virtual time it is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4 / 5", pager.pageNumberText.getText().toString());
        assertEquals(before + 1, MyApplication.requireRatingHandler().getPreferences().getLong("extraAction", 0L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, pager.pageNumberText.getVisibility());

        final Creature shownCreature = five.get(3);
        final View page = details(pager, shownCreature);
        assertEquals(shownCreature.getName(pager), text(page, R.id.name));

        // Instantiating item 1 of the photo pager gives the second photo's view. Tapping it opens
        // the images pager at index 1 with the creature's drawable ids.
        final ViewPager photos = page.findViewById(R.id.imagePager);
        final View photo = (View) photos.getAdapter().instantiateItem(photos, 1);
        photo.findViewById(R.id.image).performClick();
        final Intent images = started(pager, Activity_ImagesPager.class);
        assertEquals(shownCreature.getPhotoDrawableIds(pager), images.getIntegerArrayListExtra("KEY_IMAGES"));
        assertEquals(1, images.getIntExtra("KEY_CURRENT_IDX", -1));

        // The images pager shows one page per photo, starts at the index passed in, and each page
        // is a zoomable SubsamplingScaleImageView.
        final Activity_ImagesPager imagesPager = Robolectric.buildActivity(Activity_ImagesPager.class, images).setup().get();
        final ViewPager imagePages = imagesPager.findViewById(R.id.images_pager);
        assertEquals(shownCreature.getPhotoDrawableIds(pager).size(), imagePages.getAdapter().getCount());
        assertEquals(1, imagePages.getCurrentItem());
        final Fragment shownImage = (Fragment) imagePages.getAdapter().instantiateItem(imagePages, 1);
        assertTrue(shownImage.requireView() instanceof SubsamplingScaleImageView);

        // The home (up) button finishes the creature pager.
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void detailsFollowUnitsLinksAndPhotoCount() {
        Creature owl = null;
        Creature fox = null;
        // Keeps the last bird found, and the last mammal whose class name differs from its group
        // name, so that the class link case can be tested.
        for (Creature c : cache.getCreatures()) {
            if (c.getGroup() == FilterRecord.BIRDS) owl = c;
            if (c.getGroup() == FilterRecord.MAMMALS && !c.getCreatureClass().getName(context).equals(c.getGroup().getName(context))) fox = c;
        }
        // commit writes synchronously, so the pager built next reads imperial units.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_metric_units", false).commit();
        final Activity_CreaturesPager single = openPager(Collections.singletonList(owl), owl);
        // With a single creature, the page counter stays hidden.
        assertEquals(View.GONE, single.pageNumberText.getVisibility());
        View page = details(single, owl);
        assertEquals(owl.getSizeEnglish(single), text(page, R.id.size));
        // The class name equals the group name: only the group link shows.
        assertEquals(View.GONE, page.findViewById(R.id.classname).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.groupname).getVisibility());

        // The dot indicator is shown only when there is more than one photo, and it follows the
        // photo pager's selection.
        final PageIndicatorView indicator = page.findViewById(R.id.pageIndicatorView);
        assertTrue(owl.getPhotoDrawableIds(single).size() > 1);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        ((ViewPager) page.findViewById(R.id.imagePager)).setCurrentItem(1);
        assertEquals(1, indicator.getSelection());

        // With metric units the metric size is shown, and because this mammal's class name differs
        // from its group name, the class link is visible too.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_metric_units", true).commit();
        final Activity_CreaturesPager foxPager = openPager(Collections.singletonList(fox), fox);
        page = details(foxPager, fox);
        assertEquals(fox.getSizeMetric(foxPager), text(page, R.id.size));
        assertEquals(View.VISIBLE, page.findViewById(R.id.classname).getVisibility());
        assertEquals(fox.getCreatureClass().getName(foxPager), text(page, R.id.classname));

        // The Wikipedia link starts the in-app web view with the creature's link in KEY_URL,
        // compared without regard to case.
        page.findViewById(R.id.wikipedia).performClick();
        final Intent web = started(foxPager, Activity_WebView.class);
        assertTrue(fox.getLinkWikipedia(foxPager).equalsIgnoreCase(web.getStringExtra(Activity_WebView.KEY_URL)));
    }
}
