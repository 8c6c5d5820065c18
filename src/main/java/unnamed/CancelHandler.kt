@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletionHandlerException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException

/**
 * A handler run when a continuation is cancelled (kotlinx.coroutines keeps its own internal);
 * invoking it with the cause runs [onCancellation].
 */
abstract class CancelHandler : (Any?) -> Any? {
    abstract fun onCancellation(cause: Throwable?)
}

/**
 * Runs [handler] with [cause]; its failure goes to the context's exception handler.
 */
fun CancellableContinuation<*>.callCancelHandler(handler: CancelHandler, cause: Throwable?) =
    callSafely("cancel handler") { handler(cause) }

/**
 * Runs [onCancellation] with [cause]; its failure goes to the context's exception handler.
 */
fun CancellableContinuation<*>.callOnCancellation(onCancellation: (cause: Throwable) -> Unit, cause: Throwable) =
    callSafely("resume onCancellation handler") { onCancellation(cause) }

private inline fun CancellableContinuation<*>.callSafely(what: String, block: () -> Unit) {
    try {
        block()
    } catch (ex: Throwable) {
        handleCoroutineException(context, CompletionHandlerException("Exception in $what for $this", ex))
    }
}
