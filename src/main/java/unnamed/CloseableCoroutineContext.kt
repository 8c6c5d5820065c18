package unnamed

import java.io.Closeable
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey

abstract class CloseableCoroutineContext : CoroutineContextElementBase(), Closeable {
    /**
     * Polymorphic key: a lookup through CoroutineContextElementBase.Key yields this element only
     * when it is a CloseableCoroutineContext, otherwise null.
     */
    @ExperimentalStdlibApi
    companion object ContextKey : AbstractCoroutineContextKey<CoroutineContextElementBase, CloseableCoroutineContext>(
        CoroutineContextElementBase.Key,
        { element -> element as? CloseableCoroutineContext }
    )
}
