/*
 * Shows one step of a form being filled in as a full-screen page. Every step in one filling
 * session shares a FormBlockFlow and carries its own stepIndex. The public constructors start a
 * new flow at step 1 with no block id, while later steps are built with the package constructor.
 * On refresh the flow supplies a (Form, FormBlock) pair that is rendered on the UI thread, and the
 * Next button hands the container's result back to the flow together with this page and its step.
 * Back navigation pops this page's response from the flow. Three named 403 errors show an alert
 * and close every stacked form page.
 */
package app.forms;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.generic.SubPageLauncher;
import com.jalladex.view.uicomponents.uiblock.UIBFormBlockContainer;
import com.jalladex.view.uicomponents.uiblock.UIBVFormBlockContainer;

import app.analytics.Screen;
import app.campus.links.CampusLinkListPage;
import app.format.UiUtils;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import tuple.Pair;
import tuple.SimplePair;

public class FormBlockPage extends SubPage {
	
	private final FormBlockFlow formSession;
	private final int stepIndex;
	private final Long blockId;
	/**
	 * Set at construction to whether the flow already holds a current block; only the analytics
	 * screen choice reads it.
	 */
	private final boolean isTerminal;
	
	public FormBlockPage(MainViewController mainView, long blockId) {
		this(mainView, Long.toString(blockId));
	}
	
	public FormBlockPage(MainViewController mainView, String blockId) {
		// A fresh flow starts at step 1 with a null block id, letting the flow decide which block
		// comes first.
		this(new FormBlockFlow(mainView, blockId), 1, null);
	}
	
	FormBlockPage(FormBlockFlow formSession, int stepIndex, Long blockId) {
		super(formSession.controller);
		this.formSession = formSession;
		this.stepIndex = stepIndex;
		this.blockId = blockId;
		this.isTerminal = formSession.getCurrentFormBlock() != null;
	}

	private UIBVFormBlockContainer blockContainer;
	
	@Override
	protected int getLayoutID() { return LayoutIds.subpage_form_block; }

