/*
 * Names the view ids of the licenses screen: its container, list and button, and the name and text
 * views of a single license.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

/**
 * View ids of the licenses screen.
 */
public final class Ids {

    public static final int licensesContainer = R.id.licenses_container;
    public static final int licensesList = R.id.licenses_list;
    public static final int licensesButton = R.id.licenses_button;
    public static final int licenseName = R.id.license_name;
    public static final int licenseText = R.id.license_text;

    private Ids() {
    }
}
