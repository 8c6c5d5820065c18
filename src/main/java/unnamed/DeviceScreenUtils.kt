/*
 * Extension helpers answer display questions for a Context: density, default display, window size,
 * real screen size, and the Activity behind a wrapped context. Most try the newest API for the
 * running SDK first, then fall back to older calls or to the resources' display metrics.
 * getWindowManager, which prefers the window manager of the Activity from findActivity, feeds the
 * size and display helpers.
 */
package unnamed

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.min

/**
 * Scale factor against the 160 dpi baseline: a 480 dpi screen gives 3.0.
 */
fun Context.getDensity(): Float {
    return getDensityDpi() / DisplayMetrics.DENSITY_DEFAULT.toFloat()
}

fun Context.getConnectivityManager(): ConnectivityManager? {
    return getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
}

/**
 * From R on, the configuration's densityDpi is read; earlier, the default display's metrics are
 * filled in, and the resources' display metrics stand in when no display is found.
 */
fun Context.getDensityDpi(): Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        resources.configuration.densityDpi
    } else {
        val display = getDefaultDisplay()
        val metrics =
            if (display != null) DisplayMetrics().also(display::getMetrics)
            else resources.displayMetrics
        metrics.densityDpi
    }
}

/**
 * Prefers the context's own display from R on, then the window manager's default display; null
 * when neither exists.
 */
fun Context.getDefaultDisplay(): Display? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        this.display?.let { return it }
    }

    return getWindowManager()?.defaultDisplay
}

fun Context.getScreenSize(): Point {
    return getWindowManager()?.getSize()
        ?: resources.displayMetrics.let {
            Point(it.widthPixels, it.heightPixels)
        }
}

fun Context.getNotificationManager(): NotificationManager =
    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

/**
 * Physical screen size, newest API first: maximum window bounds from S, the context display's real
 * size from R, Display.getRealSize from JELLY_BEAN_MR1, then raw sizes by reflection.
 */
fun Context.getRealScreenSize(): Point {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val bounds = getWindowManager()?.maximumWindowMetrics?.bounds
        if (bounds != null) {
            return Point(bounds.right, bounds.bottom)
        }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        this.display
            ?.let { display ->
                val size = Point()
                display.getRealSize(size)
                return size
            }
    }

    var realWidth: Int
    var realHeight: Int
    val display = getWindowManager()?.defaultDisplay

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && display != null) {
        val realSize = Point()
        display.getRealSize(realSize)
        return realSize
    }

    if (display == null) {
        val metrics = resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }

    // Older platforms expose the raw size only through hidden Display methods
    try {
        realWidth = Display::class.java.getMethod("getRawWidth").invoke(display) as Int
        realHeight = Display::class.java.getMethod("getRawHeight").invoke(display) as Int
    } catch (ignored: Exception) {
        // If the hidden methods are missing or fail, the display's reported width and height are
        // used.
        return Point(display.width, display.height)
    }

    // Raw values are put in portrait order, then flipped for landscape: raw 1920x1080 gives
    // 1080x1920 in portrait and 1920x1080 otherwise.
    val minSide = min(realWidth, realHeight)
    val maxSide = max(realWidth, realHeight)

    realWidth = minSide
    realHeight = maxSide

    return if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        Point(realWidth, realHeight)
    } else Point(realHeight, realWidth)
}

/**
 * Unwraps ContextWrapper layers recursively until an Activity is found; null input or a chain with
 * no Activity gives null.
 */
fun findActivity(context: Context?): Activity? {
    if (context is Activity) {
        return context
    }

    if (context is ContextWrapper) {
        context.baseContext
            .takeIf { it != context }
            ?.let(::findActivity)
            ?.let { return it }
    }

    return null
}

/**
 * Size of the current window: its bounds from R on, the default display's size before.
 */
fun WindowManager.getSize(): Point {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val bounds = currentWindowMetrics.bounds
        return Point(bounds.width(), bounds.height())
    }
    return Point().also { defaultDisplay.getSize(it) }
}

/**
 * An Activity's window manager is tried first, then the system service, or null when that isn't a
 * WindowManager.
 */
fun Context.getWindowManager(): WindowManager? {
    val activity = findActivity(this)
    activity?.windowManager?.let { return it }

    return getSystemService(Context.WINDOW_SERVICE) as? WindowManager
}

fun Context.isDebuggable(): Boolean {
    return 0 != applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
}

/**
 * The functions above under one name for callers that pass the context, DeviceScreenUtils.x(context).
 */
object DeviceScreenUtils {
    @JvmStatic
    fun getScreenSize(context: Context): Point = context.getScreenSize()

    @JvmStatic
    fun isDebuggable(context: Context): Boolean = context.isDebuggable()

    @JvmStatic
    fun getConnectivityManager(context: Context): ConnectivityManager? = context.getConnectivityManager()
}
