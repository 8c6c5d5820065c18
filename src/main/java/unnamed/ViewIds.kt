package unnamed

import com.melviria.creaturesofearthfree.R

/** View ids of the more-apps screen and of the screens that host one fragment. */
object ViewIds {
    @JvmField val fragmentContainer = R.id.fragment_container
    @JvmField val recyclerView = R.id.recyclerView
    @JvmField val cellCardImage = R.id.cellCardImage
    @JvmField val cellCardTitle = R.id.cellCardTitle
    @JvmField val cellCardText = R.id.cellCardText
}
