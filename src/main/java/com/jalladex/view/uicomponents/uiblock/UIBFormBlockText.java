/*
 * Free-text or numeric answer field for a form block. applyFormBlockImpl sets the input type, hint
 * and length limit from the block type, while getValidatedUserFormBlockResponseData trims the
 * text, checks numbers and shows an alert dialog when a check fails. A text watcher reports
 * emptiness on each edit, and size watchers on the field and the current page keep the focused
 * field scrolled into view until kill releases them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.REEditText;
import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;

import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.List;

public class UIBFormBlockText extends AbstractUIBFormBlock<UIBFormBlockText.Params> {
	
	/**
	 * Length limits applied through an InputFilter: 16 characters for numeric blocks and 255 for
	 * text blocks.
	 */
	private static final int NUMBER_FORM_BLOCK_CHAR_COUNT_LIMIT = 16; 
	private static final int TEXT_FORM_BLOCK_CHAR_COUNT_LIMIT = 255;
	
	/**
	 * Text blocks grow from one line up to this many before they scroll.
	 */
	private static final int FLEXIBLE_MULTILINE_LINES_COUNT = 4;
	
	private REEditText editText;
	
	private boolean isRequired = false;
	private boolean isNumeric = false;
	private boolean isNumericInteger = false;
	
	private List<ViewSizeWatcher> onViewSizeChangedListeners;
	
	public UIBFormBlockText(@NonNull Context context) {
		super(context);
	}

	/**
	 * Uses Long.parseLong, so "12.5" or values beyond the long range are rejected.
	 */
	private static boolean isValidIntegerNumber(@NonNull String content) {
		try {
			Long.parseLong(content);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
	
	/**
	 * Double.parseDouble also accepts forms like "1e3", so it gates numeric blocks more loosely
	 * than the integer check.
	 */
	private static boolean isValidNumber(@NonNull String content) {
		try {
			Double.parseDouble(content);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
	
	@UiThread
	private void onEditTextRelatedViewSizeChanged() {
		// Only the focused field is scrolled, so resizes while the user edits elsewhere leave the
		// page in place.
		if (!this.editText.hasFocus()) {
			return;
		}
		
		UiUtils.scrollToBottom(this.editText);
	}
	
	@Override
	protected void applyFormBlockImpl(@NonNull MainActivityController controller, @NonNull FormBlock formBlock) {
		isRequired = formBlock.is_required;
		
		editText.setHint(formBlock.getFirstFormBlockContentHintText());
		
		// Type 4 takes signed decimals, type 6 takes signed integers, and every other type is
		// multiline capitalized text.
		if (formBlock.block_type == 4) {
			final int flags = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			editText.setInputType(flags);
			isNumeric = true;
			isNumericInteger = false;
		} else if (formBlock.block_type == 6) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			isNumeric = true;
			isNumericInteger = true;
		} else {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setMinLines(1);
			editText.setMaxLines(FLEXIBLE_MULTILINE_LINES_COUNT);
			editText.setupScrollBehavior();
			isNumeric = false;
			isNumericInteger = false;
		}
		
		// Set after the type branches because it depends on the isNumeric value they just chose.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(isNumeric ? NUMBER_FORM_BLOCK_CHAR_COUNT_LIMIT : TEXT_FORM_BLOCK_CHAR_COUNT_LIMIT)});
	}

	@Override
	protected int getSubLayoutResId() {
		return LayoutIds.uib_form_block_text;
	}
	
	@Override
	void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock, @NonNull final NullableResultCallback<FormBlockResponse> callback) {
		final MainActivityController controller = MainActivityController.getController(this.context);
		if (controller == null) {
			callback.result(null);
			return;
		}
		
		// Validation works on trimmed text, so input of only spaces counts as empty.
		final String userText = editText.getTextAsString().trim();
		
		// Empty input is accepted when the block is optional, and non-numeric blocks accept any
		// text without further checks.
		if ((!isRequired && CommonUtils.isEmpty(userText)) || !isNumeric) {
			callback.result(new FormBlockResponse(formBlock, userText));
			return;
		}
		
		// A required numeric block that is left empty also ends here, since parsing "" fails.
		if (!isValidNumber(userText)) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setTitle(ResourceIds2.form_block_invalid_value_title)
					.setMessage(ResourceIds2.form_block_invalid_number));
			callback.result(null);
			return;
		}
		
		// Checked after the decimal test, so for type 6 the value "12.5" passes the first check
		// and then gets the integer alert.
		if (isNumericInteger && !isValidIntegerNumber(userText)) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
					.setTitle(ResourceIds2.form_block_invalid_value_title)
					.setMessage(ResourceIds2.form_block_invalid_integer));
			callback.result(null);
			return;
		}
		
		callback.result(new FormBlockResponse(formBlock, userText));
	}
	
	@Override
	public void kill() {
		super.kill();
		
		// Stays null if initSubView never ran.
		if (onViewSizeChangedListeners != null) {
			for (ViewSizeWatcher viewSizeWatcher : onViewSizeChangedListeners) {
				viewSizeWatcher.kill();
			}
		}
	}
	
	@Override
	protected void initSubView(View resultedView) {
		editText = resultedView.findViewById(ResourceIds.uib_form_block_text_edit_text);
		
		onViewSizeChangedListeners = new ArrayList<>();
		
		editText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				final String userText = editText.getTextAsString().trim();
				// Reports emptiness of the trimmed text after every edit, matching the rule used
				// at validation.
				fireUserInputState(CommonUtils.isEmpty(userText));
			}
		});
		
		onViewSizeChangedListeners.add(new ViewSizeWatcher(editText) {
			@Override
			protected void viewSizeChanged(int width, int height) {
				onEditTextRelatedViewSizeChanged();
			}
		});
		
		// Also watch size changes of the current page's view
		final MainActivityController controller = MainActivityController.getController(this.context);
		if (controller != null) {
			onViewSizeChangedListeners.add(new ViewSizeWatcher(controller.getPageNavigator().getCurrentPage()) {
				@Override
				protected void viewSizeChanged(int width, int height) {
					onEditTextRelatedViewSizeChanged();
				}
			});
		}
	}
	
	public static final class Params extends AbstractUIBFormBlock.Params<UIBFormBlockText> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
}
