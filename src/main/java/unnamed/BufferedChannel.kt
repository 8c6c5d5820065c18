/*
 * Channel that, when a direct offer fails, queues the element as a buffered send and retries until
 * one path succeeds or the channel is closed. On close, buffered elements go to the
 * undelivered-element callback and other pending sends are resumed with the closed token. Its
 * buffer always reports empty and never full.
 */
package unnamed

open class BufferedChannel<E>(onUndeliveredElement: ((E) -> Unit)?) : ChannelBase<E>(onUndeliveredElement) {

    override fun offerImpl(element: E): Any {
        while (true) {
            when (val offerResult = super.offerImpl(element)) {
                OFFER_SUCCESS -> return OFFER_SUCCESS
                // A failed direct offer becomes a queued buffered send; any enqueueBuffered result
                // other than null or a closed token matches no branch, so the loop tries the offer
                // again.
                OFFER_FAILED -> when (val bufferResult = enqueueBuffered(element)) {
                    null -> return OFFER_SUCCESS
                    is ChannelClosed<*> -> return bufferResult
                }
                is ChannelClosed<*> -> return offerResult
                else -> error("Invalid offerInternal result $offerResult")
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun completeUndelivered(sends: Any?, closed: ChannelClosed<*>) {
        var undelivered: UndeliveredElementException? = null
        when (sends) {
            null -> {}
            is ArrayList<*> -> {
                for (i in sends.indices.reversed()) {
                    val send = sends[i] as PendingSend

                    if (send is SendChannelBase.BufferedSend<*>) {
                        undelivered = onUndeliveredElement?.let {
                            invokeCatchingUndelivered(it, send.element as E, undelivered)
                        }
                    } else {
                        send.resumeSendClosed(closed)
                    }
                }
            }
            else -> {
                val send = sends as PendingSend
                if (send is SendChannelBase.BufferedSend<*>) {
                    undelivered = onUndeliveredElement?.let {
                        invokeCatchingUndelivered(it, send.element as E, null)
                    }
                } else {
                    send.resumeSendClosed(closed)
                }
            }
        }
        // Thrown only after every pending send has been handled, so one failing callback does not
        // skip the rest.
        undelivered?.let { throw it }
    }

    final override val isBufferAlwaysEmpty: Boolean get() = true
    final override val isBufferEmpty: Boolean get() = true
    final override val isBufferAlwaysFull: Boolean get() = false
    final override val isBufferFull: Boolean get() = false
}
