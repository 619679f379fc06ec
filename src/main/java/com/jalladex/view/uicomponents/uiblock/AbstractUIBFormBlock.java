/*
 * Shared frame for a form block. The fixed uib_form_block layout holds a rich-text body and a
 * hint, and each subclass supplies a sub-layout that is inflated into the container and handed to
 * initSubView. applyParams is final: it wires the base click handling, fills the body and hint
 * from the FormBlock, then lets the subclass apply its own part. Subclasses report whether the
 * user's input is empty through fireUserInputState, and deliver a validated response through
 * getValidatedUserFormBlockResponseData.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.view.uicomponents.richtext.RERichTextView;

import app.content.MainActivityController;

import app.format.UiUtils;

import app.json.NullableResultCallback;
import app.json.CommonUtils;
import app.json.ResultCallback;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public abstract class AbstractUIBFormBlock<P extends AbstractUIBFormBlock.Params> extends AbstractUIB<P> {

	private RERichTextView bodyRichTextView;
	private TextView hintTextView;
	
	AbstractUIBFormBlock(@NonNull Context context) {
		super(context);
	}
	
	/* template impl. */
	
	@Override
	protected final int getLayoutResId() {
		return LayoutIds.uib_form_block;
	}

	protected abstract int getSubLayoutResId();
	
	@Override
	protected final void initView(View inflatedView) {
		final LinearLayout formBlockSubViewContainer = (LinearLayout)	inflatedView.findViewById(ResourceIds.form_block_sub_view_container);
		bodyRichTextView  	= (RERichTextView)	inflatedView.findViewById(ResourceIds.form_block_body);
		hintTextView    	= (TextView)		inflatedView.findViewById(ResourceIds.form_block_hint);
		
		final View inflatedSubView = UiUtils.getLayoutInflater2(context).inflate(getSubLayoutResId(), null);
		
		formBlockSubViewContainer.addView(inflatedSubView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// initSubView runs after the sub view is attached, still inside the base constructor.
		initSubView(inflatedSubView);
	}
	
	protected abstract void initSubView(View inflatedSubView);
	
	@Override
	protected final void applyParams(@NonNull P params) {
		super.applyParams(params);
		
		final MainActivityController controller = MainActivityController.getController(context);
		// Without a controller or a FormBlock, the method stops after the base click wiring,
		// leaving the body and hint as a previous apply left them.
		if(controller == null){
			return;
		}
		
		final FormBlock formBlock = params.formBlock;
		if(formBlock == null){
			return;
		}
		
		final RRTV2 bodyRRTV2 = formBlock.body_json.v2;
		// The body shows only when the v2 content exists and has at least one child; otherwise the
		// content is cleared and the view hidden.
		if (bodyRRTV2 != null && !bodyRRTV2.children.isEmpty()) {
			bodyRichTextView.setContent(formBlock.body_json);
			bodyRichTextView.setVisibility(View.VISIBLE);
		} else {
			bodyRichTextView.setContent(null);
			bodyRichTextView.setVisibility(View.GONE);
		}
		
		if (CommonUtils.isEmpty(formBlock.hint_text)) {
			hintTextView.setVisibility(View.GONE);
		} else {
			hintTextView.setText(formBlock.hint_text);
			hintTextView.setVisibility(View.VISIBLE);
		}
		
		applyFormBlockImpl(controller, formBlock);
	}
	
	protected abstract void applyFormBlockImpl(@NonNull MainActivityController controller, @NonNull FormBlock formBlock);

	/* abstract impl. */
	
	/* reports to formBlockEmptyChangedCallback whether the user input is empty */
	final void fireUserInputState(boolean isEmpty) {
		// Before the first setParams there is no callback to report to, so the call is dropped.
		final P uibp = params;
		if (uibp == null) {
			return;
		}
		ResultCallback.result(uibp.formBlockEmptyChangedCallback, isEmpty);
	}
	
	abstract void getValidatedUserFormBlockResponseData(@NonNull FormBlock formBlock, @NonNull NullableResultCallback<FormBlockResponse> formBlockResponseDataCallback);
	
	/* Static UIBParams to override */
	
	public static abstract class Params<B extends AbstractUIBFormBlock> extends AbstractUIBParams<B> {

		@Nullable
		FormBlock formBlock;
		@Nullable
		ResultCallback formBlockEmptyChangedCallback;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Setters return this for chaining; both values may be null, and a null FormBlock makes
		 * applyParams skip the block-specific part.
		 */
		public Params setFormBlock(@Nullable FormBlock formBlock) {
			this.formBlock = formBlock;
			return this;
		}
		
		public Params setFormBlockEmptyChangedCallback(@Nullable ResultCallback formBlockEmptyChangedCallback) {
			this.formBlockEmptyChangedCallback = formBlockEmptyChangedCallback;
			return this;
		}
	}
}
