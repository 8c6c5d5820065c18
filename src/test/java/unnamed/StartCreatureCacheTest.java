/*
 * Checks, under Robolectric with the app's own resources, that a newly built CreatureCache matches
 * the array_creatures resource: one creature per row, distinct ids, at least four groups and none
 * UNKNOWN, exactly one creature flagged new, and an icon and photos for each. Other tests pin
 * known rows by id and require sortCreatures to put a list in case-insensitive name order in
 * place. Each test builds its own cache, sharing only the application context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;

import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.db.Creature;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The creature cache built from the data: count, lookup by id, sort by name. */
@RunWith(RobolectricTestRunner.class)
public class StartCreatureCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void holdsOneCreaturePerDataRowWithDistinctIdsAndGroups() {
        // Counting the resource rows ties the expected size to the data, not to a fixed number;
        // the TypedArray is recycled once read.
        TypedArray rows = context.getResources().obtainTypedArray(R.array.array_creatures);
        int rowCount = rows.length();
        rows.recycle();
        List<Creature> creatures = new CreatureCache().getCreatures();
        assertEquals(rowCount, creatures.size());
        assertTrue(creatures.size() >= 8);
        Set<Integer> ids = new HashSet<>();
        Set<FilterRecord> groups = new HashSet<>();
        int newCount = 0;
        for (Creature creature : creatures) {
            ids.add(creature.getId());
            groups.add(creature.getGroup());
            newCount += creature.isNew() ? 1 : 0;
            // Android never issues 0 as a resource id, so zero here means a creature with no icon.
            assertNotEquals(0, creature.getIconDrawableId(context));
            assertFalse(creature.getPhotoDrawableIds(context).isEmpty());
        }
        // The set drops duplicates, so equal sizes mean every id is distinct.
        assertEquals(creatures.size(), ids.size());
        assertTrue(groups.size() >= 4);
        assertFalse(groups.contains(FilterRecord.UNKNOWN));
        assertEquals(1, newCount);
    }

    @Test
    public void looksUpCreatureByIdWithItsRow() {
        CreatureCache cache = new CreatureCache();
        Creature owl = cache.getCreature(5);
        assertEquals(5, owl.getId());
        assertEquals("Barn owl", owl.getName(context));
        assertEquals("Tyto alba", owl.getLatinName(context));
        assertEquals(CreatureRecord.BIRDS, owl.getCreatureClass());
        assertEquals("https://en.wikipedia.org/wiki/Barn_owl", owl.getLinkWikipedia(context));
        assertEquals(3, cache.getCreature(1).getPhotoDrawableIds(context).size());
        assertTrue(cache.getCreature(10).isNew());
        // An id with no row gives null, not an exception.
        assertNull(cache.getCreature(999));
    }

    @Test
    public void sortsByNameInPlace() {
        List<Creature> creatures = new ArrayList<>(new CreatureCache().getCreatures());
        // Reversing first forces the sort to move elements rather than keep the data's order.
        Collections.reverse(creatures);
        CreatureCache.sortCreatures(creatures, context);
        assertEquals("Barn owl", creatures.get(0).getName(context));
        assertEquals("Western honey bee", creatures.get(creatures.size() - 1).getName(context));
        // Equal neighbours pass, so the check demands ascending order ignoring case across the
        // whole list, not just at its ends.
        for (int i = 1; i < creatures.size(); i++) {
            assertTrue(creatures.get(i - 1).getName(context).compareToIgnoreCase(creatures.get(i).getName(context)) <= 0);
        }
    }
}
