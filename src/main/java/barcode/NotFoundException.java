package barcode;

public final class NotFoundException extends ReaderRuntimeException {

  /**
   * One preallocated instance is reused, so a throw does not capture a fresh stack trace each
   * time.
   */
  private static final NotFoundException INSTANCE = new NotFoundException();
  static {
    // The shared instance carries the empty trace, because its creation site says nothing about
    // where it is thrown.
    INSTANCE.setStackTrace(ReaderRuntimeException.emptyStackTrace);
  }

  private NotFoundException() {
  }

  /**
  * @return the shared instance, or a new one when stack traces are enabled
  */
  public static NotFoundException getInstance() {
    return isStackTrace
        ? new NotFoundException()
        : INSTANCE;
  }

}
