package barcode;

import common.Result;

public abstract class BarcodeReader {

  /**
   * Fixed at construction; subclasses decode from this source.
   */
  private final LuminanceSource source;

  protected BarcodeReader(LuminanceSource source) {
    this.source = source;
  }

  public final LuminanceSource getSource() {
    return source;
  }

  /**
   * Failure to decode is signalled by ReaderException.
   */
  public abstract Result decode() throws ReaderException;
}
