package unnamed

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.io.File

/**
 * State of the send-a-creature form: the entered data, the chosen photo and the shown step. Kept
 * as a ViewModel of the hosting activity, so it survives rotation and recreation.
 */
class SendCreatureFormViewModel : ViewModel() {

    class FormData {
        var name: String = ""
        var latinName: String = ""
        var location: String = ""
        var info: String = ""
        var senderName: String = ""
        var email: String = ""
        var nickname: String = ""
        var isTermsAgreed: Boolean = false
        var isIncludeInApp: Boolean = false
    }

    class PageState {
        var currentPage: Int = 0
    }

    val data = FormData()

    val pageState = PageState()

    // The photo file to attach; null while none is chosen.
    var imageFile: File? = null

    companion object {
        /**
         * The activity's form state: made at the first call, the same object afterwards (also for
         * the activity recreated after a rotation).
         */
        @JvmStatic
        fun create(activity: FragmentActivity): SendCreatureFormViewModel =
            ViewModelProvider(activity).get(SendCreatureFormViewModel::class.java)
    }
}
