/*
 * Shows one enrollment class in detail and lets the student enroll in it or drop it. A mode code
 * passed in the page intent decides the header buttons and the status text. setupViews reads the
 * mode flags, sizes the buttons through updateButtonLayout and asks the shared state to load the
 * full class detail, which then fills a UI block. Enrolling goes through onEnrollClicked, which
 * may ask to confirm a waitlist, then enrollOrOpenCoreq, which either enrolls directly or hands
 * off to the corequisite page; dropping goes through confirmDropClass and dropClass. Each request
 * shows a dialog kept in progressDialog, which handleEnrollResult or handleDropResult dismisses
 * before updating the flags, buttons and status text.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassDetails;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.R;
import app.tracking.TrackingDispatcher;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Sub-page that takes the class to show from state.enrollingClass and writes the reloaded detail
 * back there.
 */
class EnrollmentClassDetailsPage extends EnrollmentBasePage {

	/**
	 * Mode flags set from the enroll-type extra in setupViews; the result handlers later set
	 * isDropped or isSwapAddMode, and updateButtonLayout reads every flag here except
	 * isShoppingCartAdd and isShoppingCartEnabled.
	 */
	private boolean isDropMode, isAddMode, isDropped, isShoppingCartAdd, isShoppingCartEnabled,isSwapAddMode,isSwapAddWaitlist,isDropSwapClass;
	/**
	 * Starts as the class held in state and is replaced by the first loaded detail once
	 * loadClassDetail succeeds; later enroll and drop calls use whichever object it holds at that
	 * moment.
	 */
	private EnrollmentClass enrollmentClass;

	/**
	 * Set by showEnrollingDialog or showWaitlistDialog when a request starts and cleared by the
	 * result handlers, so only one progress dialog is tracked at a time.
	 */
	private Dialog progressDialog;
	/**
	 * Header button container; it stays INVISIBLE, still taking its space, until the detail load
	 * finishes, and is then hidden in drop mode or shown otherwise.
	 */
	private View resultsContainer;
	/**
	 * Partner class parsed from the JSON extra; it stays null when the extra is blank or fails to
	 * parse, and confirmDropClass then falls back to a single-class drop.
	 */
	private EnrollmentClass relatedEnrollClass;
	private TextView statusTextView;
	/**
	 * Worked out once from the class as passed in, before the detail reload, and not recomputed
	 * afterward.
	 */
	private boolean hasWaitlist;

	EnrollmentClassDetailsPage(MainViewController controller, PageIntent pageIntent) {
		super(controller, pageIntent);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_DETAILS;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.page_enrollment_class_details;
	}

