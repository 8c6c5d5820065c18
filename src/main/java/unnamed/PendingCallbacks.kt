package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

class PendingCallbacks(
    @JvmField val context: CoroutineContext,
    len: Int
) {
    var size: Int = 0
    val values = arrayOfNulls<Any>(len)
    val callbacks = arrayOfNulls<ThreadContextElement<Any?>>(len)

    /**
     * More than len pushes runs past the arrays and throws.
     */
    fun push(callback: ThreadContextElement<*>, value: Any?) {
        val n = size
        values[n] = value
        size = n + 1
        @Suppress("UNCHECKED_CAST")
        callbacks[n] = callback as ThreadContextElement<Any?>
    }

    fun resumeAll(context: CoroutineContext) {
        // Restores in reverse push order. Every one of the len slots must be pushed, or !! throws.
        for (i in callbacks.indices.reversed()) {
            callbacks[i]!!.restoreThreadContext(context, values[i])
        }
    }
}
