package app.requestmanager;

import android.content.Context;

import androidx.annotation.NonNull;

import app.requestmanager.a_2;

/** A factory for building connectivity monitors. */
public interface ConnectivityMonitorFactory {
  /**
   * Both arguments must be non-null; the monitor is chosen by the implementation.
   */
  a_2 build(
      @NonNull Context context, @NonNull a_2.a_3 listener);
}
