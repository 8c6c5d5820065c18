@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Small versions of what kotlinx.coroutines keeps internal for its scope coroutines.

internal val SUSPENDED = Symbol("SUSPENDED")
private val UNDECIDED = Symbol("UNDECIDED")

private class KeptResult(@JvmField val state: Any?)

/**
 * Starts [block] on the current thread. When it (and its children) finish without suspending,
 * its value is returned (or its exception thrown); otherwise COROUTINE_SUSPENDED, and the caller
 * is resumed when they complete.
 */
internal fun <T, R> ScopedCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    undispatchedDecision.set(UNDECIDED)
    start(CoroutineStart.UNDISPATCHED, receiver, block)
    if (undispatchedDecision.compareAndSet(UNDECIDED, SUSPENDED)) return COROUTINE_SUSPENDED
    return recoverResult((undispatchedDecision.get() as KeptResult).state, continuation).getOrThrow()
}

/**
 * Keeps the completed [state] for startUndispatchedOrReturn when the caller has not been
 * suspended yet; false when the caller is to be resumed.
 */
internal fun ScopedCoroutine<*>.keepUndispatchedResult(state: Any?): Boolean =
    undispatchedDecision.compareAndSet(UNDECIDED, KeptResult(state))

/**
 * The completed coroutine's result: its exception as a failure, else [state] as the value.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> AbstractCoroutine<*>.recoverResult(state: Any?, uCont: Continuation<T>): Result<T> =
    getCompletionExceptionOrNull()?.let { Result.failure(it) } ?: Result.success(state as T)

/**
 * Resumes with [result], unless the result is a value and the continuation's job is no longer
 * active: then it resumes with the job's cancellation exception.
 */
internal fun <T> Continuation<T>.resumeCancellableWith(result: Result<T>) {
    val job = context[Job]
    if (result.isSuccess && job != null && !job.isActive) resumeWith(Result.failure(job.getCancellationException()))
    else resumeWith(result)
}
