package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One row of the navigation drawer: type 0 is a separator, any other type is the action the row
 * starts.
 */
class DrawerItem(val type: Int, @StringRes val titleRes: Int, @DrawableRes val iconRes: Int)
