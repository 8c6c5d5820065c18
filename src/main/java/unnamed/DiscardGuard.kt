package unnamed

/**
 * A screen that says whether its entered data may be dropped.
 */
interface DiscardGuard {
    fun allowsDiscard(): Boolean
}
