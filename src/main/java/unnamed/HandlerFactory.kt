/*
 * Creates Handlers whose messages are asynchronous when possible. The init block wraps an async
 * main-looper handler as a coroutine dispatcher, and runCatching swallows any failure.
 */
package unnamed

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.asCoroutineDispatcher

object HandlerFactory {

    init {
        runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()

    }


    @VisibleForTesting
    internal fun createHandler(looper: Looper, async: Boolean): Handler {
        // A synchronous handler is requested, or the API level is below JELLY_BEAN, so a plain
        // Handler is returned.
        if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return Handler(looper)
        }

        // On P and later, the static createAsync factory builds the async handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Looked up reflectively
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        }

        // Below P, the three-argument constructor with an async flag is used, falling back to a
        // plain Handler if that constructor is missing.
        try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType!!
            )
            return constructor.newInstance(looper, null, true)
        } catch (ignored: NoSuchMethodException) {
            return Handler(looper)
        }
    }


}
