package unnamed

/**
 * One entry of a result list shown through the adapter delegates.
 */
interface ListItem
