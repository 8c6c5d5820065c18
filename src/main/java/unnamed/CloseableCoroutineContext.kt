package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import java.io.Closeable
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CloseableCoroutineContext : CoroutineDispatcher(), Closeable {
    /**
     * Polymorphic key: a lookup through CoroutineDispatcher.Key yields this element only
     * when it is a CloseableCoroutineContext, otherwise null.
     */
    @ExperimentalStdlibApi
    companion object ContextKey : AbstractCoroutineContextKey<CoroutineDispatcher, CloseableCoroutineContext>(
        CoroutineDispatcher.Key,
        { element -> element as? CloseableCoroutineContext }
    )
}
