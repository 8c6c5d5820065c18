package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Small versions of the channel parts kotlinx.coroutines keeps internal, for BufferedChannel.

@JvmField
internal val OFFER_SUCCESS = Symbol("OFFER_SUCCESS")

@JvmField
internal val OFFER_FAILED = Symbol("OFFER_FAILED")

/**
 * A send waiting in a channel's queue.
 */
abstract class PendingSend {
    /** Tells the waiting sender that the channel closed before its element was taken. */
    abstract fun resumeSendClosed(closed: ChannelClosed<*>)
}

/**
 * The closed state of a channel; receivers then fail with the close cause.
 */
class ChannelClosed<E>(@JvmField val closeCause: Throwable?) {
    val receiveException: Throwable get() = closeCause ?: ClosedReceiveChannelException("Channel was closed")
}

/**
 * The sending side of a channel: a queue of sends and one of waiting receivers.
 */
abstract class SendChannelBase<E>(@JvmField val onUndeliveredElement: ((E) -> Unit)?) {

    /** A sent element kept in the queue until a receiver takes it; no sender waits for it. */
    class BufferedSend<E>(@JvmField val element: E) : PendingSend() {
        override fun resumeSendClosed(closed: ChannelClosed<*>) = error("A buffered send has no sender to resume")
    }

    protected val lock = Any()
    protected val sends = ArrayDeque<PendingSend>()
    protected val receivers = ArrayDeque<CancellableContinuation<E>>()
    protected var closed: ChannelClosed<E>? = null

    protected abstract val isBufferAlwaysEmpty: Boolean
    protected abstract val isBufferEmpty: Boolean
    protected abstract val isBufferAlwaysFull: Boolean
    protected abstract val isBufferFull: Boolean

    /**
     * Hands [element] to the first waiting receiver: OFFER_SUCCESS, OFFER_FAILED when none waits,
     * or the ChannelClosed. A receiver cancelled meanwhile hands it to onUndeliveredElement.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    protected open fun offerImpl(element: E): Any {
        val receiver = synchronized(lock) { closed ?: receivers.removeFirstOrNull() ?: return OFFER_FAILED }
        if (receiver is ChannelClosed<*>) return receiver
        @Suppress("UNCHECKED_CAST")
        val cont = receiver as CancellableContinuation<E>
        cont.resume(element, onUndeliveredElement?.let { bindUndeliveredHandler(it, element, cont.context) })
        return OFFER_SUCCESS
    }

    /**
     * Queues [element] for a later receiver: null, or the ChannelClosed when closed.
     */
    protected fun enqueueBuffered(element: E): Any? = synchronized(lock) {
        closed ?: null.also { sends.addLast(BufferedSend(element)) }
    }

    /**
     * Sends without suspending; false when the channel is closed.
     */
    fun trySend(element: E): Boolean = offerImpl(element) !is ChannelClosed<*>

    /**
     * Closes the channel for sending; queued elements can still be received, waiting receivers
     * fail with [cause]. False when it was closed already.
     */
    fun close(cause: Throwable? = null): Boolean {
        val closedNow = ChannelClosed<E>(cause)
        val waiting = synchronized(lock) {
            if (closed != null) return false
            closed = closedNow
            receivers.toList().also { receivers.clear() }
        }
        waiting.forEach { it.resumeWithException(closedNow.receiveException) }
        return true
    }

    /**
     * Closes the channel and drops the queued sends, handing them to [completeUndelivered].
     */
    fun cancel(cause: Throwable? = null) {
        close(cause)
        var left = ElementList<PendingSend>()
        val closedState = synchronized(lock) {
            sends.forEach { left += it }
            sends.clear()
            closed!!
        }
        completeUndelivered(left.holder, closedState)
    }

    /**
     * Finishes the dropped [sends]: null, one PendingSend, or an ArrayList of them in queue order.
     */
    protected abstract fun completeUndelivered(sends: Any?, closed: ChannelClosed<*>)
}

/**
 * A channel: the sending side plus receiving in send order.
 */
abstract class ChannelBase<E>(onUndeliveredElement: ((E) -> Unit)?) : SendChannelBase<E>(onUndeliveredElement) {

    /**
     * Takes the oldest queued element, or suspends until one is sent; fails once the channel is
     * closed and empty.
     */
    suspend fun receive(): E = suspendCancellableCoroutine { cont ->
        val next = synchronized(lock) { sends.removeFirstOrNull() ?: closed ?: null.also { receivers.addLast(cont) } }
        @Suppress("UNCHECKED_CAST")
        when (next) {
            null -> cont.invokeOnCancellation { synchronized(lock) { receivers.remove(cont) } }
            is ChannelClosed<*> -> cont.resumeWithException(next.receiveException)
            else -> cont.resume((next as BufferedSend<E>).element)
        }
    }
}
