/*
 * Checks and requests the read and write external storage permissions for a fragment.
 * ensureStoragePermissions returns true only when both are already granted or the platform is
 * LOLLIPOP_MR1 or older. Otherwise it starts a request, possibly after a rationale dialog, and
 * returns false, so the caller learns the outcome later through the fragment's permission
 * callback.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melviria.creaturesofearthfree.R
import unnamed.DialogHelper.showDialog

object StoragePermissions {
    val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmStatic
    fun Fragment.requestStoragePermissions(requestCode: Int) {
        requestPermissionsSafely(requestCode)
    }

    @JvmStatic
    fun ensureStoragePermissions(
        fragment: Fragment,
        permissionRequestCode: Int
    ): Boolean {
        // Before runtime permissions, installation granted both.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) return true

        // When the host fragment has no context, the answer is false and nothing is requested.
        val context = fragment.getHostFragment()?.context ?: return false

        val canRead = hasReadStoragePermission(context)
        val canWrite = hasWriteStoragePermission(context)

        if (canRead && canWrite) return true

        // With one of the two granted, both are requested again at once; with neither, the
        // rationale comes first when the system asks for it.
        if (canRead || canWrite) {
            fragment.requestPermissionsSafely(permissionRequestCode)
        } else {
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The request follows only if the dialog's positive button is chosen.
                showStoragePermissionRationale(context) {
                    fragment.requestStoragePermissions(permissionRequestCode)
                }
            } else {
                fragment.requestPermissionsSafely(permissionRequestCode)
            }
        }

        return false
    }

    // The outermost fragment holding this one, or this fragment when it is not nested.
    private fun Fragment.getHostFragment(): Fragment? = parentFragment?.getHostFragment() ?: this

    @JvmStatic
    private fun Fragment.requestPermissionsSafely(requestCode: Int) {
        // Also covers direct callers of requestStoragePermissions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) return

        requestPermissions(storagePermissions, requestCode)
    }

    fun hasReadStoragePermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    fun hasWriteStoragePermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    private fun showStoragePermissionRationale(
        context: Context,
        onConfirm: () -> Unit
    ) {
        context.showDialog(
            R.string.permission_read_write_message,
            R.string.permission_read_write_title,
            onPositive = onConfirm)
    }
}
