/*
 * Forwards package and permission lookups to the PackageManager of the stored context. Each method
 * fetches the manager anew from the context and returns its answer unchanged.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageQueryHelper {
    protected final Context context;

    public PackageQueryHelper(Context context) {
        this.context = context;
    }

    public int checkPermission(String permission, String packageName) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the named package.
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with no flags first, so an unknown package throws
        // NameNotFoundException before any label is read.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
