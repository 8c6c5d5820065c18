/*
 * Starts the main activity over a new CreatureCache and works on the SearchFragment it hosts,
 * found among the activity's fragments. The search runs off the main thread, so each step waits in
 * awaitResults, which idles the main looper until the progress layout is gone and then measures
 * and lays out the grid so view holders exist for clicks. shown reads the creatures back from the
 * adapter's items, and the tests compare them with the session's full list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter;
import com.melviria.creaturesofearthfree.Activity_CreaturesPager;
import com.melviria.creaturesofearthfree.Activity_Main;
import com.melviria.creaturesofearthfree.MyApplication;
import com.melviria.creaturesofearthfree.R;
import com.melviria.creaturesofearthfree.db.Creature;
import com.melviria.creaturesofearthfree.db.CreatureRecord;
import com.melviria.creaturesofearthfree.db.FilterRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The search page as the main screen shows it: group and class hashtags, result taps, no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private Activity_Main main;

    @Before
    public void setUp() {
        MyApplication.Companion.setSessionState(new CreatureCache());
        main = Robolectric.buildActivity(Activity_Main.class).setup().get();
    }

    private View searchPage() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                return f.requireView();
            }
        }
        throw new AssertionError("no search page");
    }

    /** Waits for the background search and lays the grid out. */
    private static void awaitResults(View page) throws InterruptedException {
        final View progress = page.findViewById(R.id.progressbarlayout);
        // 500 rounds of idling with 10 ms sleeps give the search about five seconds before the
        // test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (progress.getVisibility() == View.GONE) {
                final View grid = page.findViewById(R.id.recyclerView);
                // A fixed 1080 by 4000 layout makes the first rows bind, so
                // findViewHolderForAdapterPosition returns holders.
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 4000);
                return;
            }
            Thread.sleep(10);
        }
        fail("the search did not finish");
    }

    @SuppressWarnings("unchecked")
    private static List<Creature> shown(View page) {
        final RecyclerView grid = page.findViewById(R.id.recyclerView);
        final List<Creature> out = new ArrayList<>();
        // Every adapter item is cast to CreatureResult, so only creature results may appear in the
        // grid.
        for (ListItem item : ((ListDelegationAdapter<List<ListItem>>) grid.getAdapter()).getItems()) {
            out.add(((CreatureResult) item).getCreature());
        }
        return out;
    }

    @Test
    public void groupSearchListsTheGroupAndATapOpensThePagerAtThatCreature() throws Exception {
        // showFilter opens the search page with the group's hashtag already in the text field.
        main.showFilter(FilterRecord.MAMMALS);
        final View page = searchPage();
        awaitResults(page);

        assertEquals("#mammals", ((EditText) page.findViewById(R.id.searchtext)).getText().toString());
        final List<Creature> results = shown(page);
        assertTrue(results.size() > 1);
        // Membership is checked both ways: every mammal is listed and no other creature is.
        for (Creature c : MyApplication.getSessionState().getCreatures()) {
            assertEquals(c.getGroup() == FilterRecord.MAMMALS, results.contains(c));
        }
        final RecyclerView grid = page.findViewById(R.id.recyclerView);
        // The grid lays results out two per row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Tapping position 1 starts the pager with the ids of all results in order and 1 as the
        // current index.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        final Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_CreaturesPager.class.getName(), next.getComponent().getClassName());
        final List<Integer> ids = next.getIntegerArrayListExtra("KEY_CREATURE_ID_LIST");
        assertEquals(results.size(), ids.size());
        assertEquals(results.get(0).getId(), (int) ids.get(0));
        assertEquals(1, next.getIntExtra("KEY_CURRENT_IDX", -1));

        // The class icon of a result searches that class.
        final CreatureRecord creatureClass = results.get(0).getCreatureClass();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.resultClassIcon).performClick();
        awaitResults(page);
        // The new query is # plus the class name run through HashtagUtil.processAsHashtagKey;
        // every shown creature has that class, the first result included.
        assertEquals("#" + HashtagUtil.processAsHashtagKey(creatureClass.getName(main)),
                ((EditText) page.findViewById(R.id.searchtext)).getText().toString());
        for (Creature c : shown(page)) {
            assertEquals(creatureClass, c.getCreatureClass());
        }
        assertTrue(shown(page).contains(results.get(0)));
    }

    @Test
    public void noMatchShowsTheNoResultViewWhoseTapListsAll() throws Exception {
        // With no query yet, the page lists every creature in the session.
        final View page = searchPage();
        awaitResults(page);
        final int all = MyApplication.getSessionState().getCreatures().size();
        assertEquals(all, shown(page).size());

        final EditText field = page.findViewById(R.id.searchtext);
        field.setText("zzqx");
        // Sending the IME search action runs the query typed into the field.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitResults(page);
        assertEquals(0, shown(page).size());
        final View noResult = page.findViewById(R.id.noresultlayout);
        assertEquals(View.VISIBLE, noResult.getVisibility());

        // Tapping the no-result view clears the field, lists all again, hides that view and takes
        // focus off the field.
        noResult.performClick();
        awaitResults(page);
        assertEquals("", field.getText().toString());
        assertEquals(all, shown(page).size());
        assertEquals(View.GONE, noResult.getVisibility());
        assertFalse(field.hasFocus());
    }
}
