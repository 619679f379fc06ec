/*
 * Checks how a grid menu splits five options into rows of equally wide tiles on a 320dp mdpi
 * screen, where one dp is one pixel.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.controller.mainactivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class UIBGridMenuTest {

    @Test
    public void optionsFillRowsOfEqualTilesAndTheLastRowIsPadded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        List<AbstractUIBGridMenuOption.Params> options = new ArrayList<>();
        for (String text : new String[] {"A", "B", "C", "D", "E"}) {
            options.add(new UIBGridMenuOption.Params(activity).setText(text));
        }
        UIBGridMenu.GridMenuParams params = new UIBGridMenu.GridMenuParams(activity);
        params.setMenuContent(options);

        // 320px less 2 x 9px outer spacing holds two 108px tiles but not three.
        List<UIBGridMenuRow.Params> rows = UIBGridMenu.createRowParamsList(activity, params);

        // Five options at two per row give three rows.
        assertEquals(3, rows.size());
        assertEquals(2, rows.get(2).menuEntries.size());
        // The last row is padded to two entries, with null in the empty place.
        assertNull(rows.get(2).menuEntries.get(1));
        // Two tiles would be 149px wide, capped at the 140px maximum.
        assertEquals(140, rows.get(0).tileWidth);
        assertTrue(rows.get(0).shouldUseEvenPadding);
    }
}
