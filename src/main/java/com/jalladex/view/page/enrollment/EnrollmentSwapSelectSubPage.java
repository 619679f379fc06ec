/*
 * Lists the user's current enrollments with radio buttons and starts a swap from the class the
 * user picks. Choosing a row records it in selectedClass and shows two buttons. Each button copies
 * the choice into state.pendingClass and opens the next page: EnrollmentSearchSubPage with the
 * "SW" flag, or EnrollmentClassListPage with the "SWSC" flag. Each time viewDisplayed runs, the
 * pending and last classes in the shared state are cleared, so a swap always starts fresh from
 * here.
 */
package com.jalladex.view.page.enrollment;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.R;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;

import java.util.List;

class EnrollmentSwapSelectSubPage extends EnrollmentBasePage {

	EnrollmentSwapSelectSubPage(MainViewController parentController, PageIntent intent) {
		super(parentController, intent);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SWAP_CLASSES;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.enrollment_swap_classes_page;
	}

	@Override
	public void viewDisplayed(boolean isTop) {
		super.viewDisplayed(isTop);

		// Clearing these when the page shows again keeps a pending or chosen class from an
		// abandoned swap out of the next one; the buttons stay hidden until a row is picked.
		state.pendingClass = null;
		state.lastClass = null;
		swapActionsLayout.setVisibility(View.GONE);
		// The empty message is shown only when no enrollment rows were added.
		emptyMessageView.setVisibility(classListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);

		String title = getIntent().getStringExtra("com.readyeducation.banner_title");
		if (title == null) {
			title = getStringById(R.string.enrollment_bar_title_swap_classes);
		}
		setBannerAndAction(title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				closeSubPage();
				callback.execute();
			}
		});
		// The global enrollment banner is hidden on this page.
		findViewById(R.id.elb_global_enrollment_banner).setVisibility(View.GONE);

		emptyMessageView = (TextView) findViewById(R.id.rml_enrollment_no_list_container).findViewById(R.id.rem_enrollment_no_list);
		emptyMessageView.setText(getStringById(R.string.you_are_not_currently_enrolled_in_any_classes));
		emptyMessageView.setVisibility(View.VISIBLE);

		classListAdapter = new UIBlockArrayAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class);

		final REAListView listView = (REAListView) findViewById(R.id.enrollment_page_list);
		// Rows are drawn without dividers.
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(classListAdapter);

		findViewById(R.id.eap_enrollment_swap_classes_button).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Taps are ignored while the loading indicator is showing or before a class is
				// selected. The selection is stored as pendingClass in the shared state, where the
				// following pages read it.
				if (!loadingIndicator2.isLoading() && selectedClass != null) {
					EnrollmentDataCache data = state;
					data.pendingClass = selectedClass;

					Intent intent = new Intent();
					intent.putExtra("com.readyeducation.banner_title", getStringById(R.string.enrollment_bar_title_swap_select_swap_class));
					// The "SW" flag is passed on to the search page together with the banner
					// title.
					intent.putExtra("com.readyeducation.class.enroll", "SW");

					openPage(new EnrollmentSearchSubPage(controller.getMainViewController(), new PageIntent(intent)));

					callback.execute();
				}
			}
		});
		findViewById(R.id.eap_enrollment_swap_specific_class_button).setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Same checks as the other button; this one opens the class list page with the
				// "SWSC" flag.
				if (!loadingIndicator2.isLoading() && selectedClass != null) {
					EnrollmentDataCache data = state;
					data.pendingClass = selectedClass;

					Intent intent = new Intent();
					intent.putExtra("com.readyeducation.class.enroll", "SWSC");
					intent.putExtra("com.readyeducation.banner_title", getStringById(R.string.enrollment_bar_title_add_class_by_class_number));

					openPage(new EnrollmentClassListPage(controller.getMainViewController(), new PageIntent(intent)));

					callback.execute();
				}
			}
		});
		swapActionsLayout = (LinearLayout) findViewById(R.id.eap_button_container);
		swapActionsLayout.setVisibility(View.GONE);

		// Apply equal column weight for the two buttons
		applyEqualColumnWeights();

		// One radio-button row is added per current enrollment; an empty list leaves only the
		// empty message.
		List<EnrollmentClass> classes = state.getCurrentEnrollments();

		final MainActivity activity = controller.getMainActivity();
		// Without an integration config, the rows get null dynamic fields.
		final List<DynamicFields> dynamicFields = state.integrationConfig != null ? state.integrationConfig.DefaultList : null;
		for (final EnrollmentClass enrollment : classes) {
			UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity).setEnrollment(enrollment).setDynamicFields(dynamicFields).setRadioButtonVisible(true).setRadioButtonOnClickAction(
					new ClickListener(AnalyticsAction.SELECT_CLASS) {
						@Override
						public void onClickImpl(View rview, ActionCallback callback) {
							// The previously chosen row is unchecked by its class number before
							// the new one is stored, so at most one radio button stays checked.
							if (selectedClass != null) {
								uncheckByClassNo(listView, selectedClass.classNo);
							}
							selectedClass = enrollment;
							classListAdapter.notifyDataSetChanged();
							// The action buttons appear on the first selection and stay visible
							// for later ones.
							swapActionsLayout.setVisibility(View.VISIBLE);

							callback.execute();
						}
					});

			classListAdapter.add(params);
		}
		classListAdapter.notifyDataSetChanged();
	}

	private UIBlockArrayAdapter classListAdapter;
	private EnrollmentClass selectedClass;
	private LinearLayout swapActionsLayout;
	private TextView emptyMessageView;

	private void applyEqualColumnWeights() {
		// Zero width with weight 0.5 on both buttons splits the row's width evenly; both buttons
		// share this one params object.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		findViewById(R.id.eap_enrollment_swap_specific_class_button).setLayoutParams(params);
		findViewById(R.id.eap_enrollment_swap_classes_button).setLayoutParams(params);
	}

}
