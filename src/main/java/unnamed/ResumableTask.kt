@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.JvmField

/**
 * [SchedulerTask] used internally to implement resuming continuations from the context of [SchedulerTask].
 */
@Suppress("LeakingThis")
internal abstract class ResumableTask<T>(@JvmField public var resumeMode: Int) : SchedulerTask() {

    public abstract val delegate: Continuation<T>

    /**
     * This is the entry point to the task. It resumes the delegate's continuation with the task's state
     * and then runs the task context's after-task hook.
     */
    public final override fun run() {
        // Run requires resumeMode to have been set to something other than -1.
        assert { resumeMode != -1 }
        val taskContext = this.taskContext
        try {
            // The delegate must be a DispatchedContinuation. Any other type throws here, and the
            // catch below reports it as a fatal error.
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            withContinuationContext(continuation, delegate.countOrElement) {
                val context = continuation.context
                val state = takeState()
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null
                // A job that is no longer active turns the taken state into a cancellation.
                // onCancellation sees the state first, and the state is never delivered to the
                // continuation.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(state, cause)
                    // Recover the stack trace from the continuation's frames when enabled
                    continuation.resumeWith(
                        Result.failure(
                            if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame)
                                recoverFromStackFrame(cause, continuation)
                            else cause
                        )
                    )
                } else {
                    if (exception != null) continuation.resumeWith(Result.failure(exception))
                    else {
                        val result = getSuccessfulResult<T>(state)
                        continuation.resumeWith(Result.success(result))
                    }
                }
            }
        } catch (e: Throwable) {
            // afterTask still runs when resuming throws. Its own failure is collected, not thrown,
            // so both errors reach handleFatalException together.
            val afterTaskResult = runCatching { taskContext.afterTask() }
            handleFatalException(e, afterTaskResult.exceptionOrNull())
            // Returning here keeps afterTask from running a second time below.
            return
        }
        val afterTaskResult = runCatching { taskContext.afterTask() }
        handleFatalException(null, afterTaskResult.exceptionOrNull())
    }

    // Returns the state as the successful result; the type is not checked.
    public open fun <R> getSuccessfulResult(state: Any?): R =
            state as R

    public open fun getExceptionalResult(state: Any?): Throwable? =
            (state as? CompletedExceptionally)?.cause

    /**
     * Method that is called if an exception occurs while running a task.
     *
     * The [finallyException] is added as suppressed to the [exception] when both are present,
     * and the resulting error is reported to the exception handler of the delegate's context.
     */
    public fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }

        // At least one of the two is non-null at this point, so the `!!` below cannot throw.
        val cause = exception ?: finallyException

        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)

        handleCoroutineException(delegate.context, reason)
    }

    public abstract fun takeState(): Any?
    public open fun onCancellation(state: Any?, cause: Throwable) {}
}
