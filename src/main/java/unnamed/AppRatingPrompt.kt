/*
 * Shows the Play in-app review dialog on top of ReviewPromptBase. During construction it checks
 * Play services and the SDK level, creates a ReviewManager (the testing fake when useImpl is true)
 * and starts requestReviewFlow, whose listener later stores the ReviewInfo. showReviewPrompt
 * launches the flow with that stored ReviewInfo. Every outcome, including a missing manager or
 * ReviewInfo, ends by calling postAction and clearing the in-progress flag.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager

/**
 * @param shouldShowAppratingBlock - pass custom functions for configuring prompt display
 **/
@SuppressLint("ApplySharedPref")
class AppRatingPrompt @JvmOverloads constructor(
    appContext: Context,
    keys: Set<String>,
    useImpl: Boolean = false,
    shouldShowAppratingBlock: (Map<String, Long>) -> Boolean,
    logData: ((String, Long, String) -> Unit)? = null
) :
    ReviewPromptBase(ReviewPromptBase.create(appContext), keys, shouldShowAppratingBlock, logData) {

	//managing starts
    // the property name is used as the preference key
    var prefsLaunchAtemptCounter: Long by preferences.longPreference()

	/**
	 * Any Throwable from the availability check counts as unavailable, so construction goes on
	 * without a review manager. This is declared above reviewManager because that initializer
	 * reads it.
	 */
	private val playServicesAvailable = try {
		(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS)
	} catch (t: Throwable) {
		false
	}

    /**
     * Stays null until the asynchronous requestReviewFlow succeeds, so a prompt requested before
     * then skips the dialog. It is declared above reviewManager so its null initializer runs
     * before that block can write it.
     */
    private var reviewInfo: ReviewInfo? = null
	
    private val reviewManager: ReviewManager? = when {
		!playServicesAvailable -> {
			logInfo { "appratingInit - ReviewManager is null (isGooglePlayServicesAvailable = false)" }
			null
		}
		Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP -> {
			logInfo { "appratingInit - ReviewManager is null (SDK level is low)" }
			null
		}
		else -> {
			(if(useImpl) FakeReviewManager(appContext) else ReviewManagerFactory.create(appContext)).takeIf {
				// The manager is kept only when requestReviewFlow returns without throwing. A
				// thrown error drops the manager to null and is logged with its cause.
				val requestResult = runCatching {
					it.requestReviewFlow()
						.addOnCompleteListener {
							when {
								it.isSuccessful -> {
									reviewInfo = it.result
									logInfo { "appratingInit - init requestReviewFlow succesfull" }
								}
								else -> {
									logInfo { "appratingInit - init requestReviewFlow failed" }
								}
							}
						}
				}
				val error = requestResult.exceptionOrNull()
				if(error != null) {
					reviewInfo = null
					logErrorWithCause(error) { "appratingInit - ReviewManager crashed!" }
				}
				requestResult.getOrNull() != null
			}
		}
	}.apply {
		// Uses the outer receiver so the log tag is the prompt's class name rather than the
		// manager's.
		if(this == null) {
			this@AppRatingPrompt.logInfo { "appratingInit - ReviewManager is null (couldn't be created)." }
		}
	}
    //managing ends

    //main function to call
    private var isRequesting = false
    override fun showReviewPrompt(activity: Activity, postAction: (() -> Unit)?) {
		when {
			isRequesting -> {
				logInfo { "appratingStart - already started" }
			}
			else -> {
				// Set before any early return so that a second call while a flow is open is only
				// logged. Each exit path below clears it again.
				isRequesting = true

				// Counts every accepted call, including calls that end without a dialog because
				// the manager or ReviewInfo is missing.
				prefsLaunchAtemptCounter++

				val reviewManager = this.reviewManager
				if(reviewManager == null){
					logInfo { "appratingStart - ReviewManager is null" }
					postAction?.invoke()
					isRequesting = false
					return
				}

				val reviewInfo = this.reviewInfo
				if(reviewInfo == null){
					logInfo { "appratingStart - ReviewInfo is null" }
					postAction?.invoke()
					isRequesting = false
					return
				}

				val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
					.addOnCompleteListener {
						postAction?.invoke()
						isRequesting = false
					}

				flow.addOnSuccessListener {
					logInfo { "appratingStart - success" }
				}

				flow.addOnFailureListener {
					logInfo { "appratingStart - failure" }
				}
			}
		}

    }
    //debug
	override fun toString(): String {
		return super.toString() + ", launchAtempts=" + prefsLaunchAtemptCounter
	}
}
