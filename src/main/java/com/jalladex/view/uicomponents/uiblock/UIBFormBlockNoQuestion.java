/*
 * Form block with nothing to answer. It adds no views of its own beyond its layout and always
 * reports a response that holds only the block id, so it never blocks validation.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;

import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;

public class UIBFormBlockNoQuestion extends AbstractUIBFormBlock<UIBFormBlockNoQuestion.Params> {
	
	public UIBFormBlockNoQuestion(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void applyFormBlockImpl(@NonNull MainActivityController controller, @NonNull FormBlock formBlock) {
		// Nothing to do
	}

	@Override
	protected int getSubLayoutResId() {
		return LayoutIds.uib_form_block_no_question;
	}
	
	@Override
	void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock, @NonNull final NullableResultCallback<FormBlockResponse> callback) {
		// No user input is read or checked; the response is built from the block id alone.
		callback.result(new FormBlockResponse(formBlock.id));
	}

	@Override
	protected void initSubView(View view) {
		// Nothing to do
	}

	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockNoQuestion> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
}
