package unnamed

/**
 * What the form's step fragments ask of the hosting activity.
 */
interface FormActions {
    fun showImagePicker()

    fun selectPage(pageNoZeroBased: Int, pagePosition: Int)

    fun submit()
}
