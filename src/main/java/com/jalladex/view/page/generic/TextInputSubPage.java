/*
 * Titled overlay page that collects up to 225 characters of text and submits them through a
 * request from the subclass. addContentBlocks lays out optional header blocks, a two-line input
 * field with a remaining-character counter, optional extra blocks and a submit button docked at
 * the bottom. Pressing submit enters a wait state and calls startSubmitRequest. The callback
 * result moves to the UI thread, where handleResult shows any error, then closes the page or
 * leaves the wait state, and finally calls onSubmitResult.
 */
package com.jalladex.view.page.generic;

import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.AnalyticsAction;
import app.json.ResultCallback;
import app.resources2.ColorIds;
import app.theme.ThemeColors;
import ui.theme.ViewPadding;
import app.resources2.DrawableIds;
import app.format.UiUtils;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.REEditText;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public abstract class TextInputSubPage extends TitledSubPage {

	/*other*/
	protected boolean waiting = false;

	/**
	 * The latest input text, updated on every change.
	 */
	protected String currentText = "";

	private UIBDescription counterText;

	/*inputField*/
	protected REEditText inputField;

	private UIBButton submitButton;

	public TextInputSubPage(MainViewController controller) {
		super(controller);
	}

	private void updateWaitState() {
		// waitView and waitBackground are assigned by the parent only after addContentBlocks
		// returns, so this must not run while the blocks are being built.
		waitView.setVisibility(waiting ? View.VISIBLE : View.GONE);
		waitBackground.setVisibility(waiting ? View.VISIBLE : View.GONE);
		setSubmitEnabled(!waiting);
	}

	// submitLayout
	private UIBButton.Params buildSubmitParams(boolean enabled) {
		 // The ripple color is the subclass color when one is given, otherwise the theme button
		 // color.
		 Integer customColor = getCustomColor();
		 RERippleTouchFeedbackView.Attrs attrs = new RERippleTouchFeedbackView.Attrs(controller.getActivity(),  null, 11);
		 if (customColor==null) {
			 attrs.rippleColor = ThemeColors.getButtonColor(controller.getActivity());
		 } else {
			 attrs.rippleColor = customColor;
		 }
		// Every change to the enabled state rebuilds these params in full, including the click
		// listener.
		return new UIBButton.Params(controller.getActivity())
				.setREStyle(attrs)
				.setText(getButtonTextResId())
				.setButtonMarginTopDIP(16)
				.setButtonMarginDIPH(32)
				.setButtonEnabled(enabled)
				.setOnClickListener(new ClickListener(
						AnalyticsAction.OK_YES_BUTTON) {
					@Override
					public void onClickImpl(View v, ActionCallback actionCallback) {
						submit();
						actionCallback.execute();
					}
				});
	}

	private void onTextEdited(String text) {
		this.currentText = text;
		int maxLength = 225 ;
		// The length filter caps the input at 225, so the remaining count runs from 225 down to 0;
		// for example, 200 characters show "25".
		int remaining = maxLength - text.length();
		counterText.setText("" + remaining);
		onTextUpdated(text);
	}

	protected void onTextUpdated(String text) {

	}

	private void handleResult(SubmitResult result) {
		// result code
		Integer resultCode = result.resultCode;
		// A non-null code shows an error dialog whether or not the page then closes.
		if (resultCode != null) {
			controller.showErrorDialog(resultCode);
		}

		// result closeSubPage
		if (result.closePage) {
			// Closing leaves the wait state set; only a page that stays open turns it off and
			// enables submit again.
			closeSubPageAsAutomaticAction();
		} else {
			waiting = false;
			updateWaitState();
		}

		// Called after the close or the wait reset, so subclasses see the page in its final state.
		onSubmitResult(result);
	}

	protected abstract void onSubmitResult(SubmitResult result);

	private void submit() {
		waiting = true;
		updateWaitState();

		// A false return means no request started, so the wait state is undone right away.
		if (!startSubmitRequest(new ResultCallback() {
			@Override
			public void result(Object obj) {
				// Expects a SubmitResult; any other object fails the cast.
				deliver((SubmitResult) obj);
			}

			public void deliver(final SubmitResult submitResult) {
				// Handling is posted to the UI thread because it changes views and the result
				// callback may be invoked off that thread.
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleResult(submitResult);
					}
				});
			}
		})) {
			waiting = false;
			updateWaitState();
		}
	}

	protected abstract boolean startSubmitRequest(ResultCallback resultCallback);
	protected abstract int getHintResId();
	protected abstract int getButtonTextResId();

	protected void setInputVisible(boolean visible) {
		inputField.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The counter is shown or hidden together with the field.
		counterText.setVisible(visible);
	}

	protected final void setSubmitEnabled(boolean enabled) {
		submitButton.setParams(buildSubmitParams(enabled));
	}

	@Override
	protected final void addContentBlocks(UIBlocksContainer uibContainer) {
		addHeaderBlocks(uibContainer);
		
		/*---inputEditText---*/
		inputField = new REEditText(controller.getActivity());
		inputField.setBackground(UiUtils.getDrawable2(inputField.getContext(), DrawableIds.edit_text_background));
		inputField.setHint(getHintResId());
		inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		// The same limit as the counter's starting text and the 225 in onTextEdited, so all three
		// must change together.
		inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(225)});
		// With both minimum and maximum at 2, the field stays two lines tall and longer text
		// scrolls.
		inputField.setMinLines(2);
		inputField.setMaxLines(2);
		inputField.setupScrollBehavior();
		
		inputField.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				onTextEdited(s.toString());
			}
		});

		uibContainer.addViewAsUIBlock(inputField);
		// Margins are set after the field is added, once the container has given it layout params;
		// dp values are rounded to whole pixels.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) inputField.getLayoutParams();
		params.topMargin = Math.round(UiUtils.dpToPx(controller.getActivity(), 16));
		params.leftMargin = Math.round(UiUtils.dpToPx(controller.getActivity(), 32));
		params.rightMargin = Math.round(UiUtils.dpToPx(controller.getActivity(), 32));

		/*---counterTextview---*/
		counterText = (UIBDescription) uibContainer.addUIBlockItem(
				controller.getActivity(),
				new UIBDescription.Params(controller.getActivity())
						.setTextGravity(Gravity.RIGHT)
						.setTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.counter_text))
						.setTextSizeSP(12)
						.setPaddingValues(new ViewPadding(32, 4, 32, 0))
						.setText("225")
		);
		// Extra blocks sit between the counter and the submit button.
		addExtraBlocks(uibContainer);

		/*---submit---*/
		submitButton = uibContainer.addUIBlockItem(
				controller.getActivity(), 
				buildSubmitParams(isSubmitEnabledByDefault()),
				new UIBlocksContainer.UIBAddParams().setBottomDocked(true)
				);	
	}

	protected Integer getCustomColor() {
		return null;
	}

	protected void addExtraBlocks(UIBlocksContainer uibContainer) {
		// to override
	}
	
	protected void addHeaderBlocks(UIBlocksContainer uibContainer) {
		// to override
	}

	protected boolean isSubmitEnabledByDefault() {
		return true;
	}



	/**
	 * Outcome of a submit: a value for the subclass, whether to close the page, and an optional
	 * error code for the dialog.
	 */
	public static final class SubmitResult {
		public final Object value;
		public final boolean closePage;
		public final Integer resultCode;

		public SubmitResult(Object value, boolean closePage, Integer resultCode) {
			this.value = value;
			this.closePage = closePage;
			this.resultCode = resultCode;
		}
	}
}
