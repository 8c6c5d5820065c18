package unnamed

// Cached for exception classes without a constructor that can be used for copying.

object NoConstructorNullCopier : ((Throwable) -> Throwable?) {
    /**
     * Does nothing and basically returns null
     */
    override fun invoke(exception: Throwable): Nothing? = null
}
