package barcode;

public final class FormatException extends ReaderRuntimeException {

  /**
   * Reused instance, so routine decode failures do not build a stack trace on every throw.
   */
  private static final FormatException INSTANCE = new FormatException();
  static {
    // Cleared once here, since the creation site is not where it is thrown.
    INSTANCE.setStackTrace(ReaderRuntimeException.emptyStackTrace);
  }

  private FormatException() {
  }

  /**
  * @return the shared instance, or a new one when stack traces are enabled
  */
  public static FormatException getInstance() {
    return isStackTrace
        ? new FormatException()
        : INSTANCE;
  }

}