	@Override
	protected void setupViews(View v) {
		super.setupViews(v);

		// Has to be set before anything below reads classTitle or the waitlist figures.
		enrollmentClass = state.enrollingClass;


		String relatedClassJson = getIntent().getStringExtra("com.readyeducation.class.object");
		if (!CommonUtils.isBlank(relatedClassJson)) {
			try {
				relatedEnrollClass = new EnrollmentClass(new JSONObject(relatedClassJson));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Codes are compared case-insensitively, and a missing extra leaves every flag false: D
		// sets isDropMode, A isAddMode, SCA isShoppingCartAdd, SA isSwapAddMode, SD isDropped,
		// SASC isSwapAddWaitlist and SDSC isDropSwapClass.
		String enrollType = getIntent().getStringExtra("com.readyeducation.class.enroll");
		isDropMode = enrollType != null && enrollType.equalsIgnoreCase("D");
		isAddMode = enrollType != null && enrollType.equalsIgnoreCase("A");
		isShoppingCartAdd = enrollType != null && enrollType.equalsIgnoreCase("SCA");
		// Shopping-cart add reuses the add-mode layout, and isShoppingCartAdd stays set so that a
		// successful enroll also removes the class from the cart.
		if(isShoppingCartAdd){
			isAddMode = true;
		}
		isSwapAddMode = enrollType != null && enrollType.equalsIgnoreCase("SA");
		isDropped = enrollType != null && enrollType.equalsIgnoreCase("SD");
		isSwapAddWaitlist = enrollType != null && enrollType.equalsIgnoreCase("SASC");
		isDropSwapClass = enrollType != null && enrollType.equalsIgnoreCase("SDSC");
		isShoppingCartEnabled = state.integrationConfig.shoppingCart;
		hasWaitlist = hasAvailableWaitList(enrollmentClass);


		setBannerAndAction(getStringById(R.string.enrollment_classDetails),
				new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
					@Override
					public void onClickImpl(View v, ActionCallback actionCallback) {
						closeSubPage();
						actionCallback.execute();
					}
				});

		// The boolean under the com.readyeducation.html_text extra, default false, only decides
		// whether the swap-add status text gets the waitlist note.
		final boolean hasMandatoryFollowup = getIntent().getBooleanExtra("com.readyeducation.html_text",false);

		resultsContainer = findViewById(R.id.class_details__header_container);
		resultsContainer.setVisibility(View.INVISIBLE);

		findViewById(R.id.class_details__header_search_btn).setOnClickListener(new ClickListener(AnalyticsAction.ENROLLMENT_SEARCH_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				// Pops sub-pages back to the search page.
				closeSubPagesUntil(EnrollmentSearchSubPage.class);
				actionCallback.execute();
			}
		});
		findViewById(R.id.class_details__header_schedule_btn).setOnClickListener(new ClickListener(AnalyticsAction.VIEW_ALL_SCHEDULE) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				// Pops sub-pages back to the enrollment home page.
				closeSubPagesUntil(EnrollmentHomePage.class);
				actionCallback.execute();
			}
		});

		findViewById(R.id.class_details__header_enroll_btn).setOnClickListener(new ClickListener(AnalyticsAction.ENROLL_HEADER_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				onEnrollClicked();
				actionCallback.execute();
			}
		});


		statusTextView = (TextView)findViewById(R.id.class_details__header_status_textview);
		// The title is the default status text; the swap branch below replaces it.
		statusTextView.setText(enrollmentClass.classTitle);


		// These three waitlist views are only made visible here, and this page never hides them
		// again.
		if (hasWaitlist){
			findViewById(R.id.class_details__waitlist_container).setVisibility(View.VISIBLE);
			findViewById(R.id.class_details__waitlist_text_view).setVisibility(View.VISIBLE);
			findViewById(R.id.class_details__waitlist_textview).setVisibility(View.VISIBLE);
		}


		if (isSwapAddMode || isDropped || isDropSwapClass || isSwapAddWaitlist) {//if the enrollment is part of a swap
			if(isDropped){
				statusTextView.setText(getStringById(R.string.enrollment_header_dropped_from_class));
			}else if(isSwapAddWaitlist){
				statusTextView.setText(getStringById(R.string.enrollment_header_added_to_shoppingCart_successfully));
			}else if(isDropSwapClass){
				statusTextView.setText(getStringById(R.string.enrollment_header_dropped_from_shoppingCart_successfully));
			}
			else {
				String statusString = getStringById(R.string.enrollment_header_enrolled_into_class);
				if (hasMandatoryFollowup)
					statusString = statusString + ". " + getStringById(R.string.enrollment_header_added_to_waitlist_msg);

				// Order matters: an open waitlist replaces the whole string and drops the
				// follow-up note added just before.
				if (hasOpenWaitlist(enrollmentClass)) {
					statusString = getStringById(R.string.enrollment_header_enrolled_into_class_container2);
				}
				statusTextView.setText(statusString);
			}
		}

		// Runs before the load so the buttons fit the mode while the detail request is still
		// running.
		updateButtonLayout();

		state.loadClassDetail(enrollmentClass, new TermsCallback<List<EnrollmentClass>>() {
					@Override
					public void onSuccess(List<EnrollmentClass> result) {
						loadingIndicator2.setLoading(false);
						// Read before enrollmentClass is replaced, so the drop button's visibility
						// follows the class as passed in, not the reloaded one.
						String isParent = enrollmentClass.isParent;
						// A null or empty result only shows a toast; the page keeps the original
						// class and still applies the drop-mode layout below.
						if (result == null || result.isEmpty()) {
							Toast.makeText(context, getAppResources().getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
						} else {
							enrollmentClass = result.get(0);
							// Writing the detail back to state makes it the enrollingClass for
							// other pages that read state.
							state.enrollingClass = enrollmentClass;
							IntegrationConfigData intConfig = state.integrationConfig;
							// With no integration config the dynamic field list is null.
							List dynamicFields = intConfig == null ? null : intConfig.DetailsView;
							UIBEnrollmentClassDetails.Params p = new UIBEnrollmentClassDetails.Params(controller.getMainActivity()).setDynamicFields(dynamicFields).setEnrollment(enrollmentClass);
							UIBlocksContainer container = (UIBlocksContainer) findViewById(R.id.enroll_class_details__blocks_container);
							container.addUIBlockItem(controller.getMainActivity(), p);
						}

						if (isDropMode) {
							resultsContainer.setVisibility(View.GONE);
							View dropBtn = findViewById(R.id.class_details__header_drop_btn);
							// Only an isParent of exactly N hides the drop button; null or any
							// other value shows it.
							if("N".equals(isParent))
								dropBtn.setVisibility(View.GONE);
							else
								dropBtn.setVisibility(View.VISIBLE);

							dropBtn.setOnClickListener(new ClickListener(AnalyticsAction.DROP_HEADER_BUTTON) {
								@Override
								public void onClickImpl(View v, ActionCallback actionCallback) {
									// relatedClassNo is read from the field at click time, which
									// is the reloaded class when the load succeeded.
									confirmDropClass(enrollmentClass.relatedClassNo);
									actionCallback.execute();
								}
							});
						}
						else{
							resultsContainer.setVisibility(View.VISIBLE);
						}

					}
					@Override
					public void onRequestStart() {
						// The loading indicator is on while the request runs.
						loadingIndicator2.setLoading(true);
					}
				});
	}

	/**
	 * Removes the class from the shopping cart after an add, and does nothing when there is no
	 * class or the cart feature is off. The career code comes from the class and falls back to the
	 * current term's career when blank; with no current term it stays as it was. The request runs
	 * on the shared thread pool with null as the task's second argument, and this page does not
	 * read the returned status.
	 */
	private void dropFromShoppingCart() {
		if (enrollmentClass == null || !isShoppingCartEnabled) {
			return;
		}
		String acadCareer = enrollmentClass.acadCareer;
		if (CommonUtils.isBlank(acadCareer)) {
			Terms currentTerm = state.currentTerm;
			if (currentTerm != null) {
				acadCareer = currentTerm.AcadCareer;
			}
		}
		Future<EnrollStatus> task = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, enrollmentClass.institution, enrollmentClass.termNo, enrollmentClass.classNo, acadCareer);
		ResourceFetchTask task2 = new ResourceFetchTask(task, null);
		task2.executeOnExecutor(ThreadPool.getExecutor(), new Void[]{});
	}

	/**
	 * Modal alert that cannot be cancelled, with a single OK button.
	 */
	private void showErrorDialog(String msg) {

		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setMessage(msg).setCancelable(false).setPositiveText(R.string.generic_ok));
	}

	/**
	 * Shows a yes/no confirmation and, on yes, calls dropClass with the class alone or with the
	 * class and its partner. The single-class path is taken when the related class number is blank
	 * or no partner was parsed, so the partner is only dropped when both exist.
	 */
	private void confirmDropClass(String relatendClassNo) {
		if (CommonUtils.isBlank(relatendClassNo) || relatedEnrollClass == null) {
			// Single class drop
			String message = getStringById(R.string.enrollment_class_details_drop_confirmation_text) + " " + enrollmentClass.classTitle + "?";
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setMessage(message).setCancelable(false).setPositiveText(R.string.generic_yes).setCancelText(R.string.generic_no).setPositiveRunnable(new Runnable() {
				@Override
				public void run() {
					dropClass(enrollmentClass, null, new TermsCallback<EnrollStatus>() {
						@Override
						public void onSuccess(EnrollStatus result) {
							handleDropResult(enrollmentClass, result);
						}

						@Override
						public void onRequestStart() {
							// Drop requests reuse the enrolling progress dialog and its wording.
							showEnrollingDialog(enrollmentClass);
						}
					});
				}
			}));
			return;
		}

		// A title with more than three space-separated words is cut to the first three words plus
		// the section, or plus the fourth word when the section is null; for example 'ABC 101 LEC
		// Intro' with section '002' becomes 'ABC 101 LEC 002'. Shorter titles are used whole.
		String[] parts = enrollmentClass.classTitle.split(" ");
		String firstClassTitle = enrollmentClass.classTitle;
		String firstClassSection = enrollmentClass.classSection;
		if (parts.length > 3) {
			firstClassTitle = parts[0] + " " + parts[1] + " " + parts[2] + " " + (firstClassSection == null ? parts[3]: firstClassSection);
		}


		parts = relatedEnrollClass.classTitle.split(" ");
		String titleSecond = relatedEnrollClass.classTitle;
		String sectionSecond = relatedEnrollClass.classSection;
		if (parts.length > 3) {
			titleSecond = parts[0] + " " + parts[1] + " " + parts[2] + " " + (sectionSecond == null ? parts[3]: sectionSecond);
		}

		// Lists both classes on separate lines, each indented by four spaces, and ends with a
		// question mark.
		String message = getStringById(R.string.enrollment_class_details_confirmation_container_text1)
				+ "    " + firstClassTitle + "\n    " + titleSecond;

		message += "?";
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setMessage(message).setCancelable(false).setPositiveText(R.string.generic_yes).setCancelText(R.string.generic_no).setPositiveRunnable(new Runnable() {
			@Override
			public void run() {
				dropClass(enrollmentClass, relatedEnrollClass, new TermsCallback<EnrollStatus>() {
					@Override
					public void onSuccess(EnrollStatus result) {
						handleDropResult(enrollmentClass, result);
					}

					@Override
					public void onRequestStart() {
						showEnrollingDialog(enrollmentClass);
					}
				});
			}
		}));
	}

	/**
	 * Chooses between enrolling straight into the class and opening the corequisite page. When
	 * relatedClassNo is set and either autoEnrollEnabled is non-blank or hasRelatedEnrollClasses
	 * is blank, the two Y fields decide, and autoEnrollEnabled wins; otherwise the record types in
	 * classAutoEnrollList decide.
	 */
	private void enrollOrOpenCoreq() {
		String isCoreqCustomSearchEnabledForSwap = enrollmentClass.hasRelatedEnrollClasses;
		String isCoreqCustomSearchEnabledForEnroll = enrollmentClass.autoEnrollEnabled;

		boolean isAuto = false, isCourseSearch = false, isClass = false, isRelated = false;

		String coreqList = enrollmentClass.relatedClassNo;

		if (!CommonUtils.isBlank(coreqList)
				&& (!CommonUtils.isBlank(isCoreqCustomSearchEnabledForEnroll)
				|| CommonUtils.isBlank(isCoreqCustomSearchEnabledForSwap))
				) {

			// If neither field is Y no flag is set here and the class is enrolled directly; for
			// example relatedClassNo '5' with autoEnrollEnabled 'N' and hasRelatedEnrollClasses
			// blank enters this branch and enrolls directly.
			if ("Y".equals(isCoreqCustomSearchEnabledForEnroll)) {
				isAuto = true;
			} else if ("Y".equals(isCoreqCustomSearchEnabledForSwap)) {
				isRelated = true;
			}

		} else {
			List<ClassAutoEnrollList> enrollmentList = enrollmentClass.classAutoEnrollList;
			if (enrollmentList != null) {
				// Flags build up across entries and are matched case-insensitively; blank or
				// unknown types are skipped, so a list with a single COURSE entry sets only
				// isCourseSearch.
				for (ClassAutoEnrollList enroll : enrollmentList) {
					String recordType = enroll.recordType;
					if (!CommonUtils.isBlank(recordType)) {
						if (recordType.equalsIgnoreCase("AUTO")) {
							isAuto = true;
						} else if (recordType.equalsIgnoreCase("COURSE")) {
							isCourseSearch = true;
						} else if (recordType.equalsIgnoreCase("CLASS")) {
							isClass = true;
						}else if (recordType.equalsIgnoreCase("RELATED")) {
							isRelated = true;
						}
					}
				}
			}
		}

		if (!isCourseSearch && !isClass && !isAuto && !isRelated) {//no related enroll. Actually enroll into the class
			// hasWaitlist, fixed at setup, is passed to enrollClassNoSwap; onRequestStart shows
			// the progress dialog that handleEnrollResult later dismisses.
			enrollClassNoSwap(enrollmentClass, hasWaitlist, new TermsCallback<EnrollStatus>() {
				@Override
				public void onSuccess(EnrollStatus result) {
					handleStatus(result);
				}

				@Override
				public void onRequestStart() {
					showWaitlistDialog(enrollmentClass);
				}

				void handleStatus(EnrollStatus result) {
					handleEnrollResult(enrollmentClass, result);
				}
			});
		} else {
			// Open class coreq selection page
			Intent schIntent = new Intent();
			schIntent.putExtra("com.readyeducation.class.enroll", "A");
			// Course or class lists get the related-classes banner; auto or related modes get the
			// swap banner, even when course or class flags are set as well.
			if (!(isAuto || isRelated)) {
				schIntent.putExtra("com.readyeducation.banner_title", getStringById(R.string.enrollment_freeCoreq_classes_pageHeader_container_title1));
				schIntent.putExtra("com.readyeducation.banner_secondtitle", getStringById(R.string.enrollment_freeCoreq_classes_pageHeader_container_title2));
				schIntent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(R.string.enrollment_header_select_related_classes));
			} else {
				schIntent.putExtra("com.readyeducation.banner_title", getStringById(R.string.enrollment_freeCoreq_classes_pageHeader_container_title1));
				schIntent.putExtra("com.readyeducation.banner_secondtitle", getStringById(R.string.enrollment_swap_classes_pageHeader_container_title1));
				schIntent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(R.string.enrollment_header_select_swap_class));
			}
			// The term extra is left out when the class has no term number.
			if (!CommonUtils.isBlank(enrollmentClass.termNo)) {
				schIntent.putExtra("com.readyeducation.class.termNo", enrollmentClass.termNo);
			}

			Screen originalContext = getAnalyticsCurrentContext();
			openPage(new CoreqClassesPage(controller.getMainView(), new PageIntent(schIntent)));
			// Logs an automatic page open from this screen to the corequisite screen; this details
			// page is then closed.
			TrackingDispatcher.logEvent(controller.getMainActivity(),originalContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN,Screen.ENROLLMENT_COREQ_CLASSES,null);
			closeSubPage();
		}
	}

	/**
	 * Blocks enrolling when relatedCount parses to more than 1; a blank or non-numeric count sets
	 * no limit.
	 */
	private void onEnrollClicked() {
		String numberOfRelatedClass = enrollmentClass.relatedCount;
		if (!CommonUtils.isBlank(numberOfRelatedClass)) {
			try {
				int relatedClassNumber = Integer.parseInt(numberOfRelatedClass);
				if (relatedClassNumber > 1) {
					// Maximum number of components to add reached
					showErrorDialog(getStringById(R.string.enrollment_class_addingRestriction_message));
					return;
				}
			} catch (NumberFormatException nfe) {
				// Not a number: no restriction applies
			}
		}

		// A class that has a waitlist and is full with waitlist room needs a yes first;
		// enrollOrOpenCoreq runs only from the yes button.
		if (hasWaitlist && EnrollmentBasePage.isFullWithWaitRoom(enrollmentClass)) {//can be waitlisted
			String message = enrollmentClass.classTitle + " " + getStringById(R.string.enrollment_classDetails_add_to_waitlist_alertText);

			message += "?";
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setMessage(message).setCancelable(false).setPositiveText(R.string.generic_yes).setCancelText(R.string.generic_no).setPositiveRunnable(new Runnable() {
				@Override
				public void run() {
					enrollOrOpenCoreq();
				}
			}));
		} else {
			enrollOrOpenCoreq();
		}
	}

	/**
	 * Keeps the dialog in progressDialog so that handleDropResult can dismiss it.
	 */
	private void showEnrollingDialog(EnrollmentClass item) {
		progressDialog = createMessageDialog(context, getStringById(R.string.generic_please_wait), getStringById(R.string.enrollment_enrolling_class) + " " + item.classTitle);
		progressDialog.show();
	}

	/**
	 * Dismisses any progress dialog first so it does not outlive the request. Code 0 means
	 * success: state.invalidateEnrollments is called for the term, isDropped is set, and only the
	 * schedule button stays shown. Drop mode plus dropped counts 1 - 3 = -2, no case matches and
	 * the weight stays 1.0, so schedule fills the row. Any other code shows the server's message
	 * in an error dialog.
	 */
	private void handleDropResult(EnrollmentClass item, EnrollStatus result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if (result == null) {
			Toast.makeText(context, getAppResources().getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
			return;
		}

		String dropResultCode = result.responseCode;
		if ("0".equals(dropResultCode)) {

			state.invalidateEnrollments(item.termNo);
			isDropped = true;
			updateButtonLayout();
			statusTextView.setText(getStringById(R.string.enrollment_header_dropped_from_class));
			findViewById(R.id.class_details__header_drop_btn).setVisibility(View.GONE);
			findViewById(R.id.class_details__header_enroll_btn).setVisibility(View.GONE);
			findViewById(R.id.class_details__header_search_btn).setVisibility(View.GONE);
			findViewById(R.id.class_details__header_schedule_btn).setVisibility(View.VISIBLE);
			resultsContainer.setVisibility(View.VISIBLE);

		} else {
			String errMsg = getStringById(R.string.enrollment_drop_failed) + " " + item.classTitle + " : " + result.responseMessage;
			showErrorDialog(errMsg);
		}
	}

	/**
	 * Without a waitlist the text is the wait-listing string plus the title; with one, it is the
	 * waitlist message, the title and the word waitlist.
	 */
	private void showWaitlistDialog(EnrollmentClass item) {
		String msg = getStringById(R.string.enrollment_wait_listing_class) + " " + item.classTitle;
		if (hasWaitlist) {
			msg =  getStringById(R.string.enrollment_classDetails_waitlist_message)
					+ " " + item.classTitle + " waitlist";
		}
		progressDialog = createMessageDialog(context, getStringById(R.string.generic_please_wait), msg);
		progressDialog.show();
	}

	/**
	 * Code 0 is a plain enroll and 201 a waitlisted one; any other code shows the server message.
	 * Success sets isSwapAddMode, so updateButtonLayout shows search and schedule. From add mode
	 * the count is 4 - 2 - 3 = -1 and the weight stays 1.0; the two equal weights still split the
	 * row evenly.
	 */
	private void handleEnrollResult(EnrollmentClass item, EnrollStatus result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		if (result == null) {
			Toast.makeText(context, getAppResources().getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show();
			return;
		}

		boolean waitlist = "201".equals(result.responseCode);
		boolean ok = "0".equals(result.responseCode);

		if (!ok && !waitlist) {
			String errMsg = getStringById(R.string.enrollment_enroll_failed) + " " + item.classTitle + " : " + result.responseMessage;
			showErrorDialog(errMsg);
		} else {

			state.invalidateEnrollments(item.termNo);
			isSwapAddMode = true;
			updateButtonLayout();
			String enrollStatus = getStringById(R.string.enrollment_header_enrolled_into_class);
			if (waitlist) {
				enrollStatus = enrollStatus + ". " + getStringById(R.string.enrollment_header_added_to_waitlist_msg);
			}
			statusTextView.setText(enrollStatus);
			findViewById(R.id.class_details__header_drop_btn).setVisibility(View.GONE);
			findViewById(R.id.class_details__header_enroll_btn).setVisibility(View.GONE);
			findViewById(R.id.class_details__header_search_btn).setVisibility(View.VISIBLE);
			findViewById(R.id.class_details__header_schedule_btn).setVisibility(View.VISIBLE);
			resultsContainer.setVisibility(View.VISIBLE);

			// For a shopping-cart add, the class leaves the cart only after the enroll returned 0
			// or 201.
			if (isShoppingCartAdd) {
				dropFromShoppingCart();
			}
		}
	}

	/**
	 * A status of W, in any case, counts as open without checking the numbers. Otherwise blank
	 * values count as 0, and the waitlist is open only when both numbers are positive and the
	 * total is below the cap; for example total 3 with cap 10 is open, while total 0, or total 10
	 * with cap 10, is not.
	 */
	private static boolean hasOpenWaitlist(EnrollmentClass enrollment) {
		/** Enrollment status - use status as definite criteria if available, otherwise compare Current and Max values. */
		String status = enrollment.enrollmentStatus;
		if (!CommonUtils.isBlank(status) && status.equalsIgnoreCase("W")) return true;

		String wlCurrent = enrollment.waitListTotal;
		String wlMax = enrollment.waitListCap;

		int wlCurrentInt = !CommonUtils.isBlank(wlCurrent) ? Integer.parseInt(wlCurrent) : 0;
		int wlMaxInt = !CommonUtils.isBlank(wlMax) ? Integer.parseInt(wlMax) : 0;

		return wlCurrentInt > 0 && wlMaxInt > 0 && wlCurrentInt < wlMaxInt;
	}
	/**
	 * Sizes the search, schedule and enroll header buttons by layout weight rather than by
	 * visibility; the drop button is not touched here. The count starts at 1 when dropped and 4
	 * otherwise, loses 2 for swap-add and 3 for drop or add mode. Only counts of 2 and 4 change
	 * the weight from 1.0: swap-add alone gives 4 - 2 = 2, so search and schedule get 0.5 each.
	 */
	private void updateButtonLayout() {
		// A width of 0 with weight 0 leaves the button with no width.
		LinearLayout.LayoutParams zeroWeightParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		int numberOfButtonsToDisplay;

		if (isDropped || isDropSwapClass) {
			numberOfButtonsToDisplay = 1;
		} else {
			numberOfButtonsToDisplay = 4;
		}
		if(isSwapAddMode || isSwapAddWaitlist){
			numberOfButtonsToDisplay -= 2;
		}
		// Add mode alone gives 4 - 3 = 1, so the enroll button gets weight 1.0 and fills the row.
		if(isDropMode || isAddMode){
			numberOfButtonsToDisplay -= 3;
		}

		float weight = 1.0f;
		switch(numberOfButtonsToDisplay){
			case 2:
				weight = 0.5f;
				break;
			case 4:
				weight = 0.25f;
				break;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);

		if (!isDropped && !isDropSwapClass) {
			if(isSwapAddMode || isSwapAddWaitlist){
				findViewById(R.id.class_details__header_search_btn).setLayoutParams(params);
				findViewById(R.id.class_details__header_schedule_btn).setLayoutParams(params);
				findViewById(R.id.class_details__header_enroll_btn).setLayoutParams(zeroWeightParams);
			}
			else if(isDropMode){
				findViewById(R.id.class_details__header_search_btn).setLayoutParams(zeroWeightParams);
				findViewById(R.id.class_details__header_schedule_btn).setLayoutParams(zeroWeightParams);
				findViewById(R.id.class_details__header_enroll_btn).setLayoutParams(zeroWeightParams);
			}
			else if(isAddMode){
				findViewById(R.id.class_details__header_search_btn).setLayoutParams(zeroWeightParams);
				findViewById(R.id.class_details__header_schedule_btn).setLayoutParams(zeroWeightParams);
				findViewById(R.id.class_details__header_enroll_btn).setLayoutParams(params);
			}else{
			findViewById(R.id.class_details__header_search_btn).setLayoutParams(zeroWeightParams);
			findViewById(R.id.class_details__header_schedule_btn).setLayoutParams(zeroWeightParams);
			findViewById(R.id.class_details__header_enroll_btn).setLayoutParams(zeroWeightParams);
			}
		}
		else {// dropped
			findViewById(R.id.class_details__header_schedule_btn).setLayoutParams(params);
			findViewById(R.id.class_details__header_search_btn).setLayoutParams(zeroWeightParams);
			findViewById(R.id.class_details__header_enroll_btn).setLayoutParams(zeroWeightParams);
		}
	}
}
