/*
 * Checks that a block adapter turns the Params classes it is built with into view types and builds
 * the matching block for each type. Types count from 1 in the order the classes are passed, so the
 * second listed class, the description, is type 2.
 */
package com.jalladex.view.uicomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockAdapterDelegateTest {

    @Test
    public void listedParamsClassesGetTheirOwnBlockAndOthersAnEmptySection() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        BlockRecyclerAdapter adapter = new BlockRecyclerAdapter(activity, UIBListSectionTitle.Params.class, UIBDescription.Params.class);

        assertEquals(2, adapter.getViewType(UIBDescription.Params.class));
        assertTrue(((UIBlockViewHolder) adapter.createSectionHolder(null, 1)).blockView instanceof UIBListSectionTitle);
        assertTrue(((UIBlockViewHolder) adapter.createSectionHolder(null, 2)).blockView instanceof UIBDescription);

        // A Params class not given to the constructor still gets a view type, but its holder falls
        // back to an empty-section block.
        int unlisted = adapter.getViewType(UIBListEmptySection.Params.class);
        assertTrue(((UIBlockViewHolder) adapter.createSectionHolder(null, unlisted)).blockView instanceof UIBListEmptySection);
    }
}
