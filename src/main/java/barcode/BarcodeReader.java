/*
 * Base for readers bound to one LuminanceSource fixed at construction; subclasses implement
 * decode, returning a BitMatrix or throwing ReaderException.
 */
package barcode;

import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;

public abstract class BarcodeReader {

  private final LuminanceSource source;

  protected BarcodeReader(LuminanceSource source) {
    this.source = source;
  }

  public final LuminanceSource getSource() {
    return source;
  }

  public abstract BitMatrix decode() throws ReaderException;
}
