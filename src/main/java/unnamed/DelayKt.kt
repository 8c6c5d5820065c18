@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends the coroutine for [timeMillis] milliseconds without blocking a thread.
 *
 * A zero or negative time returns at once. For [Long.MAX_VALUE] no resumption is scheduled.
 *
 * @param timeMillis time in **milliseconds** to wait
 * */
suspend fun delay(timeMillis: Long) {
    // Returns without suspending, so no cancellation check happens here.
    if (timeMillis <= 0) return // don't delay
    return suspendCancellableCoroutine sc@ { cont: CancellableContinuation<Unit> ->
        if (timeMillis < Long.MAX_VALUE) {
            findDelay(cont.context).scheduleResumeAfterDelay(timeMillis, cont)
        }
        return@sc
    }
}


/**
 * Falls back to DefaultDelay when the context's interceptor is not a Delay.
 */
fun findDelay(context: CoroutineContext): Delay {
    // Use the interceptor when it can schedule delays, else the default one
    return context[ContinuationInterceptor] as? Delay ?: DefaultDelay
}
