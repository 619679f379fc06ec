package barcode;

public final class PlanarYUVLuminanceSource extends LuminanceSource {

  /**
   * Kept by reference, not copied: the reverse and the full-size getMatrix both act on the
   * caller's array.
   */
  private final byte[] data;
  private final int dataWidth;
  private final int dataHeight;
  private final int left;
  private final int top;

  /**
   * Initializes a PlanarYUVLuminanceSource, cropping it as requested.
   *
   * @param yuvData greyscale image data
   * @param dataWidth width of the image data
   * @param dataHeight  height of the image data
   * @param left     left position of crop rectangle
   * @param top      top position of crop rectangle
   * @param width      width of crop rectangle
   * @param height     height of crop rectangle
   * @param reverseHorizontal  if true, reverse the horizontal axis for mirrored image
   */
  public PlanarYUVLuminanceSource(byte[] yuvData,
                                  int dataWidth,
                                  int dataHeight,
                                  int left,
                                  int top,
                                  int width,
                                  int height,
                                  boolean reverseHorizontal) {
    super(width, height);

    // The crop must lie inside the data, e.g. left 600 plus width 100 fails against a dataWidth of
    // 640.
    if (left + width > dataWidth || top + height > dataHeight) {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    }

    this.data = yuvData;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;

    if (reverseHorizontal) {
      // Mirrors the crop rectangle in place, so the caller's buffer is changed too.
      reverseHorizontal(width, height);
    }
  }

  private void reverseHorizontal(int width, int height) {
    byte[] data = this.data;
    // Index of the crop's top-left pixel in the row-major data.
    int offset = top * dataWidth + left;
    for (int y = 0; y < height; y++) {
      // Only the left half is walked; for an odd width the centre pixel stays put. With width 5,
      // pixels 0 and 4 swap, then 1 and 3.
      int middle = offset + width / 2;
      int right = offset + width - 1;
      for (int x = offset; x < middle; x++) {
        byte temp = data[x];
        data[x] = data[right];
        data[right] = temp;
        right--;
      }
      // Steps to the same column in the next row of the full image.
      offset += dataWidth;
    }
  }

  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();
    int dataWidth = this.dataWidth;
    int dataHeight = this.dataHeight;

    // If the caller asks for the entire underlying image, skip the copy and give them the
    // original data.
    if (width == dataWidth && height == dataHeight) {
      // The backing array itself is returned, so callers must not modify it.
      return this.data;
    }

    int size = width * height;
    byte[] matrix = new byte[size];
    int inputOffset = top * dataWidth + left;

    // If the width matches the full width of the underlying data, perform a
    // single copy.
    if (width == dataWidth) {
      // When the crop spans full rows, the rows are contiguous in the data and one copy covers
      // them all.
      System.arraycopy(this.data, inputOffset, matrix, 0, size);
      return matrix;
    }

    // Otherwise copy one cropped row at a time.
    byte[] data = this.data;
    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      // Each crop row is width bytes long, but source rows are dataWidth apart.
      System.arraycopy(data, inputOffset, matrix, outputOffset, width);
      inputOffset += dataWidth;
    }
    return matrix;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    // A missing or short buffer is replaced; a longer one is reused and only its first width bytes
    // are written.
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    // E.g. top 10, left 4, dataWidth 640, y 2 gives 12 * 640 + 4 = 7684.
    int offset = (y + top) * dataWidth + left;
    System.arraycopy(data, offset, row, 0, width);
    return row;
  }
}
