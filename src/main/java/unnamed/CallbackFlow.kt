/*
 * Implements a channel-backed flow whose producer block runs each time the flow is collected.
 * ChannelFlow holds the context, capacity and overflow settings. create rebuilds the flow when
 * those settings are fused. collectTo runs the block and then requires that the channel was
 * closed.
 */
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CallbackFlow<T>(
    @JvmField val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = Channel.BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    /**
     * Keeps the same block, so operators that change context or buffering yield an equivalent
     * flow.
     */
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<T> =
        CallbackFlow(block, context, capacity, onBufferOverflow)

    override suspend fun collectTo(producer: ProducerScope<T>) {
        block(producer)
        // the block has to end in awaitClose, so the channel is closed by now
        if (!producer.isClosedForSend) {
            // error throws IllegalStateException, so collection fails when the block returned with
            // the channel still open.
            error(
                "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                        "Otherwise, a callback/listener may leak in case of external cancellation.\n"
                        + "See callbackFlow API documentation for the details."
            )
        }
    }
}
