/*
 * Binds step 2 of the form to the shared form data: each field is filled from the data, then every
 * edit is written back to it. The next button shows only while the location has non-blank text,
 * and it asks the activity for the following page.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.melviria.creaturesofearthfree.R

/**
 * Step 2 of the send-a-creature form: where the creature was seen (required) and more about it.
 */
class CreatureDetailsFragment : NavigationButtonsFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sendcreature_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no form model or data the step stays unbound: no field is filled and the next
        // button gets no click handler.
        val data = formViewModel?.data ?: return

        // The text is set before the watcher is added, so restoring it does not count as an edit.
        view.findViewById<EditText>(R.id.edit_location).apply {
            setText(data.location)
            doAfterTextChanged { data.location = it.toString(); updateNextButtons() }
        }
        view.findViewById<EditText>(R.id.edit_info).apply {
            setText(data.info)
            doAfterTextChanged { data.info = it.toString() }
        }
        // Zero-based page 2 is the third page, the step after this one.
        view.findViewById<View>(R.id.nextButtonEnabled).setOnClickListener {
            (activity as? FormActions)?.selectPage(2, 2)
        }
        updateNextButtons()
    }

    private fun updateNextButtons() {
        setNextButtonsVisible(formViewModel?.data?.location?.isNotBlank() == true)
    }
}
