package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>Encapsulates the result of decoding a barcode within an image.</p>
 */
public final class Result {

  private final String text;
  private final byte[] rawBytes;
  private ResultPoint[] resultPoints;
  private final BarcodeFormat format;
  /**
   * Stays null until the first putMetadata call.
   */
  private Map metadata;
  private final long timestamp;

  public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
    // Stamped with the current wall-clock time in milliseconds.
    this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
  }

  public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format,
                long timestamp) {
    this.text = text;
    this.rawBytes = rawBytes;
    this.resultPoints = resultPoints;
    this.format = format;
    this.metadata = null;
    this.timestamp = timestamp;
  }

  /**
   * @return points related to the barcode in the image
   */
  public ResultPoint[] getResultPoints() {
    return resultPoints;
  }

  /**
   * @return raw text encoded by the barcode
   */
  public String getText() {
    return text;
  }

  /**
   * <p>Associates the given metadata type with the given value.</p>
   *
   * @param type metadata type
   * @param value metadata value
   */
  public void putMetadata(ResultMetadataType type, Object value) {
    if (metadata == null) {
      // Created lazily, keyed by the enum type.
      metadata = new EnumMap(ResultMetadataType.class);
    }
    // A second value for the same type replaces the first.
    metadata.put(type, value);
  }

  @Override
  public String toString() {
    // Only the decoded text, which is null if the text was null.
    return text;
  }

}
