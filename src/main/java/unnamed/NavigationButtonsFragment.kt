package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.melviria.creaturesofearthfree.R

/**
 * Base for screens with next buttons; resolves the form's view model from the hosting activity.
 */
open class NavigationButtonsFragment : BaseFragment() {
    internal var formViewModel: SendCreatureFormViewModel? = null
        get() {
            // Resolves the view model lazily on first read, and stays null while no activity is
            // attached.
            if (field == null) field = activity?.let { SendCreatureFormViewModel.create(it) }
            return field
        }

    fun setNextButtonsVisible(show: Boolean) {
        view?.let {
            val btnEnabled = it.findViewById<AppCompatButton>(R.id.nextButtonEnabled)
            val btnDisabled = it.findViewById<AppCompatButton>(R.id.nextButtonDisabled)
            // The enabled and disabled buttons always take opposite visibility, so exactly one is
            // shown.
            btnEnabled.visibility = if (show) View.VISIBLE else View.INVISIBLE
            btnDisabled.visibility = if (show) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Retries the lookup if the activity was not yet available in onCreate.
        if (formViewModel == null) formViewModel = activity?.let { SendCreatureFormViewModel.create(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        formViewModel = activity?.let { SendCreatureFormViewModel.create(it) }
    }
}
