/*
 * Holds a continuation's result with optional cancellation callbacks and a cancel cause, and
 * passes a cause to whichever callbacks are set.
 */
package unnamed

import kotlinx.coroutines.CancellableContinuation

data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    val hasCancelCause get() = cancelCause != null

    /**
     * The cancel handler runs before onCancellation; a null one is skipped.
     */
    fun CancellableContinuation<*>.callCancellations(cause: Throwable) {
        cancelHandler?.let { callCancelHandler(it, cause) }
        onCancellation?.let { callOnCancellation(it, cause) }
    }
}
