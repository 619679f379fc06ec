/*
 * Shows a paged, pull-to-refresh list of completed form responses, each row titled with its form
 * name and described by its completion time; tapping a row opens a FormResponseSummaryPage for
 * that response id. A picker lets the user narrow the list to one form: its options come from the
 * completed forms for the subclass's course and term, fetched once and cached in cachedForms, and
 * choosing one stores selectedFormId and reloads the list. Loading page 1 re-activates the picker
 * and disables its button; once a page or the form list arrives, the button is re-enabled on the
 * UI thread only when at least two forms are cached. initComponents must run before refreshUI,
 * since it creates both the adapter and the picker.
 */
package app.forms;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.adapter.ItemCallback;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import paging.ListCallback;
import ui.selection.SingleSelectSubPage;

import java.util.ArrayList;
import java.util.List;

// displays a list of completed form responses
// handles the filter by form options (if descendant classes choose to use this mechanism)

public abstract class AbstractFormListPage extends SubPage {
	
	protected AbstractFormListPage(MainViewController mainView) {
		super(mainView);
	}
	
	/**
	 * Created in initComponents; refreshUI calls refresh on it, so any refresh before
	 * initComponents would hit a null field.
	 */
	private ResourceUIBlockListAdapter adapter;
	
	/* ************************************************************************************** */
	/* ******************************************* FILTER ******************************************* */
	
	private List cachedForms = null;
	/**
	 * Null means no form filter; the value is passed unchanged as the form id to getCompletedFormResponses.
	 */
	private Long selectedFormId = null;
	/**
	 * Built by initFilter and read by requestPage, refreshUI and updateFilterEnabled, all of which
	 * assume initFilter has already run.
	 */
	private SingleSelectSubPage.SelectionSource filterPicker = null;
	
	protected abstract int getDefaultFilterTextResId();
	/**
	 * The course id and term id scope both the form list behind the picker and the response list,
	 * so the two always cover the same set.
	 */
	protected abstract Integer getCourseId();
	protected abstract Integer getTermId();
	
	/**
	 * Wires the picker: selecting an item stores the form id and reloads, and activating it fills
	 * the options from the cache or from the server.
	 */
	private void initFilter() {

		filterPicker = new SingleSelectSubPage.SelectionSource(mainView, this, controller.getActivity().getString(getDefaultFilterTextResId())) {

			@Override
			protected SingleSelectSubPage createSubPage() {
				// The sub page is given the current selectedFormId along with this source.
				return new SingleSelectSubPage(AbstractFormListPage.this.mainView, this, selectedFormId) {
					@Override
					protected void onItemSelected(Long itemId) {
						selectedFormId = itemId;
						
						// A null selection means "all forms", so the title goes back to the
						// default text; a non-null choice leaves the title unchanged here.
						if (selectedFormId == null)
							AbstractFormListPage.this.setTitleComponentText(controller.getActivity().getString(getDefaultTitleResId()));
						
						// refreshUI disables the button and refreshes the adapter, which requests
						// page 1 again with the new selectedFormId.
						AbstractFormListPage.this.refreshUI();
					}
				};
			}

			@Override
			protected float getButtonSize() { return 0f; }
			
			@Override
			protected void onActivated() {

				// Cached forms are reused on each later activation; a null server result is not
				// cached, so the next activation asks the server again.
				if (cachedForms != null) {
					applyForms(cachedForms);
				} else {
					controller.getServerRequests().getCompletedForms(getCourseId(), getTermId(), new GetRequestCallBack() {
						@Override protected void requestResult(Object obj) { handleResource(obj); }
						
						private void handleResource(Object obj) {
							ResourcesListResource res = (ResourcesListResource) obj;
							if (res == null) {
								applyForms(null);
							} else {
								cachedForms = res.resourcesList;
								applyForms(res.resourcesList);
							}
						}
					});
				}
			}
			
			// Maps each Form to a selection item keyed by its id and labelled with its name; a
			// null list yields an empty set of items.
			private void applyForms(List forms) {
				List<SingleSelectSubPage.SelectionItem> items = new ArrayList<SingleSelectSubPage.SelectionItem>();
				if (forms != null)
					for (Form form : (List<Form>) forms)
						items.add(new SingleSelectSubPage.SelectionItem(Long.valueOf(form.id), form.name));
				
				setItems(items);
				
				// Re-evaluates the button after the items change, through runOnUiThread so the
				// view is touched on the UI thread whichever thread delivered the result.
				postFilterUpdate();
			}
		};
	}
	
