/*
 * Checks the container that stacks UI blocks as child views: separators that follow a block's
 * visibility, blocks docked to the bottom, row reuse by block class, a recycler that hands back
 * blocks once their views are detached, and clearing a click listener. Each test builds a fresh
 * MainActivity, not set up, to inflate blocks with.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.analytics.AnalyticsAction;
import app.resources2.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class UIBlocksContainerTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).get();
    }

    /**
     * Reads a section title block's text from its inflated view.
     */
    private static String titleOf(UIBListSectionTitle block) {
        return ((TextView) block.getInflatedView().findViewById(ResourceIds.uib_list_section_title_title_text_content)).getText().toString();
    }

    @Test
    public void aSeparatorAddedAfterABlockIsHiddenWithIt() {
        UIBlocksContainer container = new UIBlocksContainer(activity);
        // Asking for a separator after the block adds a second child view.
        UIBDescription description = container.addUIBlockItem(activity, UIBDescription.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true));

        assertEquals(2, container.getChildCount());
        // Hiding the block also sets its separator to GONE.
        description.setVisible(false);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
        assertEquals(View.GONE, container.getChildAt(1).getVisibility());
    }

    @Test
    public void dockedBlocksStayBelowTheBlocksAddedAfterThem() {
        UIBlocksContainer container = new UIBlocksContainer(activity);
        // The button is docked to the bottom before the description is added.
        UIBButton button = container.addUIBlockItem(activity, UIBButton.class, new UIBlocksContainer.UIBAddParams().setBottomDocked(true));
        UIBDescription description = container.addUIBlockItem(activity, UIBDescription.class);

        // The later description still comes first and the docked button last.
        assertEquals(0, container.indexOfChild(description.getInflatedView()));
        assertEquals(container.getChildCount() - 1, container.indexOfChild(button.getInflatedView()));

        // Clearing removes every child, the docked one included.
        container.clearContent();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void aListRowReusesItsBlockOnlyForTheSameBlockClass() {
        UIBListSectionTitle first = UIBlocksContainer.getAsViewHolder(activity, new UIBListSectionTitle.Params(activity).setTitleText("A"), null);
        // Offering the first block's view for reuse with the same Params class returns the same
        // block object, set to the new title.
        UIBListSectionTitle reused = UIBlocksContainer.getAsViewHolder(activity, new UIBListSectionTitle.Params(activity).setTitleText("B"), first.getInflatedView());

        assertSame(first, reused);
        assertEquals("B", titleOf(reused));

        // A different block class gets a new view even when an existing one is offered.
        UIBDescription other = UIBlocksContainer.getAsViewHolder(activity, UIBDescription.class, first.getInflatedView());
        assertNotSame(first.getInflatedView(), other.getInflatedView());
    }

    @Test
    public void theRecyclerHandsOutOnlyBlocksThatAreNoLongerShown() {
        // The recycler hands out a cached block only when its view has no parent.
        UIBlockRecycler recycler = new UIBlockRecycler();
        LinearLayout parent = new LinearLayout(activity);

        UIBListEmptySection first = recycler.createUIBlock(activity, new UIBListEmptySection.Params(activity));
        parent.addView(first.getInflatedView());
        // The first block is still in a parent, so a new one is made.
        UIBListEmptySection second = recycler.createUIBlock(activity, new UIBListEmptySection.Params(activity));
        assertNotSame(first, second);

        parent.removeAllViews();
        // Once detached, the first block comes back for the same Params class.
        assertSame(first, recycler.createUIBlock(activity, new UIBListEmptySection.Params(activity)));
    }

    @Test
    public void clearingTheClickListenerMakesTheBlockUnclickableAgain() {
        // Setting a click listener through the params makes the view clickable.
        UIBDescription description = UIBlocksContainer.createUIBlock(activity, UIBDescription.class);
        description.setParams(new UIBDescription.Params(activity).setText("text")
                .setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
                    @Override
                    public void onClickImpl(View v, ActionCallback callback) {
                    }
                }));
        assertTrue(description.getInflatedView().isClickable());

        // New params with no listener turn clickability off again, so a block that had a listener
        // does not stay clickable.
        description.setParams(new UIBDescription.Params(activity).setText("text"));
        assertFalse(description.getInflatedView().isClickable());
    }
}
