/*
 * Checks UiUtils on small fixed inputs: color parsing with its fallbacks, alpha replacement, badge
 * text and highlighting of matches.
 */
package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    @Test
    public void colorsParseWithOrWithoutHashAndFallBack() {
        // Six hex digits, with or without '#', parse to an opaque color (alpha 0xFF); a name like
        // "red" or an empty string does not parse, giving the fallback or null.
        assertEquals(Integer.valueOf(0xFFFF0000), UiUtils.parseColor("ff0000"));
        assertEquals(Integer.valueOf(0xFF00FF00), UiUtils.parseColor("#00ff00"));
        assertEquals(Integer.valueOf(Color.WHITE), UiUtils.parseColorOr("red", Color.WHITE));
        assertNull(UiUtils.parseColor(""));
        // The factor replaces the alpha instead of scaling it: 0.5 × 255 gives 0x7F, and 3, above
        // 1, still gives 0xFF even from an alpha of 0.
        assertEquals(0x7F112233, UiUtils.setColorAlpha(0xFF112233, 0.5f));
        assertEquals(0xFF112233, UiUtils.setColorAlpha(0x00112233, 3f));
    }

    @Test
    public void badgeCountsAboveNineCollapse() {
        assertEquals("9", UiUtils.formatBadgeCount(9));
        assertEquals("9+", UiUtils.formatBadgeCount(10));
    }

    @Test
    public void highlightMarksEveryNonOverlappingMatchOrOnlyTheFirst() {
        // In "aaa baa" the non-overlapping matches of "aa" start at 0 and 5, giving two spans; the
        // match at 1 overlaps the first and is skipped.
        Spanned all = UiUtils.highlightAll("aaa baa", Color.RED, "aa");
        assertEquals(2, all.getSpans(0, all.length(), ForegroundColorSpan.class).length);
        // With the flag set to true, only the first match, at index 0, is marked.
        Spanned first = UiUtils.highlightMatches("aaa baa", Color.RED, true, "aa");
        ForegroundColorSpan[] spans = first.getSpans(0, first.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, first.getSpanStart(spans[0]));
    }
}
