package unnamed

/**
 * Thrown when an onUndeliveredElement callback fails (kotlinx.coroutines keeps its own internal).
 */
class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
