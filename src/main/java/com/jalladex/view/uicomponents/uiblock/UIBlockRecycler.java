package com.jalladex.view.uicomponents.uiblock;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.controller.mainactivity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the blocks it has built so that a block rebuilding its children can reuse them. A kept
 * block is free again once its view has been taken out of its parent (callers clear their
 * container before asking for blocks), and it is handed out only for params of its own block
 * class.
 */
@SuppressWarnings("rawtypes")
public final class UIBlockRecycler {

	@NonNull
	private final List<AbstractUIB> createdBlocks = new ArrayList<>();

	@UiThread
	@NonNull
	@SuppressWarnings("unchecked")
	public <B extends AbstractUIB> B createUIBlock(@NonNull MainActivity activity, @NonNull AbstractUIBParams<B> params) {
		Class<B> uibClass = UIBlocksContainer.getUIBClassOfParams(params.getClass());

		for (AbstractUIB block : createdBlocks) {
			if (block.getClass() == uibClass && block.getInflatedView().getParent() == null) {
				block.setParams(params);
				return (B) block;
			}
		}

		B block = UIBlocksContainer.createUIBlock(activity, params);
		createdBlocks.add(block);
		return block;
	}
}
