package unnamed

/**
 * The container a banner reports its load result to.
 */
interface AdBannerHost {
    fun hide()

    fun onAdLoaded()

    /**
     * A banner that failed to load is hidden; it is loaded again once it is reloaded while hidden.
     */
    fun onAdFailedToLoad() {
        hide()
    }
}
