@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.InternalCoroutinesApi
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

/**
 * A coroutine that is needed for [runCoroutineScope] to operate.
 *
 * It runs in the caller's context and hands its result back to the caller's [continuation].
 */
open class ScopedCoroutine<T>(
    context: CoroutineContext,
    @JvmField val continuation: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {

    // Decides, while the block is started undispatched, whether its result is returned at once
    // (see startUndispatchedOrReturn).
    @JvmField
    internal val undispatchedDecision = AtomicReference<Any?>(SUSPENDED)

    /**
     * Completion from another thread must go back through the caller's dispatcher, and a cancelled
     * caller is not resumed normally.
     */
    override fun afterCompletion(state: Any?) {
        // Resume through the caller's interceptor, in a cancellable manner
        continuation.intercepted().resumeCancellableWith(recoverResult(state, continuation))
    }

    /**
     * Used when the block finishes without suspending, so the caller is resumed on the current
     * thread without dispatching again.
     */
    override fun afterResume(state: Any?) {
        // Resume the caller directly, unless the result is returned without suspending
        if (keepUndispatchedResult(state)) return
        continuation.resumeWith(recoverResult(state, continuation))
    }

    /**
     * Exposes the caller's continuation as the parent frame so stack traces can walk from this
     * scope into the suspended caller.
     */
    final override val callerFrame: CoroutineStackFrame? get() = continuation as? CoroutineStackFrame
    /**
     * No own element is reported; this frame only links to the caller's frame.
     */
    final override fun getStackTraceElement(): StackTraceElement? = null
    final override val isScopedCoroutine: Boolean get() = true
}
