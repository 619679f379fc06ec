/*
 * Reports whether the app runs as an instant app, caching the answer for one application context
 * under the class lock.
 */
package app.device;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantAppChecker {
    private static Context cachedContext;
    private static Boolean cachedResult;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        Context previousContext = cachedContext;
        // The cached answer is reused only when it was computed for this same application context;
        // any other context recomputes it.
        if (previousContext != null && cachedResult != null && previousContext == applicationContext) {
            return cachedResult.booleanValue();
        }
        cachedResult = null;
        if (PlatformVersion.isAtLeastO()) {
            cachedResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
        } else {
            try {
                // Before API 26 there is no package manager query, so the result is true exactly
                // when this runtime class can be loaded.
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = Boolean.TRUE;
            } catch (ClassNotFoundException unused) {
                cachedResult = Boolean.FALSE;
            }
        }
        cachedContext = applicationContext;
        return cachedResult.booleanValue();
    }
}
