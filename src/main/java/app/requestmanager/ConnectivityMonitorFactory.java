/*
 * Declares the single method through which a connectivity monitor is built for a context and a
 * listener.
 */
package app.requestmanager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.ConnectivityMonitor;

/** A factory for building connectivity monitors. */
public interface ConnectivityMonitorFactory {
  ConnectivityMonitor build(
      @NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener);
}
