package unnamed

import android.os.Build
import android.util.SparseArray
import com.melviria.creaturesofearthfree.R

/**
 * The maker's other apps for the more-apps screen, by app id.
 */
object AppsData {

    @JvmField
    val defaultApps = intArrayOf(2, 9, 5, 3, 6, 7, 4)

    /**
     * Each row holds the title, description, icon, package-name suffix (string resources and a
     * drawable) and the minimum SDK level of the app.
     */
    @JvmField
    val appInfo = SparseArray<IntArray>().apply {
        put(2, intArrayOf(R.string.moreapps_app2_title, R.string.moreapps_app2_text, R.drawable.ic_moreapps_app2, R.string.moreapps_app2_package, Build.VERSION_CODES.LOLLIPOP))
        put(3, intArrayOf(R.string.moreapps_app3_title, R.string.moreapps_app3_text, R.drawable.ic_moreapps_app3, R.string.moreapps_app3_package, Build.VERSION_CODES.LOLLIPOP))
        put(4, intArrayOf(R.string.moreapps_app4_title, R.string.moreapps_app4_text, R.drawable.ic_moreapps_app4, R.string.moreapps_app4_package, Build.VERSION_CODES.M))
        put(5, intArrayOf(R.string.moreapps_app5_title, R.string.moreapps_app5_text, R.drawable.ic_moreapps_app5, R.string.moreapps_app5_package, Build.VERSION_CODES.JELLY_BEAN))
        put(6, intArrayOf(R.string.moreapps_app6_title, R.string.moreapps_app6_text, R.drawable.ic_moreapps_app6, R.string.moreapps_app6_package, Build.VERSION_CODES.N))
        put(7, intArrayOf(R.string.moreapps_app7_title, R.string.moreapps_app7_text, R.drawable.ic_moreapps_app7, R.string.moreapps_app7_package, Build.VERSION_CODES.O))
        put(9, intArrayOf(R.string.moreapps_app9_title, R.string.moreapps_app9_text, R.drawable.ic_moreapps_app9, R.string.moreapps_app9_package, Build.VERSION_CODES.LOLLIPOP))
    }
}
