/*
 * Base class for a reusable UI block. The constructor inflates the layout named by getLayoutResId
 * and passes it to initView; later, setParams stores a params object and calls applyParams to push
 * it into the views. Subclasses extend applyParams and call super first, so click and long-click
 * handling is wired from the params. Visibility can be linked, so that showing or hiding one block
 * does the same to the blocks registered with it. Static helpers cover the common text, color,
 * size and visibility updates for TextViews.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.Killable;
import app.drawable.TouchFeedbackDrawable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class AbstractUIB<P extends AbstractUIBParams> implements Killable {
	
	/**
	 * Blocks whose visibility follows this one; only setVisible walks the list, and only one level
	 * deep.
	 */
	@NonNull
	private final List<AbstractUIB> associatedVisibilityUIBs = new ArrayList<>();
	private final View inflatedView;
	final Context context;
	/**
	 * Null until the first setParams call; after that it holds the last params applied.
	 */
	@Nullable
	P params;
	
	/**
	 * getLayoutResId and initView run inside this constructor, before the subclass's own field
	 * initializers, so initView must not rely on them, and a field it sets must not also have an
	 * initializer.
	 */
	AbstractUIB(@NonNull Context context) {
		this.context = context;
		inflatedView = UiUtils.getLayoutInflater2(context).inflate(getLayoutResId(), null);
		initView(inflatedView);
	}
	
	public void addAssociatedVisibilityUIB(@Nullable AbstractUIB uib) {
		if (uib == null) { 
			return;
		}
		associatedVisibilityUIBs.add(uib);
	}
	
	@NonNull View getBackgroundView() {
		return inflatedView;
	}
	
	public View getInflatedView() {
		return inflatedView;
	}
	
	@NonNull View getOnClickListenerTargetView() {
		return inflatedView;
	}
	
	protected abstract int getLayoutResId();
	
	protected abstract void initView(View inflatedView);
	
	@UiThread
	protected void applyParams(@NonNull P params) {
		setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(), params.onClickListener, params.backgroundDrawableDisabled, params.backgroundDrawableActive);
		setOnLongClickListener(getOnClickListenerTargetView(), params.onLongClickListener);
	}
	
	/**
	 * With no listener, the disabled drawable becomes the background. With one, an active drawable
	 * that is a color or null gets touch feedback on the target view. A color fills that feedback
	 * when target and background are the same view, and otherwise goes straight onto the
	 * background view. Any other drawable is set as the background as it is.
	 */
	void setOnClickListener(@NonNull View backgroundView, @NonNull View onClickListenerTargetView, @Nullable View.OnClickListener onClickListener, @Nullable Drawable backgroundDrawableDisabled, @Nullable Drawable backgroundDrawableActive) {
		
		if (onClickListener == null) {
			UiUtils.setBackground(backgroundView, backgroundDrawableDisabled);
			
		} else {
			if (backgroundDrawableActive instanceof ColorDrawable || backgroundDrawableActive == null) {
				TouchFeedbackDrawable touchFeedback = TouchFeedbackDrawable.createFlatOutlined(onClickListenerTargetView, true, null, null);
				if (backgroundDrawableActive instanceof ColorDrawable) {
					if (onClickListenerTargetView == backgroundView) {
						touchFeedback.setFillColor(((ColorDrawable) backgroundDrawableActive).getColor());
					} else {
						UiUtils.setBackground(backgroundView, backgroundDrawableActive);
					}
				}
			} else {
				UiUtils.setBackground(backgroundView, backgroundDrawableActive);
			}
		}
		
		onClickListenerTargetView.setOnClickListener(onClickListener);
		// Setting a listener makes a View clickable, but setting null leaves the flag as it was,
		// so it is cleared here by hand.
		if (onClickListener == null) {
			onClickListenerTargetView.setClickable(false);
		}
	}
	
	void setOnLongClickListener(@NonNull View onClickListenerTargetView, @Nullable View.OnLongClickListener onLongClickListener) {
		onClickListenerTargetView.setOnLongClickListener(onLongClickListener);
		// For the same reason as with clicks, a null long-click listener does not clear
		// long-clickability on its own.
		if (onLongClickListener == null) {
			onClickListenerTargetView.setLongClickable(false);
		}
	}
	
	public final void setVisible(boolean visible) {
		setVisible(visible, true);
	}
	
	void setVisibleImpl(boolean visible) {
		inflatedView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Linked blocks are called with propagation off, so two blocks linked to each other do not
	 * recurse; a block linked only through another block is not updated.
	 */
	private void setVisible(boolean visible, boolean applyToLinkedUIBs) {
		setVisibleImpl(visible);
		
		if (applyToLinkedUIBs) {
			for (AbstractUIB uib : associatedVisibilityUIBs) {
				@SuppressWarnings("unchecked")
				AbstractUIB<P> _uib = uib;
				_uib.setVisible(visible, false);
			}
		}
	}
	
	@UiThread
	public final void setParams(@NonNull P params) {
		setParams(params, true);
	}
	
	/* Call setParams from custom uiblock when modifying UI content of the uiblock */
	@UiThread
	public final void setParams(@NonNull P params, boolean checkParamsEquality) {
		// The first call always applies, because this.params is still null; passing false for
		// checkParamsEquality re-applies even equal params.
		if (this.params != null && checkParamsEquality && CommonUtils.areEqual(this.params, params)) {
			return;
		}
		
		this.params = params;
		applyParams(params);
	}
	
	/* helper methods */

	static void setTextViewText(@NonNull TextView textView, @Nullable Integer textResId, @Nullable String text) {
		if (textResId == null) {
			textView.setText(text);
			
		} else {
			textView.setText(textResId);
		}
	}
	
	static void setTextViewTextColor(@NonNull Context context, @NonNull TextView textView, @Nullable Integer textColor, @ColorRes int textColorResId) {
		if (textColor == null) {
			textView.setTextColor(UiUtils.getColor(context, textColorResId));
		} else {
			textView.setTextColor(textColor);
		}
	}
	
	static void setTextViewTextSize(@NonNull Context context, @NonNull TextView textView, @Nullable Float textSize, @DimenRes int textSizeResId) {
		if (textSize == null) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(textSizeResId));
		} else {
			// An explicit size is read as sp, while the resource value is already in pixels: 14f
			// gives 14 sp, scaled by the font settings.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}
	
	static void setTextViewTextWithVisibily(@NonNull TextView textView, @Nullable Integer textResId, @Nullable String text) {
		if (textResId == null) {
			textView.setText(text);
			textView.setVisibility(CommonUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(textResId);
		}
	}
	
	/**
	 * When the text is empty, the view is only hidden and keeps its previous text.
	 */
	static void setTextViewTextWithVisibily(@NonNull TextView textView, @Nullable String text) {
		if (CommonUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	/* click listener, kill, etc. */
	
	public void setOnClickListener(@Nullable View.OnClickListener onClickListener) {
		setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(), onClickListener, null, null);
	}
	
	@Override
	public void kill() {}
}
