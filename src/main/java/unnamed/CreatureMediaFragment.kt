/*
 * Shows the form's chosen photo and lets the user pick one through the activity. The photo comes
 * from the form model's image file, and showPhoto redraws it when the view is created and on every
 * resume. The next button is offered only while a file is set, and it opens zero-based page 3, the
 * fourth page.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.melviria.creaturesofearthfree.R

/**
 * Step 3 of the send-a-creature form: the photo (required), chosen through the activity's picker.
 */
class CreatureMediaFragment : NavigationButtonsFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sendcreature_media, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.button_choosephoto).setOnClickListener {
            (activity as? FormActions)?.showImagePicker()
        }
        view.findViewById<View>(R.id.nextButtonEnabled).setOnClickListener {
            (activity as? FormActions)?.selectPage(3, 3)
        }
        showPhoto()
    }

    // The picker's result reaches the activity while this step is paused, so the photo is shown
    // again on resume.
    override fun onResume() {
        super.onResume()
        showPhoto()
    }

    private fun showPhoto() {
        // Without a view there is nothing to show or hide.
        val view = view ?: return
        val imageFile = formViewModel?.imageFile
        val imageView = view.findViewById<ImageView>(R.id.image_photo)

        if (imageFile != null) {
            // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops with
            // the fragment.
            Glide.with(this).load(imageFile).into(imageView)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
        // The no-photo text is the opposite of the image, so exactly one of the two is visible.
        view.findViewById<View>(R.id.text_nophoto).visibility = if (imageFile != null) View.GONE else View.VISIBLE
        setNextButtonsVisible(imageFile != null)
    }
}