	@Override
	public boolean isFullScreen() { return true; }
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return isTerminal ? 
				Screen.FORM_TERMINAL_BLOCK : Screen.FORM_BLOCK_RESPONSE;
	}
	
	@Override
	protected Long getLogEventPageViewedExtraId() {
		// Null on the first step, since that page is created without a block id.
		return blockId;
	}

	@Override
	protected void initComponents(View container) {
		blockContainer = (UIBVFormBlockContainer) container.findViewById(ResourceIds.form_block_container);
		setTitleComponentText(ResourceIds2.form_title);
	}

	@Override
	protected void refreshUIImpl(final Runnable initialDataLoadedDone) {
		formSession.requestBlock(blockId, new ResultCallback() {
			@Override public void result(Object res) { handleLoaded((SimplePair) res); }

			public void handleLoaded(final SimplePair pair) {
				// Signals that the initial load is done before the block is rendered, because
				// rendering is only queued on the UI thread.
				initialDataLoadedDone.run();
				controller.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() { showFormBlock((Form) pair.getFirst(), (FormBlock) pair.getSecond()); }
				});
				setWaitViewVisible(false);
			}
		},
		new ResultCallback() {
			@Override public void result(Object res) { handleError((Pair) res); }
			
			public void handleError(Pair statusCodeAndErrorName) {
				if (handleSubmitError(statusCodeAndErrorName))
					return;
				
				// Any error that handleSubmitError does not turn into an alert closes the page
				// with the HTTP status code.
				closeSubPageWithHttpErrorCode((Integer) statusCodeAndErrorName.getFirst());
			}
		});
	}

	private void showFormBlock(Form form, FormBlock block) {
		setTitleComponentText(form.name);
		// A terminal block hides the back button, so the user cannot step back from it.
		if (block.is_terminal) {
			setBackButtonVisibility(View.GONE);
		}
		blockContainer.setParams(new UIBFormBlockContainer.Params(controller.getActivity())
				.setForm(form)
				.setFormBlock(block)
				.setPageImageSelector(new SubPageLauncher(mainView, FormBlockPage.this))
				.setNextButtonActionResultCallback(new ResultCallback() {
					@Override public void result(Object target) { handleNextButton((UIBFormBlockContainer.NextButtonActionResult) target); }

					public void handleNextButton(UIBFormBlockContainer.NextButtonActionResult nextButtonActionResult) {
						// Passes this page and its step index so the flow knows which step
						// produced the result.
						formSession.onNextButton(FormBlockPage.this, stepIndex, nextButtonActionResult);
					}
				}));
	}
	
	/**
	 * Returns true only for a 403 whose error name is one of three known values. It then shows an
	 * alert and closes all form pages. For example, 403 with "form_version_too_recent" gets both a
	 * title and a message, while 403 with "form_expired" gets only a title. A null status, any
	 * other status, or any other name returns false and leaves handling to the caller.
	 */
	boolean handleSubmitError(Pair statusCodeAndErrorName) {
		Integer statusCode = (Integer) statusCodeAndErrorName.getFirst();
		if (statusCode == null)
			return false;
		
		Integer titleResId = null;
		Integer contentResId = null;
		
		String errName = (String) statusCodeAndErrorName.getSecond();
		if (statusCode == 403) {
			if ("form_response_limit_exceeded".equals(errName)) {
				titleResId = ResourceIds2.form_response_limit_exceeded;
			} else if ("form_expired".equals(errName)) {
				titleResId = ResourceIds2.form_expired;
			} else if ("form_version_too_recent".equals(errName)) {
				titleResId = ResourceIds2.form_version_too_recent;
				contentResId = ResourceIds2.form_version_too_recent_message;
			}
		}
		if (titleResId == null)
			return false;
		
		UiUtils.AlertBuilder alertBuilder = new UiUtils.AlertBuilder(controller.getActivity()).setTitle(titleResId);
		if (contentResId != null)
			alertBuilder.setMessage(contentResId);
		alertBuilder.setPositiveText(ResourceIds2.ok);
		
		UiUtils.showAlertDialog(alertBuilder);
		
		// The close runs as an automatic action, without animating this page out, and opens no
		// link.
		closeFormPages(false, null);
		
		return true;
	}
	
	@Override
	public String getPageUniqueID() {
		// Appending the flow key and step index keeps each step of each session distinct, even
		// when the same page class is stacked several times.
		return super.getPageUniqueID() + formSession.pageKey + "-" + stepIndex;
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	@Override
	protected void actionBackButton(ActionCallback finishCallback) {
        // Both back paths pop this page's response from the flow, so the flow's state follows the
        // visible stack.
        formSession.popResponse(this);
		finishCallback.execute();
	}

	@Override
	public boolean interceptBackButtonAction() {
		formSession.popResponse(this);
		return true;
	}

	@Override
	public void focusAccessibilityOnFirstView() {
		// Focus is deferred until the view is laid out, and applied only if this page is still on
		// top, so an older step cannot steal focus.
		view.post(new Runnable() {
			@Override
			public void run() {
				BasePage topPage = mainView.getPagesContainer().getTopPage();
				if (topPage != FormBlockPage.this) return;
				FormBlockPage.super.focusAccessibilityOnFirstView();
			}
		});
	}

	@Override
	protected int getAccFirstViewId() {
		// Step 1 uses the default first view; later steps focus the form block's own first view.
		if (stepIndex == 1) {
			return super.getAccFirstViewId();
		}
		return ResourceIds.form_block_acc_first_view;
	}

	@Override
	public boolean isApplyClosingToSubPages() {
		// closeFormPages closes the form pages below this one first; they must not take it along.
		return false;
	}

	/**
	 * Repeatedly closes the page just below the top while it is a FormBlockPage, then closes this
	 * page, animated or as an automatic action, and finally opens the campus link if one is given.
	 * isApplyClosingToSubPages returning false keeps this page from being taken along while the
	 * pages below it close.
	 */
	void closeFormPages(boolean animateClosingCurrentPage, CampusLink campusLink) {

		BasePage nextPage = mainView.getPagesContainer().getSecondTopPage();
		while (nextPage instanceof FormBlockPage) {
			nextPage.closeSubPageWithoutAnimation();
			nextPage = mainView.getPagesContainer().getSecondTopPage();
		}

		if (animateClosingCurrentPage)
			closeSubPage();
		else
			closeSubPageAsAutomaticAction();

		if (campusLink != null) {
			CampusLinkListPage.openLink(mainView, campusLink);
		}
	}

	@Override public int getInAnimation() { return 0; }
	@Override public int getOutAnimation() { return 1; }
}
