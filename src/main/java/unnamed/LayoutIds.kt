/*
 * Resource ids of the more-apps layouts; @JvmField makes each a static field that Java reads
 * directly.
 */
package unnamed

import com.melviria.creaturesofearthfree.R

/** Layouts of the more-apps screen. */
object LayoutIds {
    @JvmField val activityMoreApps = R.layout.activity_more_apps
    @JvmField val moreAppsFragment = R.layout.fragment_more_apps
    @JvmField val moreAppsCellCard = R.layout.more_apps_cell_card
}
