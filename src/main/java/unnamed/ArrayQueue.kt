package unnamed

/**
 * Array based, non thread-safe queue
 */
@Suppress("UNCHECKED_CAST")
internal open class ArrayQueue<T : Any> {
    // elements: ring buffer storage (power-of-two size), head: head index, tail: tail index
    var elements = arrayOfNulls<Any>(16)
    var head = 0
    var tail = 0

    fun addLast(element: T) {
        elements[tail] = element
        // The mask wraps the tail; this needs a power-of-two size, which doubling keeps.
        tail = (elements.size - 1) and (tail + 1)
        // Head equal to tail means empty, so a full ring must grow at once.
        if (tail == head) grow()
    }

    // Doubles the storage and unwraps the ring so that the head starts at index 0
    fun grow() {
        val elemsSize = elements.size
        val newElements = arrayOfNulls<Any>(elemsSize shl 1)
        elements.copyInto(newElements, destinationOffset = 0, startIndex = head, endIndex = elements.size)
        elements.copyInto(newElements, destinationOffset = elements.size - head, startIndex = 0, endIndex = head)
        elements = newElements
        head = 0
        tail = elemsSize
    }

    fun isEmpty(): Boolean = head == tail

    fun removeFirstOrNull(): T? {
        if (head == tail) return null
        val element = elements[head]
        // Cleared so the queue keeps no reference to removed elements.
        elements[head] = null
        head = (head + 1) and (elements.size - 1)
        return element as T
    }
}
