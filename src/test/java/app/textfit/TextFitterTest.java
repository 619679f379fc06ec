/*
 * Checks that TextFitter picks the largest paint size at which its text's measured bounds fit a
 * width-by-height box, and that a box too small for any text leaves the size at 1.
 */
package app.textfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextFitterTest {

    /**
     * Sets the size on the fitted paint itself before measuring the whole string, so after the
     * call the paint keeps the size passed here, not the fitted one.
     */
    private static Rect boundsAt(FittedText fitted, float size) {
        Rect bounds = new Rect();
        fitted.paint.setTextSize(size);
        fitted.paint.getTextBounds(fitted.text, 0, fitted.text.length(), bounds);
        return bounds;
    }

    @Test
    public void textShrinksToTheLargestSizeThatFits() {
        FittedText fitted = new TextFitter(40, 40, "WWWWWW").fitToSize();
        float size = fitted.paint.getTextSize();

        Rect fits = boundsAt(fitted, size);
        assertTrue(fits.width() <= 40 && fits.height() <= 40);
        // The size is only shown to be largest in steps of one, since fractional sizes between
        // size and size + 1 are not tried.
        Rect larger = boundsAt(fitted, size + 1);
        assertTrue(larger.width() > 40 || larger.height() > 40);
    }

    @Test
    public void aBoxTooSmallKeepsSizeOne() {
        // A delta of 0 requires exactly 1, not merely something close to it.
        assertEquals(1f, new TextFitter(1, 1, "WWWW").fitToSize().paint.getTextSize(), 0f);
    }
}
