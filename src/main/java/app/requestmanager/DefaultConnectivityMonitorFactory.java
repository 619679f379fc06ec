/*
 * Picks the connectivity monitor at build time: with the network-state permission granted it
 * returns a c_2 built from the context and listener, and otherwise a g_2 built with no arguments.
 */
package app.requestmanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;

import app.requestmanager.c_2;
import app.requestmanager.g_2;

/**
 * Builds a connectivity monitor based on whether or not the {@code
 * android.permission.ACCESS_NETWORK_STATE} permission is granted.
 */
public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
  private static final String TAG = "ConnectivityMonitor";
  private static final String NETWORK_PERMISSION = "android.permission.ACCESS_NETWORK_STATE";

  @Override
  @NonNull
  public ConnectivityMonitor build(
      @NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
    // The permission is checked on each build call, so a permission granted later takes effect for
    // the next monitor built.
    final boolean hasPermission =
        ContextCompat.checkSelfPermission(context, NETWORK_PERMISSION) == PackageManager.PERMISSION_GRANTED;

    // The message is only written when debug logging is enabled for this tag.
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(
          TAG,
          hasPermission
              ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor"
              : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor");
    }

    // Without the permission the listener is not passed on to the monitor.
    return hasPermission
        ? new c_2(context, listener)
        : new g_2();
  }
}
