/*
 * Runs undelivered-element callbacks and turns their failures into an UndeliveredElementException.
 * That exception is either returned or reported to the coroutine context's exception handler.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.handleCoroutineException
import kotlin.coroutines.CoroutineContext

internal fun <E> bindUndeliveredHandler(function: (E) -> Unit, element: E, context: CoroutineContext): (Throwable) -> Unit =
    { _: Throwable -> callOnUndelivered(function, element, context) }

internal fun <E> callOnUndelivered( function: (E) -> Unit, value: E, context: CoroutineContext) {
    // A null result means the callback completed, so nothing is reported.
    val ex = invokeCatchingUndelivered(function, value) ?: return
    handleCoroutineException(context, ex)
}

internal fun <E> invokeCatchingUndelivered( function: (E) -> Unit, value: E, ex: UndeliveredElementException? = null): UndeliveredElementException? =
    try {
        function(value); ex
    } catch (t: Throwable) {
        // Creates a new exception when none was passed in or the same cause repeats. Otherwise the
        // new throwable is attached as suppressed to the existing one.
        if (ex == null || ex.cause === t) UndeliveredElementException("Exception in undelivered element handler for $value", t)
        else ex.apply { addSuppressed(t) }
    }
