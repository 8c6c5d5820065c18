/*
 * Extension loggers that take the tag from the receiver's runtime class simple name and hand
 * Logger a message lambda instead of a built string.
 */
package unnamed

fun <T : Any> T.logInfo(msgFunction: (Unit) -> String) =
    Logger.info(this::class.java.simpleName, null, msgFunction)

/**
 * Logs the throwable's own message, or the text null when it has none.
 */
fun <T : Any> T.logError(tr: Throwable) =
    Logger.error(this::class.java.simpleName, tr) { tr.message ?: "null" }

fun <T : Any> T.logErrorWithCause(tr: Throwable, msgFunction: (Unit) -> String) =
    Logger.error(this::class.java.simpleName, tr, msgFunction)

fun <T : Any> T.logDebug(msgFunction: (Unit) -> String) =
    Logger.debug(this::class.java.simpleName, null, msgFunction)

fun <T : Any> T.logWarning(msgFunction: (Unit) -> String) =
    Logger.warn(this::class.java.simpleName, null, msgFunction)

/**
 * Verbose messages go to Logger.debug, the same level logDebug uses.
 */
fun <T : Any> T.logVerbose(msgFunction: (Unit) -> String) =
    Logger.debug(this::class.java.simpleName, null, msgFunction)

/**
 * Takes an explicit tag for callers that have no receiver object.
 */
fun logInfo(tag: String, msgFunction: (Unit) -> String) =
    Logger.info(tag, null, msgFunction)
