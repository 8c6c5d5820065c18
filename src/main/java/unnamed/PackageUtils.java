package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;

public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * The version code of the installed package, or null when it is not installed.
     */
    @Nullable
    public static Integer getVersionCode(@NonNull Context context, @NonNull String packageName) {
        try {
            return (int) PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
