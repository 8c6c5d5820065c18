/*
 * Records ThreadContextElements and their saved values in parallel arrays of fixed length so that
 * they can be restored later.
 */
package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

class ThreadState(
    @JvmField val context: CoroutineContext,
    len: Int
) {
    var size: Int = 0
    val values = arrayOfNulls<Any>(len)
    val elements = arrayOfNulls<ThreadContextElement<Any?>>(len)

    /**
     * Capacity is the len given at construction, and pushing more than len entries overflows the
     * arrays.
     */
    fun push(element: ThreadContextElement<*>, value: Any?) {
        val n = size
        values[n] = value
        size = n + 1
        @Suppress("UNCHECKED_CAST")
        elements[n] = element as ThreadContextElement<Any?>
    }

    fun restore(context: CoroutineContext) {
        // Restores in reverse order, so the most recently pushed element is undone first.
        for (i in elements.indices.reversed()) {
            elements[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
