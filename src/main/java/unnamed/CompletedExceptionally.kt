package unnamed

/**
 * The state of a task or continuation that ended with [cause] (kotlinx.coroutines keeps its own
 * internal).
 */
internal open class CompletedExceptionally(@JvmField val cause: Throwable) {
    override fun toString(): String = "CompletedExceptionally[$cause]"
}

/**
 * A fault in the coroutine machinery itself, reported to the context's exception handler.
 */
internal class CoroutinesInternalError(message: String, cause: Throwable) : Error(message, cause)
