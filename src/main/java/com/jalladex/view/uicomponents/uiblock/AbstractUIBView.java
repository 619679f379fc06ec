/*
 * Lets a UI block be placed directly in an XML layout by wrapping it in a FrameLayout. At
 * construction it resolves the activity controller, creates the block whose class is the second
 * type argument, and adds its inflated view as the only child. If layout attributes are present
 * and a subclass supplies a styleable array, params are created reflectively, filled from those
 * attributes and applied. Without a controller, no block is created and setParams does nothing.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.content.MainActivityController;

import app.json.CommonUtils;

public abstract class AbstractUIBView<P extends AbstractUIBParams<B>, B extends AbstractUIB<P>> extends FrameLayout {

	@Nullable
	B uiBlock;

	public AbstractUIBView(Context context) {
		super(context);
		initUIB(null);
	}

	public AbstractUIBView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initUIB(attrs);
	}

	/**
	 * Creates params by calling the first public constructor of the params class with the
	 * activity. Any failure, such as a constructor whose signature does not match, prints the
	 * stack trace and returns null, and the attributes are then skipped.
	 */
	@Nullable
	private P buildParams() {
		MainActivityController controller = MainActivityController.getController(getContext());
		if (controller == null) {
			return null;
		}

		try {
			return (P) getUIBParamsClass().getConstructors()[0].newInstance(controller.getActivity());
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	@NonNull
	private Class<B> getUIBClass() {
		// Index 1 is B in the subclass's generic declaration, so the subclass must bind its type
		// arguments concretely for this lookup to work.
		return CommonUtils.getTypeArgument(getClass(), 1);
	}

	@NonNull
	private Class<P> getUIBParamsClass() {
		return CommonUtils.getFirstTypeArgument(getUIBClass());
	}

	/**
	 * Null by default, which skips attribute reading. Subclasses return a styleable array to turn
	 * it on.
	 */
	@Nullable
	int[] getStyleableTypedArrayRes() {
		return null;
	}

	int getInjectedUIBVerticalLayoutConstraint() {
		return FrameLayout.LayoutParams.WRAP_CONTENT;
	}

	void updateParamsWithViewAttributes(@NonNull P params, @NonNull TypedArray array) {
		// nothing to do here, subclasses may override to read their custom attributes.
	}

	private void initAttrs(@Nullable AttributeSet attributeSet) {
		if (attributeSet != null) {
			int[] styleableTypedArrayRes = getStyleableTypedArrayRes();
			if (styleableTypedArrayRes != null) {
				P params = buildParams();
				if (params != null) {
					// The typed array is recycled right after the subclass reads it, so overrides
					// of updateParamsWithViewAttributes must not keep a reference to it.
					TypedArray array = getContext().getTheme().obtainStyledAttributes(attributeSet, styleableTypedArrayRes, 0, 0);
					updateParamsWithViewAttributes(params, array);
					array.recycle();
					setParams(params);
				}
			}
		}
	}

	private void initUIB(@Nullable AttributeSet attributeSet) {
		MainActivityController controller = MainActivityController.getController(getContext());
		if (controller == null) {
			return;
		}

		// The block must exist before initAttrs runs, because setParams forwards to it.
		this.uiBlock = UIBlocksContainer.createUIBlock(controller.getActivity(), getUIBClass());
		// The width of -1 is MATCH_PARENT. The height defaults to wrap content, and subclasses can
		// change it through the override.
		addView(uiBlock.getInflatedView(), new FrameLayout.LayoutParams(-1, getInjectedUIBVerticalLayoutConstraint()));

		initAttrs(attributeSet);
	}

	public void setParams(@NonNull P params) {
		if (uiBlock == null) {
			return;
		}

		uiBlock.setParams(params);
	}
}
