/*
 * Binds the last step of the form to the shared form data and submits it. Each field and check box
 * is filled from the data before its listener is added, then writes every change back. Only the
 * sender name, e-mail and terms decide whether the next buttons show; nickname and include-in-app
 * are stored without any check.
 */
package unnamed

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import com.melviria.creaturesofearthfree.R

/**
 * Step 4 of the send-a-creature form: the sender (name and e-mail address required), the terms
 * (must be agreed) and whether the nickname may be shown; "send" submits the form.
 */
class CreatureReviewFragment : NavigationButtonsFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_sendcreature_review, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = formViewModel?.data ?: return

        view.findViewById<EditText>(R.id.edit_sendername).apply {
            setText(data.senderName)
            doAfterTextChanged { data.senderName = it.toString(); updateNextButtons() }
        }
        view.findViewById<EditText>(R.id.edit_email).apply {
            setText(data.email)
            doAfterTextChanged { data.email = it.toString(); updateNextButtons() }
        }
        view.findViewById<EditText>(R.id.edit_nickname).apply {
            setText(data.nickname)
            doAfterTextChanged { data.nickname = it.toString() }
        }
        view.findViewById<CheckBox>(R.id.check_terms).apply {
            isChecked = data.isTermsAgreed
            // Setting isChecked before this listener exists keeps the restore from firing it.
            setOnCheckedChangeListener { _, checked -> data.isTermsAgreed = checked; updateNextButtons() }
        }
        view.findViewById<CheckBox>(R.id.check_includeinapp).apply {
            isChecked = data.isIncludeInApp
            setOnCheckedChangeListener { _, checked -> data.isIncludeInApp = checked }
        }
        // Unlike the earlier steps, this button submits the form instead of selecting a page.
        view.findViewById<View>(R.id.nextButtonEnabled).setOnClickListener {
            (activity as? FormActions)?.submit()
        }
        updateNextButtons()
    }

    private fun updateNextButtons() {
        // With no model or data the buttons are left as they are.
        val data = formViewModel?.data ?: return
        setNextButtonsVisible(
            data.senderName.isNotBlank() &&
                Patterns.EMAIL_ADDRESS.matcher(data.email).matches() &&
                data.isTermsAgreed
        )
    }
}
