/*
 * Form page for reporting another user. The user picks one reason from radio rows and, for a
 * reason that needs details, must type non-blank text before submit enables. Selecting a reason
 * and editing text both go through updateSubmitState, which sets input visibility and submit state
 * from the chosen reason, the current text and the waiting flag. startSubmitRequest posts the
 * reason's code with the text, and onSubmitResult shows a sent dialog on success.
 */
package app.profile;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.TextInputSubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBRadioButton;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.json.CommonUtils;
import tuple.SimplePair;
import ui.theme.ViewPadding;

import java.util.ArrayList;
import java.util.List;

public class ReportUserPage extends TextInputSubPage {
	/**
	 * Each reason carries its label, the code sent to the server, and whether free text is
	 * required; only OTHER needs details. The order of values() sets the row order on screen.
	 */
	private enum ReportReason {
		LANGUAGE_OR_CONTENT(ResourceIds2.reportReasonLanguageOrContent, 1, false),
		HARASSMENT(ResourceIds2.reportReasonHarassment, 2, false),
		OTHER(ResourceIds2.reportReasonOther, 0, true);

		final int labelResId;
		final int reasonCode;
		final boolean needsDetails;

		ReportReason(int labelResId, int reasonCode, boolean needsDetails) {
			this.labelResId = labelResId;
			this.reasonCode = reasonCode;
			this.needsDetails = needsDetails;
		}
	}

	private final long reportedUserId;
	private ReportReason selectedReason;
	/**
	 * One entry per reason row, pairing the radio block with its params, so a click can reset
	 * every row's selected state.
	 */
	private final List<SimplePair<UIBRadioButton, UIBRadioButton.Params>> reasonRows = new ArrayList<>();

	public ReportUserPage(MainViewController mainView, long reportedUserId) {
		super(mainView);
		this.reportedUserId = reportedUserId;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.reportUser;
	}

	@Override
	protected int getButtonTextResId() {
		return ResourceIds2.reportSubmitButton;
	}

	@Override
	protected int getHintResId() {
		return ResourceIds2.reportDetailsHint;
	}

	@Override
	protected boolean isSubmitEnabledByDefault() {
		return false;
	}

	@Override
	protected void addHeaderBlocks(UIBlocksContainer container) {
		container.addUIBlockItem(controller.getActivity(), new UIBDescription.Params(controller.getActivity()).setTextResId(
				ResourceIds2.reportUserDescription).setTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.textSecondary)).setPaddingValues(new ViewPadding(32, 4, 32, 16)));

		// Adds one radio row per reason beneath the description, wiring each row's click to select
		// that reason.
		for (final ReportReason reportReason : ReportReason.values()) {
			final UIBRadioButton radioButton = container.addUIBlockItem(controller.getActivity(), UIBRadioButton.class);
			final UIBRadioButton.Params reportParams = new UIBRadioButton.Params(controller.getActivity());
			reasonRows.add(new SimplePair<>(radioButton, reportParams));
			reportParams.setText(reportReason.labelResId).setPaddingValues(new ViewPadding(26, 0, 32, 0)).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				public void onClickImpl(View v, ActionCallback callback) {
					selectReason(reportReason);
					// Only the clicked radio button stays selected
					for (SimplePair<UIBRadioButton, UIBRadioButton.Params> otherDetails : reasonRows) {
						AbstractUIB otherButton = otherDetails.getFirst();
						// Reapplies each row's params with selected set by reference comparison,
						// so exactly the clicked row ends up selected.
						otherButton.setParams(otherDetails.getSecond().setSelected(otherButton == radioButton), false);
					}
					callback.execute();
				}
			});
			radioButton.setParams(reportParams);
		}
	}

	@Override
	protected void onSubComponentsReady() {
		// Starts with no reason chosen, which hides the input and disables submit until a row is
		// tapped.
		selectReason(null);
	}

	@Override
	protected void onTextUpdated(String newInputText) {
		super.onTextUpdated(newInputText);
		// Re-runs the scroll and submit checks on every edit, so typing into OTHER's field enables
		// submit once the text is non-blank.
		updateOtherFieldVisibility();
		updateSubmitState();
	}

	private void selectReason(ReportReason reportReason) {
		this.selectedReason = reportReason;
		updateSubmitState();
		updateOtherFieldVisibility();
	}

	// Reasons that need details show the text input and require non-blank text before submitting
	private void updateSubmitState() {
		boolean submitEnabled;
		boolean showInput;
		// For example, OTHER with only spaces typed gives showInput true and hasText false, so
		// submit stays disabled. HARASSMENT enables submit with no text unless a request is
		// waiting.
		if (selectedReason == null) {
			submitEnabled = false;
			showInput = false;
		} else {
			showInput = selectedReason.needsDetails;
			boolean hasText = !CommonUtils.isBlank(currentText);
			submitEnabled = !waiting && (!showInput || hasText);
		}

		setInputVisible(showInput);
		setSubmitEnabled(submitEnabled);
	}

	private void updateOtherFieldVisibility() {
		if (selectedReason != null && selectedReason.needsDetails) {
			// Scrolls the input into view whenever the selected reason needs details, including on
			// every text update.
			UiUtils.scrollToBottom(inputField);
		}
	}

	@Override
	protected boolean startSubmitRequest(final ResultCallback callback) {
		// Returns false without posting when no reason is chosen; otherwise completion is reported
		// through the callback.
		if (selectedReason == null) {
			return false;
		}

		// currentText is sent for every reason, not only for those that need details.
		controller.getServerRequests().postReportUser(reportedUserId, selectedReason.reasonCode, currentText, new PostRequestCallBack<PlainTextResource>() {
			@Override
			protected void requestResult(PlainTextResource result, int statusCode, String errorMessage) {
				// Only status 201 counts as success. The status code is passed only on failure,
				// and null is passed on success.
				boolean submitSucceeded = statusCode == 201;
				callback.result(new SubmitResult(submitSucceeded, submitSucceeded, submitSucceeded ? null : statusCode));
			}
		});

		return true;
	}

	@Override
	protected void onSubmitResult(TextInputSubPage.SubmitResult result) {
		// Only a result whose value is Boolean.TRUE shows the sent dialog; anything else,
		// including null, returns here without a dialog.
		if (!Boolean.TRUE.equals(result.value)) {
			return;
		}

		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity())
				.setTitle(ResourceIds2.reportSentTitle)
				.setMessage(ResourceIds2.reportSentMessage));
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.REPORT_USER;
	}
}
