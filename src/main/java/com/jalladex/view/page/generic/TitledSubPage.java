/*
 * Overlay page with a fixed layout that slides in from the bottom, holding its content in a block
 * container. initSubComponents adds a title block from getTitleString, then the subclass blocks,
 * then looks up the wait views and calls onSubComponentsReady.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import ui.theme.ViewPadding;
import app.format.UiUtils;

import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public abstract class TitledSubPage extends OverlaySubPage {
	
	/*waitView*/
	protected View waitView;
	protected View waitBackground;
	
	public TitledSubPage(MainViewController controller) {
		super(controller);
	}
	
	@Override
	protected final int getSubLayoutID() {
		return LayoutIds.titled_sub_page;
	}

	@Override
	protected final AnimationPolicy getSubViewAnimationPolicy() {
		return AnimationPolicy.SLIDE_FROM_BOTTOM;
	}

	protected abstract void addContentBlocks(UIBlocksContainer blocksContainer);
	
	@Override
	protected final void initSubComponents(View parentView) {
		//get the container
		UIBlocksContainer uibContainer = (UIBlocksContainer)parentView.findViewById(ResourceIds.uib_container);
		
		//add the title
		uibContainer.addUIBlockItem(
				controller.getActivity(), 
				new UIBTitle.Params(controller.getActivity())
				.setText(getTitleString())
				.setTextSizeSP(18)
				.setPaddingValues(new ViewPadding(32, 0, 32, 0)));
		
		//add the additional content blocks
		addContentBlocks(uibContainer);

		// wait view
		waitView = parentView.findViewById(ResourceIds.wait_view);
		// The wait views are found only after addContentBlocks, so they are still null while the
		// subclass blocks are added; the wait view is made clickable so it takes taps while shown.
		UiUtils.makeClickable(waitView);
		waitBackground = parentView.findViewById(ResourceIds.wait_background);

		// Hook that runs once every block and wait view is in place.
		onSubComponentsReady();
	}
	
	protected void onSubComponentsReady() {
		// to override
	}

	
	
}
