/*
 * Renders a form question as a column of selectable buttons, one per content item, and keeps the
 * set of chosen item ids. applyFormBlockImpl rebuilds the buttons from the block and remembers
 * each button with its Params by item id. Each click listener updates the shared selection set and
 * then re-applies Params to only the buttons whose state changed.
 * getValidatedUserFormBlockResponseData later reports that same set, so a selection survives until
 * the block is answered.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.FormBlockContent;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import tuple.SimplePair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UIBFormBlockMultiChoice extends AbstractUIBFormBlock<UIBFormBlockMultiChoice.Params> {
	
	/**
	 * Set from the block type on each apply and read by every click listener, so all buttons of
	 * one block follow the same mode.
	 */
	private boolean isSingleSelection;
	
	/**
	 * Ids of the currently chosen items, shared by the click listeners, button creation and the
	 * response; buttons built later start selected when their id is already in it.
	 */
	@NonNull
	private final Set<Long> currentlySelectedItemIds = new HashSet<>();
	private UIBlocksContainer mainContainer;
	/**
	 * Lets a click restyle only the affected buttons by re-applying their kept Params instead of
	 * rebuilding the list.
	 */
	private final Map<Long, SimplePair<UIBSelectableButton, UIBSelectableButton.Params>> itemIdToSelectableButton = new HashMap<>();
	
	public UIBFormBlockMultiChoice(@NonNull Context context) {
		super(context);
	}
	
	/**
	 * Ids with no registered button are ignored, so stale ids in the selection set cause no error.
	 */
	private void markItemSelected(long itemId, boolean isSelected) {
		SimplePair<UIBSelectableButton, UIBSelectableButton.Params> uibSelectableButtonParamsPair = itemIdToSelectableButton.get(itemId);
		if (uibSelectableButtonParamsPair == null) {
			return;
		}
		
		uibSelectableButtonParamsPair.getFirst().applyParams(uibSelectableButtonParamsPair.getSecond().setSelected(isSelected));
	}
	
	/**
	 * Only restyles the buttons; the caller still owns and clears the set itself.
	 */
	private void markItemsUnSelected(@NonNull Set<Long> itemIds) {
		for (Long itemId : itemIds) {
			markItemSelected(itemId, false);
		}
	}

	@Override
	protected void applyFormBlockImpl(@NonNull MainActivityController controller, @NonNull FormBlock formBlock) {
		// Block type 1 gives radio-style single selection; any other type gives checkboxes.
		isSingleSelection = formBlock.block_type == 1;
		
		mainContainer.clearContent();
		
		// Spacers of 12 dip go only between buttons, never before the first one, so n items give n
		// - 1 spacers.
		boolean isFirst = true;
		
		for (FormBlockContent formBlockContent : formBlock.form_block_content_list) {
			if (isFirst) {
				isFirst = false;
			} else {
				mainContainer.addUIBlockItem(controller.getActivity(), new UIBListEmptySection.Params(controller.getActivity()).setSectionHeightDip(12));
			}
			
			UIBSelectableButton.Params uibSelectableButtonParams = (UIBSelectableButton.Params) new UIBSelectableButton.Params(controller.getActivity())
					.setText(formBlockContent.text)
					.setSelected(currentlySelectedItemIds.contains(formBlockContent.id))
					.setSelectableButtonStyle(isSingleSelection ? UIBSelectableButton.UIBSelectableButtonStyle.RADIOBUTTON : UIBSelectableButton.UIBSelectableButtonStyle.CHECKBOX)
					.setTextGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT)
					.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, @NonNull ActionCallback actionCallback) {
							// In single mode, clicking the already chosen item does nothing, so a
							// radio choice can be changed but not cleared; e.g. with {7} chosen, a
							// click on 9 unmarks 7, leaves {9} and marks 9.
							if (isSingleSelection) {
								if (!currentlySelectedItemIds.contains(formBlockContent.id)) {
									// Buttons must be unmarked before the clear, because
									// afterwards the set no longer holds the ids to unmark.
									markItemsUnSelected(currentlySelectedItemIds);
									currentlySelectedItemIds.clear();
									currentlySelectedItemIds.add(formBlockContent.id);
									markItemSelected(formBlockContent.id, true);
								}
							} else {
								// In checkbox mode each click toggles just its own id.
								if (currentlySelectedItemIds.contains(formBlockContent.id)) {
									currentlySelectedItemIds.remove(formBlockContent.id);
									markItemSelected(formBlockContent.id, false);
								} else {
									currentlySelectedItemIds.add(formBlockContent.id);
									markItemSelected(formBlockContent.id, true);
								}
							}
							
							// Reports after every click whether the selection is now empty.
							fireUserInputState(currentlySelectedItemIds.isEmpty());
							// Passes the clicked item id to the click callback for the
							// ROW_SELECTION action.
							actionCallback.executeWithExtra(formBlockContent.id);
						}
					});
			
			UIBSelectableButton uibSelectableButton = mainContainer.addUIBlockItem(controller.getActivity(), uibSelectableButtonParams);
			
			// Replaces any earlier entry for the same id, so the map points at the buttons of the
			// latest apply.
			itemIdToSelectableButton.put(formBlockContent.id, new SimplePair<UIBSelectableButton, UIBSelectableButton.Params>(uibSelectableButton, uibSelectableButtonParams));
		}
	}

	@Override
	protected int getSubLayoutResId() {
		return LayoutIds.uib_form_block_multi_choice;
	}
	
	@Override
	void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock, @NonNull final NullableResultCallback<FormBlockResponse> callback) {
		final MainActivityController controller = MainActivityController.getController(this.context);
		// Without a controller for this context the block yields a null response and no answer.
		if (controller == null) {
			callback.result(null);
			return;
		}
		
		// The response carries the live selection set, including an empty one.
		callback.result(new FormBlockResponse(formBlock.id, currentlySelectedItemIds));
	}
	
	@Override
	protected void initSubView(View view) {
		mainContainer = view.findViewById(ResourceIds.uib_form_block_multi_choice_container);
	}
	
	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockMultiChoice> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
}
