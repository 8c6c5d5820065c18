package unnamed

import com.melviria.creaturesofearthfree.R

/** Texts of the more-apps screen. */
object StringIds {
    @JvmField val moreAppsTitle = R.string.moreapps_title
}
