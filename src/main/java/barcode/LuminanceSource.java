package barcode;

/**
 * Abstracts bitmap implementations into a standard interface for requesting greyscale
 * luminance values.
 */
public abstract class LuminanceSource {

  private final int width;
  private final int height;

  protected LuminanceSource(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Fetches one row of luminance data from the underlying bitmap. Because Java does not have
   * an unsigned byte type, callers will have to bitwise and with 0xff for each value.
   *
   * @param y The row to fetch, 0 <= y < getHeight().
   * @param row An optional preallocated array. If null or too small, it will be ignored.
   *            Always use the returned object.
   * @return An array containing the luminance data.
   */
  public abstract byte[] getRow(int y, byte[] row);

  /**
   * Fetches luminance data for the underlying bitmap. Values should be fetched using:
   * {@code int luminance = array[y * width + x] & 0xff}
   *
   * @return A row-major 2D array of luminance values. Do not use result.length as it may be
   *         larger than width * height bytes. Do not modify the contents of the result.
   */
  public abstract byte[] getMatrix();

  /**
   * @return The width of the bitmap.
   */
  public final int getWidth() {
    return width;
  }

  /**
   * @return The height of the bitmap.
   */
  public final int getHeight() {
    return height;
  }

  /**
   * Converts luminance-based data to a string for debugging.
   *
   * @return ascii string
   */
  @Override
  public final String toString() {
    // Luminance buckets are quarters of 0 to 255: 0-63 '#', 64-127 '+', 128-191 '.', 192-255 ' '.
    int width = this.width;
    byte[] row = new byte[width];
    // One extra char per row for the trailing newline, e.g. 3 rows of 4 give capacity 15.
    StringBuilder result = new StringBuilder(height * (width + 1));
    for (int y = 0; y < height; y++) {
      // The buffer is reused, but getRow may hand back a different array, so the returned one must
      // be kept.
      row = getRow(y, row);
      for (int x = 0; x < this.width; x++) {
        // Masking turns signed bytes back into 0 to 255, so 0x80 and above do not read as
        // negative.
        int luminance = row[x] & 0xFF;
        result.append((char) (
            luminance < 0x40
                ? '#'
                : luminance < 0x80
                    ? '+'
                    : luminance < 0xC0
                        ? '.'
                        : ' '));
      }
      result.append('\n');
    }
    return result.toString();
  }

}
