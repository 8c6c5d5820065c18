package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

internal const val MODE_CANCELLABLE = 1

/**
 * Cancellable resume modes check the job before the continuation runs.
 */
internal val Int.isCancellableMode: Boolean get() = this == MODE_CANCELLABLE

/**
 * Runs [block] with the thread context elements of the continuation's context set on this thread,
 * restoring them afterwards.
 */
internal inline fun <T> withContinuationContext(continuation: Continuation<*>, countOrElement: Any?, block: () -> T): T {
    val context = continuation.context
    val oldValue = updateThreadContext(context, countOrElement)
    try {
        return block()
    } finally {
        restoreThreadContext(context, oldValue)
    }
}

/**
 * A continuation that resumes through its [dispatcher] (kotlinx.coroutines keeps its own
 * internal): the result is stored and the continuation then runs as a [ResumableTask] on the
 * dispatcher, in cancellable mode.
 */
internal class DispatchedContinuation<T>(
    @JvmField val dispatcher: CoroutineDispatcher,
    @JvmField val continuation: Continuation<T>
) : ResumableTask<T>(MODE_CANCELLABLE), Continuation<T> {
    @Volatile
    private var state: Any? = null

    @JvmField
    val countOrElement: Any? = initialState(continuation.context)

    override val context: CoroutineContext get() = continuation.context
    override val delegate: Continuation<T> get() = this

    override fun takeState(): Any? = state.also { state = null }

    override fun resumeWith(result: Result<T>) {
        state = result.fold({ it }, { CompletedExceptionally(it) })
        dispatcher.dispatch(context, this)
    }

    override fun toString(): String =
        "DispatchedContinuation[$dispatcher, ${CoroutineDebug.toDebugString(continuation)}]"
}
