/*
 * Binds step 1 of the form to the shared form data: each field is filled from the data, then every
 * edit is written back to it. The next button shows only while the name has non-blank text, and it
 * asks the activity for the following page.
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
 * Step 1 of the send-a-creature form: the creature's name (required) and Latin name.
 */
class CreatureInfoFragment : NavigationButtonsFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sendcreature_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = formViewModel?.data ?: return

        // Filling the field before adding the watcher keeps the restore from writing the text back
        // or re-checking the buttons.
        view.findViewById<EditText>(R.id.edit_name).apply {
            setText(data.name)
            doAfterTextChanged { data.name = it.toString(); updateNextButtons() }
        }
        view.findViewById<EditText>(R.id.edit_latinname).apply {
            setText(data.latinName)
            doAfterTextChanged { data.latinName = it.toString() }
        }
        // Page 1 counts from zero, so this opens the second page, step 2.
        view.findViewById<View>(R.id.nextButtonEnabled).setOnClickListener {
            (activity as? FormActions)?.selectPage(1, 1)
        }
        updateNextButtons()
    }

    private fun updateNextButtons() {
        // A missing model or data gives null, which `== true` turns into hidden buttons; a name of
        // only spaces also counts as empty.
        setNextButtonsVisible(formViewModel?.data?.name?.isNotBlank() == true)
    }
}
