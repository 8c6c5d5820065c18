/*
 * Gives the consent screen's layout resource one name that code can refer to.
 */
package unnamed;

import com.melviria.creaturesofearthfree.R;

public final class GdprLayouts {
    public static final int ACTIVITY_GDPR_CONSENT = R.layout.activity_gdpr_consent;

    private GdprLayouts() {
    }
}
