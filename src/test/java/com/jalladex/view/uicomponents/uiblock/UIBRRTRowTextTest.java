/*
 * Checks that a rich text row's child runs are joined into one spanned string on the block's text
 * view, each run carrying its own size and bold spans over its own range.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ResourceIds;

/**
 * The mdpi qualifier fixes the screen density for the sizes checked below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "mdpi")
public class UIBRRTRowTextTest {

    @Test
    public void spansAreLaidEndToEndWithTheirSizesKeptWithinBounds() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // The first run asks for size 60 and bold, the second for size 4 and no style.
        RRTRow row = new RRTRow(new JSONObject("{\"type\":\"text\",\"content\":{\"children\":["
                + "{\"type\":\"text\",\"text\":\"Hi \",\"text_size\":60,\"is_bold\":true},"
                + "{\"type\":\"text\",\"text\":\"there\",\"text_size\":4}]}}"));

        UIBRRTRowText block = new UIBRRTRowText(activity);
        block.setParams(new UIBRRTRowText.Params(activity).setTextContent(row));

        Spanned text = (Spanned) ((TextView) block.getInflatedView().findViewById(ResourceIds.uib_rrt_row_text_view)).getText();
        assertEquals("Hi there", text.toString());
        AbsoluteSizeSpan[] firstSizes = text.getSpans(0, 3, AbsoluteSizeSpan.class);
        // Size 60 is brought down to 40, and its span ends at 3, the end of "Hi ".
        assertEquals(40, firstSizes[0].getSize());
        assertEquals(3, text.getSpanEnd(firstSizes[0]));
        // Size 4 is raised to 8 over "there", characters 3 to 8.
        assertEquals(8, text.getSpans(3, 8, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(Typeface.BOLD, text.getSpans(0, 3, StyleSpan.class)[0].getStyle());
        // No bold span reaches into the second run.
        assertEquals(0, text.getSpans(3, 8, StyleSpan.class).length);
    }
}
