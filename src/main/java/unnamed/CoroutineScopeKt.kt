package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Creates a [CoroutineScope] for [context], adding a new [Job] when the context has none.
 */
fun createScope(context: CoroutineContext): CoroutineScope =
    CoroutineScope(if (context[Job] != null) context else context + Job())


/**
 * Runs the given [block] in a new scope that uses the caller's context, suspending until it completes.
 */
suspend fun <R> runCoroutineScope(
    block: suspend CoroutineScope.() -> R
): R {

    // If the block finishes without suspending, its result is returned directly instead of going
    // through the continuation.
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val coroutine = ScopedCoroutine<R>(uCont.context, uCont)
        // Starts the block on the current thread before any dispatch, so code up to its first
        // suspension runs at once.
        coroutine.startUndispatchedOrReturn(coroutine, block)
    }
}
