/*
 * Maps block params classes to RecyclerView view types and back, builds a block view holder for
 * each type, and binds params and click callbacks for the two adapters in this package. The view
 * type of a class is its index in viewTypes plus one. With {A, B}, A gives 1 and B gives 2, and
 * createViewHolder(2) builds a block for B.
 */
package com.jalladex.view.uicomponents;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemCallback;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

final class BlockAdapterDelegate {
	private final MainActivity activity;
	private final Class[] viewTypes;

	BlockAdapterDelegate(MainActivity activity, Class[] viewTypes) {
		this.activity = activity;
		this.viewTypes = viewTypes;
	}

	/**
	 * Scans linearly for the class at index viewType minus one. A type of 0, a negative type, or
	 * one above the array length gives null.
	 */
	private Class getViewTypeClass(int viewType) {
		Class paramsClass = null;

		for (int i = 0; i < viewTypes.length; i++) {
			if (viewType == i + 1) {
				paramsClass = viewTypes[i];
				break;
			}
		}

		return paramsClass;
	}

	void bindClickListener(ItemCallback itemCallback, AbstractUIBParams item) {
		// A null item, a null callback, or a callback that doesn't accept the item leaves the
		// item's click listener unchanged.
		if (item == null || itemCallback == null || !itemCallback.accepts(item)) {
			return;
		}

		ClickListener clickListener = new ClickListener(itemCallback.resourceSource) {
			@Override
			public void onClickImpl(View view, final ActionCallback actionCallback) {
				itemCallback.onResult(item, actionCallback);
			}
		};
		item.setOnClickListener(clickListener);
	}

	int getViewType(Class cls) {
		for (int i = 0; i < viewTypes.length; i++) {
			if (viewTypes[i] == cls) {
				return i + 1;
			}
		}

		Log.w("UIBlockRVAdapter", "WARNING: Could not determine view type for " + cls + ". This class was not passed to the constructor of the adapter. The adapter will attempt to replace it with an UIBListEmptySection.Params as a fallback, but this means the item will not display.");

		// An unlisted class gets its hash code as its type. createViewHolder looks that up like
		// any other type and falls back to an UIBListEmptySection.Params block when no index
		// matches.
		return cls.hashCode();
	}

	int getItemViewType(AbstractUIBParams item) {
		// A null item gets type 0, which also falls back to the empty section block.
		return item == null ? 0 : getViewType(item.getClass());
	}

	void bindParams(RecyclerView.ViewHolder holder, AbstractUIBParams item) {
		if (item != null) {
			try {
				//Holders are created by createViewHolder, so they are UIBlockViewHolder instances
				((UIBlockViewHolder) holder).blockView.setParams(item);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	RecyclerView.ViewHolder createViewHolder(int viewType) {
		Class paramsClass = getViewTypeClass(viewType);

		if (paramsClass == null) {//Fallback
			paramsClass = UIBListEmptySection.Params.class;
		}

		return new UIBlockViewHolder(UIBlocksContainer.createUIBlockFromParamsClass(activity, paramsClass));
	}
}
