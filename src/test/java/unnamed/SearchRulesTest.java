/*
 * Calls CreatureSearch.runSearch directly over the full CreatureCache and compares the names of
 * the creatures it returns. setUp builds the search with an empty shared list and a callback that
 * does nothing, and names turns one query into result names in order. The unit tests change the
 * metric key in the default SharedPreferences before searching, so runSearch reads the unit system
 * when it runs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.db.Creature;
import com.melviria.creaturesofearthfree.db.FilterRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** CreatureSearch's matching rules: tokens, hashtags, units, and the queries that list all. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private CreatureSearch search;
    private List<Creature> all;

    @Before
    public void setUp() {
        MyApplication.Companion.setSessionState(new CreatureCache());
        all = new ArrayList<>(MyApplication.getSessionState().getCreatures());
        // runSearch is the search's worker part: no lifecycle is needed to call it.
        final LifecycleOwner owner = () -> { throw new AssertionError(); };
        search = new CreatureSearch(owner, new ArrayList<>(), new ListCallback() {
            @Override
            public void showLoading() {
            }

            @Override
            public void showResults(List<? extends ListItem> items) {
            }
        });
    }

    private List<String> names(String query) {
        final List<String> out = new ArrayList<>();
        for (ListItem item : search.runSearch(query, context)) {
            out.add(((CreatureResult) item).getCreature().getName(context));
        }
        return out;
    }

    private void setMetric(boolean metric) {
        // commit writes synchronously, so the next runSearch sees the new unit setting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_key_metric_units", metric).commit();
    }

    @Test
    public void everyWordMustMatchIgnoringCase() {
        final String fox = context.getString(R.string.crt_redfox_name);
        // Both words must match, so "red fox" finds only the red fox.
        assertEquals(List.of(fox), names("red fox"));
        // The shared list holds the last results.
        assertEquals(1, search.getCreatures().size());
        // Extra spaces and case are ignored, and a word from elsewhere in the creature's data,
        // Vulpes, also matches.
        assertEquals(List.of(fox), names("  FOX   Vulpes "));
        // One unmatched word, snake, empties the result.
        assertEquals(List.of(), names("fox snake"));
    }

    @Test
    public void hashtagsSelectNewCreaturesGroupsAndClasses() {
        final List<String> fresh = new ArrayList<>();
        final List<String> mammals = new ArrayList<>();
        for (Creature c : all) {
            if (c.isNew()) fresh.add(c.getName(context));
            if (c.getGroup() == FilterRecord.MAMMALS) mammals.add(c.getName(context));
        }
        assertFalse(fresh.isEmpty());
        // #new lists exactly the creatures marked new, and #mammals exactly those of that group.
        assertTrue(names("#new").containsAll(fresh));
        assertEquals(fresh.size(), names("#new").size());
        assertEquals(mammals.size(), names("#mammals").size());
        assertTrue(names("#mammals").containsAll(mammals));

        final Creature hedgehog = MyApplication.getSessionState().getCreature(2);
        final String classTag = "#" + HashtagUtil.processAsHashtagKey(hedgehog.getCreatureClass().getName(context));
        assertTrue(classTag.matches("#[a-z]+"));
        // The class of creature 2 holds only that creature, so its tag lists one name.
        assertEquals(List.of(hedgehog.getName(context)), names(classTag));
        // A bare # or a partial tag such as #mammal matches nothing, so tags do not match by
        // prefix.
        assertEquals(List.of(), names("#"));
        assertEquals(List.of(), names("#mammal"));
    }

    @Test
    public void onlyTheChosenUnitSystemIsSearched() {
        final String fox = context.getString(R.string.crt_redfox_name);
        setMetric(true);
        // With metric on, kg matches the red fox and lb does not; turning it off swaps them.
        assertTrue(names("kg").contains(fox));
        assertFalse(names("lb").contains(fox));
        setMetric(false);
        assertFalse(names("kg").contains(fox));
        assertTrue(names("lb").contains(fox));
    }

    @Test
    public void emptyStarAndDotStarListAll() {
        // Empty, blank, * and .* each list every creature.
        for (String query : new String[]{"", "   ", "*", ".*"}) {
            assertEquals(query, all.size(), names(query).size());
        }
    }
}
