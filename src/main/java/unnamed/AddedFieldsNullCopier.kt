package unnamed

// Cached for exception classes that add fields of their own, so they are not copied.

object AddedFieldsNullCopier : ((Throwable) -> Throwable?) {
    /**
     * Does nothing and basically returns null
     */
    override fun invoke(exception: Throwable): Nothing? = null
}
