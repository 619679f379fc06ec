/*
 * Checks that AdaptiveTextSizeTextView draws longer text at a smaller size within the same 100 by
 * 40 pixel bounds. It renders onto a canvas that records the paint size of drawText calls instead
 * of drawing them.
 */
package com.jalladex.androidutils.view.uicomponents;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptiveTextSizeTextViewTest {

    /** The size the view draws its own copy of the text at. */
    private static float drawnSize(AdaptiveTextSizeTextView view) {
        // A one-element array lets the anonymous Canvas hand the size back. It keeps the last
        // drawText(String, float, float, Paint) call's size, and stays 0 if no such call happens.
        float[] size = new float[1];
        view.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                size[0] = paint.getTextSize();
            }
        });
        return size[0];
    }

    @Test
    public void longerTextOnTheSameViewIsDrawnSmaller() {
        AdaptiveTextSizeTextView view = new AdaptiveTextSizeTextView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
        // Laying out gives the view real 100 by 40 bounds; the fitted size depends on them.
        view.layout(0, 0, 100, 40);
        view.setText("Hi");
        float shortSize = drawnSize(view);

        // The same laid-out view is reused, so only the text changes between the two sizes.
        view.setText("Room 204, Science Building, second floor");
        assertTrue(drawnSize(view) < shortSize);
    }
}
