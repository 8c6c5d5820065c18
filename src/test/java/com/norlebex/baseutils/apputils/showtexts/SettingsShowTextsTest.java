/*
 * Checks that ShowTextsActivity shows the title and paragraphs passed in its starting intent.
 * intent() puts a string resource id under ThemeHelper.KEY_ARGS_TITLE and a String array under
 * KEY_ARGS_TEXTS, and show() runs the activity through setup so its views exist. The tests read
 * the action bar, the heading view and the list container, which gets one TextView per text, in
 * order.
 */
package com.norlebex.baseutils.apputils.showtexts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melviria.creaturesofearthfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ThemeHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsShowTextsTest {

    /**
     * Also used to resolve the expected title string from the same resource id.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private ShowTextsActivity show(Intent intent) {
        return Robolectric.buildActivity(ShowTextsActivity.class, intent).setup().get();
    }

    private Intent intent(String... texts) {
        // The title goes in as a resource id, not as text, and the activity resolves it itself.
        return new Intent(context, ShowTextsActivity.class)
                .putExtra(ThemeHelper.KEY_ARGS_TITLE, R.string.str_pref_privacy_settings_title)
                .putExtra("KEY_ARGS_TEXTS", texts);
    }

    @Test
    public void showsTheTextsOfItsIntentUnderTheTitle() {
        // The colour extra applies to the heading only.
        ShowTextsActivity activity = show(intent("First paragraph", "Second paragraph")
                .putExtra("KEY_ARGS_TEXT_TITLE_COLOR", Color.RED));
        String title = context.getString(R.string.str_pref_privacy_settings_title);
        // The same title appears in both the action bar and the heading.
        assertEquals(title, activity.getSupportActionBar().getTitle().toString());
        TextView heading = activity.findViewById(R.id.show_texts_title);
        assertEquals(title, heading.getText().toString());
        assertEquals(Color.RED, heading.getCurrentTextColor());
        ViewGroup list = activity.findViewById(R.id.show_texts_list);
        // Two texts give exactly two children, in the order given.
        assertEquals(2, list.getChildCount());
        assertEquals("First paragraph", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Second paragraph", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void withoutTitleColourTheTitleKeepsTheThemeColour() {
        // No colour extra is passed here.
        ShowTextsActivity activity = show(intent("Only text"));
        TextView heading = activity.findViewById(R.id.show_texts_title);
        // A missing colour must not turn into colour 0, which is transparent.
        assertNotEquals(0, heading.getCurrentTextColor());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.show_texts_list)).getChildCount());
    }
}
