package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.melviria.creaturesofearthfree.R

/**
 * Base for screens with next buttons; resolves the ad controller from the hosting activity.
 */
open class NavigationButtonsFragment : BaseFragment() {
    internal var controller: ActivityAdController? = null
        get() {
            // Resolves the controller lazily on first read, and stays null while no activity is
            // attached.
            if (field == null) field = activity?.let { ActivityAdController.create(it) }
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
        if (controller == null) controller = activity?.let { ActivityAdController.create(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller = activity?.let { ActivityAdController.create(it) }
    }
}
