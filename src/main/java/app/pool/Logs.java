/*
 * Logging entry points whose bodies are empty, so every call here does nothing.
 */
package app.pool;

public abstract class Logs {

  public static void logInfo(String m) {
  }

  public static void logValue(String message, Object value) {
  }

  public static void logFormat(String format, Object arg1, Object arg2, Object obj) {
  }

  public static void logReset() {
  }
}
