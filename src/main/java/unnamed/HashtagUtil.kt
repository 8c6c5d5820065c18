@file:JvmName("HashtagUtil")

package unnamed

/**
 * Hashtag key of a group or class name: lower case, letters and digits only, so it can be typed as
 * one word, e.g. "Even-toed ungulates" gives "eventoedungulates".
 */
fun String.processAsHashtagKey(): String =
    lowercase().filter { it.isLetterOrDigit() }
