package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

/** The app's rating handler, as MyApplication names it. */
typealias AppRatingHandler = ReviewPromptBase

/**
 * Stored usage counters that decide when the review prompt is due.
 *
 * @param keys the counters handed to [shouldShow]; those never stored are left out of its map
 * @param logData told each counter change as (key, new value, caller tag)
 */
abstract class ReviewPromptBase(
    val preferences: SharedPreferences,
    private val keys: Set<String>,
    private val shouldShow: (Map<String, Long>) -> Boolean,
    private val logData: ((String, Long, String) -> Unit)?
) {

    companion object {
        @JvmStatic
        fun create(appContext: Context): SharedPreferences =
            appContext.getSharedPreferences("app_rating_prompt", Context.MODE_PRIVATE)
    }

    /** Stores update(old value) under key; a counter never stored counts from 0. */
    fun updateCounter(key: String, tag: String, update: (Long) -> Long) {
        val newValue = update(preferences.getLong(key, 0L))
        preferences.edit().putLong(key, newValue).apply()
        logData?.invoke(key, newValue, tag)
    }

    fun isRatingDue(): Boolean = shouldShow(counters())

    /** Asks for a review, then runs postAction. */
    abstract fun showReviewPrompt(activity: Activity, postAction: (() -> Unit)?)

    private fun counters(): Map<String, Long> =
        keys.filter { preferences.contains(it) }.associateWith { preferences.getLong(it, 0L) }

    override fun toString(): String = "counters=" + counters()
}
