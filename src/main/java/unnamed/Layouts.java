/*
 * Layout ids of the licenses screen; LicensesFragment inflates licensesFragment for the screen and
 * licenseItem once per license.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

/**
 * Layouts of the licenses screen.
 */
public final class Layouts {

    public static final int showLicenses = R.layout.activity_show_licenses;
    public static final int licensesFragment = R.layout.fragment_licenses;
    public static final int licenseItem = R.layout.license_item;

    private Layouts() {
    }
}
