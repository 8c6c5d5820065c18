package unnamed

/**
 * Told when a search starts and when its results are ready.
 */
interface ListCallback {
    fun showLoading()

    fun showResults(items: List<ListItem>)
}