	private void postFilterUpdate() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() { updateFilterEnabled(); }});
	}
	
	private void updateFilterEnabled() {
		// The button is enabled only with two or more cached forms: no fetch yet, zero forms or
		// one form all leave it disabled.
		filterPicker.setButtonEnabled(cachedForms != null && cachedForms.size() >= 2);
	}
	
	/* ************************************************************************************** */
	/* **************************************** SUBPAGE METHODS **************************************** */
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.subpage_form_responses;
	}
	
	@Override
	protected final String getTitleString() {
		return super.getTitleString();
	};
	
	@Override
	protected final int getTitleStringResId() {
		return getDefaultTitleResId();
	}
	
	protected abstract int getDefaultTitleResId();
	
	@Override
	protected void initComponents(View container) {
		REPullRecyclerView recyclerView = (REPullRecyclerView) container.findViewById(ResourceIds.form_responses_recycler_view);
		
		adapter = new ResourceUIBlockListAdapter(controller.getActivity(), recyclerView, UIBBaseRowItem.Params.class) {

			@Override
			protected View getHeaderView() {
				// Uses an empty-state block, with its own icon and "no form responses" hint, as
				// the adapter's header view.
				return UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBEmptyStateListFooter.Params(controller.getActivity())
						.setIconImageResId(Integer.valueOf(DrawableIds.empty_state_form_responses))
						.setHintTitleText(Integer.valueOf(ResourceIds2.no_form_responses)))
						.getInflatedView();
			}

			@Override
			protected long getIdOf(Object resource) {
				// Rows are identified by the response id.
				return getResponseId((FormResponse) resource);
			}
			
			protected long getResponseId(FormResponse resource) {
				return resource.id;
			}

			@Override
			protected AbstractUIBParams toParams(Object resource) {
				return buildResponseRowParams((FormResponse) resource);
			}
			protected AbstractUIBParams buildResponseRowParams(FormResponse resource) {
				// Completion time is stored as epoch seconds and converted to a Timestamp before
				// being formatted for the description.
				return new UIBBaseRowItem.Params(controller.getActivity())
						.setTitle(resource.form_name)
						.setDescription(RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(resource.response_completed_epoch)));
			}

			@Override
			protected void requestPage(int num, int atMost, final ListCallback callback) {

				// Page 1 marks a fresh load, so the picker is activated (filling or reusing the
				// form list) and its button stays disabled until results arrive.
				if (num == 1) {
					filterPicker.activate();
					filterPicker.setButtonEnabled(false);
				}
				
				controller.getServerRequests().getCompletedFormResponses(selectedFormId, num, atMost, getCourseId(), getTermId(), new GetRequestCallBack() {
					@Override protected void requestResult(Object resObj) { handleResource(resObj); }
					
					private void handleResource(Object resObj) {
						// The result is handed to the paging callback even when the cast object is
						// null.
						callback.setResult((ResourcesListResource) resObj);
						
						// Rechecks the button after every page, because page 1 disabled it.
						postFilterUpdate();
						setWaitViewVisible(false);
					}
				});
			}

		};
		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(Object item, ActionCallback finishCallback) {
				openResponse((AbstractUIBParams) item, finishCallback);
			}
			public void openResponse(AbstractUIBParams params, ActionCallback finishCallback) {
				FormResponse response = (FormResponse) AbstractUIBParams.getAssociatedObject(params);
				if (response != null) {
					openPage(new FormResponseSummaryPage(mainView, response.id));
				}
				// finishCallback runs whether or not a response was attached to the row, so the
				// adapter is always released.
				finishCallback.execute();
			}
		});
		recyclerView.setAdapter(adapter);
		// The picker is created after the adapter but before the first refresh, which requestPage
		// and refreshUI both need.
		initFilter();
		initCommonComponents(view);
		postFilterUpdate();
	}

	@Override
	public void refreshUI() {
		// Stays disabled until the reload finishes and postFilterUpdate re-enables it.
		filterPicker.setButtonEnabled(false);
		adapter.refresh();
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Each time the page is added, the list reloads from page 1.
		refreshUI();
	}
}
