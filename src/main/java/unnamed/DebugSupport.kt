package unnamed

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

// Small versions of the debug helpers kotlinx.coroutines keeps internal.

@JvmField
internal val ASSERTIONS_ENABLED = Symbol::class.java.desiredAssertionStatus()

/**
 * Stack traces are recovered in debug mode: the "kotlinx.coroutines.debug" property "on", or
 * Java assertions enabled when it is not set.
 */
@JvmField
internal val RECOVER_STACK_TRACES =
    (System.getProperty("kotlinx.coroutines.debug") ?: if (ASSERTIONS_ENABLED) "on" else "off") == "on"

/**
 * Checks [value] only when Java assertions are enabled.
 */
internal inline fun assert(value: () -> Boolean) {
    if (ASSERTIONS_ENABLED && !value()) throw AssertionError()
}

/**
 * A copy of [exception] (see [copyException]) whose stack trace also names the frames of the
 * suspended coroutine, innermost first; the exception itself when it cannot be copied.
 */
internal fun <E : Throwable> recoverFromStackFrame(exception: E, continuation: CoroutineStackFrame): E {
    val copy = copyException(exception) ?: return exception
    val frames = generateSequence(continuation) { it.callerFrame }.mapNotNull { it.getStackTraceElement() }
    copy.stackTrace = (exception.stackTrace.asSequence() + frames).toList().toTypedArray()
    return copy
}
