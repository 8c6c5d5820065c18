package unnamed

import android.content.Context
import android.content.res.Resources

/**
 * Convert density independent pixels to pixels.
 */
public fun Float.dpToPx(context: Context): Float =
    context.resources.displayMetrics.density * this

/**
 * Convert density independent pixels to pixels, rounded to an `Int`.
 */
public fun Float.dpToPxRounded(context: Context): Int =
    dpToPx(context).roundToPixels()

/**
 * Convert density independent pixels to pixels using the system resources.
 */
public fun Float.dpToPxSystem(): Float =
    Resources.getSystem().displayMetrics.density * this

/**
 * Convert density independent pixels to pixels using the system resources, rounded to an `Int`.
 */
public fun Float.dpToPxRoundedSystem(): Int =
    dpToPxSystem().roundToPixels()

/**
 * Round to nearest.
 *
 * @return an `Int` pixel value after performing a "round to nearest" operation on a float;
 * a non-zero value never rounds to 0.
 */
public fun Float.roundToPixels(): Int {
    // NaN.toInt() would quietly give 0, so NaN is rejected instead.
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, and 2.4 gives 2.
    val rounded: Int = (if (this >= 0.0f) (this + 0.5f) else (this - 0.5f)).toInt()
    // A non-zero value that rounds to 0 becomes 1 or -1, so 0.3 gives 1 and -0.2 gives -1. -0.0f
    // equals 0.0f and gives 0.
    return if (rounded != 0) rounded else {
        when {
            this == 0.0f -> 0
            this > 0.0f -> 1
            else -> -1
        }
    }
}
