/*
 * Exposes the layout resource ids of the show-texts activity and fragment as constants for Java
 * code.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

/**
 * Layouts of the show-texts screen.
 */
public final class ShowTextsLayouts {

    public static final int ACTIVITY_SHOW_TEXTS = R.layout.activity_show_texts;
    public static final int FRAGMENT_SHOW_TEXTS = R.layout.fragment_show_texts;

    private ShowTextsLayouts() {
    }
}
