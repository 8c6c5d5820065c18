package unnamed

/**
 * Array based, non thread-safe queue
 */
@Suppress("UNCHECKED_CAST")
internal open class ArrayQueue<T : Any> {
    // a: ring buffer storage (power-of-two size), b: head index, c: tail index
    var a = arrayOfNulls<Any>(16)
    var b = 0
    var c = 0

    fun a(element: T) {
        a[c] = element
        val elemsSize = a.size
        // The mask wraps the tail; this needs a power-of-two size, which doubling keeps.
        c = (elemsSize - 1) and (c + 1)
        // Head equal to tail means empty, so a full ring must grow at once.
        if (c == b) b()
    }

    // Doubles the storage and unwraps the ring so that the head starts at index 0
    fun b() {
        val elemsSize = a.size
        val newElements = arrayOfNulls<Any>(elemsSize shl 1)
        a.copyInto(newElements, destinationOffset = 0, startIndex = b, endIndex = a.size)
        a.copyInto(newElements, destinationOffset = a.size - b, startIndex = 0, endIndex = b)
        a = newElements
        b = 0
        c = elemsSize
    }

    fun c(): Boolean = b == c

    fun d(): T? {
        if (b == c) return null
        val element = a[b]
        // Cleared so the queue keeps no reference to removed elements.
        a[b] = null
        b = (b + 1) and (a.size - 1)
        return element as T
    }
}
