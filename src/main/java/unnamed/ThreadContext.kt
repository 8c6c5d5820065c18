/*
 * Installs and later restores the thread-context elements of a coroutine context. initialState
 * counts those elements. updateThreadContext applies each one before code runs and returns a
 * state. restoreThreadContext must then receive that same state afterwards to undo the changes.
 */
package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmField

/**
 * Marker returned when the context has no thread-context elements, so restore can return at once.
 */
@JvmField
val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS")

/**
 * Folds to 0 with no elements, to the element itself with exactly one, and to a count from two on.
 * Starting from 0, the first element replaces the 0, the second turns that element into 2, and a
 * third turns 2 into 3.
 */
private val countAll: (Any?, CoroutineContext.Element) -> Any? = { countOrElement, element ->
    if (element is ThreadContextElement<*>) {
        // The first element stands for itself; from the second one on, the elements are counted
        val oldState: Int = if (countOrElement is Int) countOrElement else 1
        if (oldState == 0) element else oldState + 1
    } else {
        countOrElement
    }
}

/**
 * Yields the first thread-context element found in the fold, keeping it once found.
 */
private val findThreadLocal: (ThreadContextElement<*>?, CoroutineContext.Element) -> ThreadContextElement<*>? =
    { result: ThreadContextElement<*>?, element: CoroutineContext.Element ->
        result ?: if (element is ThreadContextElement<*>) element
        else null
    }

private val updateState: (ThreadState, CoroutineContext.Element) -> ThreadState =
    { result: ThreadState, element: CoroutineContext.Element ->
        if (element is ThreadContextElement<*>) {
            // Each element's previous value is stored so that restore can put it back later.
            result.push(element, element.updateThreadContext(result.context))
        }
        result
    }

internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return // very fast path
    when (oldState) {
        is ThreadState -> oldState.restore(context)
        else -> {
            @Suppress("UNCHECKED_CAST")
            (context.fold(
                null, findThreadLocal
            ) as ThreadContextElement<Any?>)
                .restoreThreadContext(context, oldState)
        }
    }
}

internal fun initialState(currentContext: CoroutineContext): Any =
    currentContext.fold(0, countAll)!!

/**
 * A null countOrElement is computed here from the context. With two or more elements, a
 * ThreadState stores each element's previous value. With a single element, its own old value is
 * returned.
 */
internal fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    @Suppress("NAME_SHADOWING")
    val countOrElement =
        countOrElement ?: initialState(context)
    return when
            {
            countOrElement === 0 -> NO_THREAD_ELEMENTS // very fast path
            // slow path -- use ThreadState
            countOrElement is Int -> context.fold(
                ThreadState(context, countOrElement), updateState
            )
            
            else -> { // slow path with thread local
                @Suppress("UNCHECKED_CAST")
                (countOrElement as ThreadContextElement<Any?>).updateThreadContext(context)
            }
        }
}
