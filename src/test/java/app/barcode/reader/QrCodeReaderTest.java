/*
 * Builds QR images in memory and checks QrCodeReader's three paths. With the PURE_BARCODE hint
 * present, the code is sampled directly and the result carries no corner points. With no hints,
 * the reader must locate the code itself and reports at least three points. A blank image under
 * the hint is expected to throw NotFoundException. encode produces a bare module matrix at
 * error-correction level H, and image scales it up and pads it with white before wrapping it for
 * the reader.
 */
package app.barcode.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;

/**
 * QR reading: a pure image is sampled module by module, a photo-like one goes through the
 * finder-pattern detector, and an image with no code is rejected.
 */
public class QrCodeReaderTest {

    /**
     * Draws each module as a scale-by-scale square inside a white frame of border pixels on every
     * side; for example, a 21-module matrix at scale 4 with border 12 gives a 21*4+24 = 108 pixel
     * square.
     */
    private static BinaryBitmap image(BitMatrix code, int scale, int border) {
        int size = code.getWidth() * scale + 2 * border;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Inside the left or top border the difference is negative, and Java's division
                // rounds it toward zero, so (-1)/4 gives module 0; only the x >= border and y >=
                // border checks below keep those pixels white.
                int mx = (x - border) / scale;
                int my = (y - border) / scale;
                boolean black = x >= border && y >= border && mx < code.getWidth() && my < code.getHeight() && code.get(mx, my);
                // Opaque ARGB black or white; RGBLuminanceSource turns them into luminance for the
                // binarizer.
                pixels[y * size + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));
    }

    /**
     * MARGIN 0 leaves no quiet zone in the matrix, so image's border is the only white space
     * around the code, and width and height 0 make the writer return one pixel per module.
     */
    private static BitMatrix encode(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
    }

    @Test
    public void pureImageIsSampledWithoutCornerPoints() throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only the key matters, not its value.
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.FALSE);

        Result result = new QrCodeReader().decode(image(encode("campus-checkin:42"), 4, 12), hints);

        assertEquals("campus-checkin:42", result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
        // The pure path reports no corner points, so an empty array shows the finder-pattern
        // detector was not used.
        assertEquals(0, result.getResultPoints().length);
        // The level comes back in the metadata as the string "H", matching the level set in
        // encode.
        assertEquals("H", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test
    public void withoutHintsTheDetectorFindsTheCode() throws Exception {
        // Null hints leave the reader to find the code; a 40-pixel border at scale 5 gives eight
        // modules of white around it.
        Result result = new QrCodeReader().decode(image(encode("https://campus.example/e/7"), 5, 40), null);

        assertEquals("https://campus.example/e/7", result.getText());
        // The detector reports at least the three finder-pattern centres.
        assertTrue(result.getResultPoints().length >= 3);
    }

    @Test(expected = NotFoundException.class)
    public void blankPureImageIsRejected() throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        // An all-white 21-by-21 matrix draws no dark pixel, so there is nothing to decode even in
        // pure mode.
        new QrCodeReader().decode(image(new BitMatrix(21), 4, 12), hints);
    }
}
