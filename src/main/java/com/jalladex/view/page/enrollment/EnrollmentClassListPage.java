/*
 * Shows a list of enrollment classes, either search results from stored criteria or, in cart-swap
 * mode, the shopping cart, and runs the enroll, add-to-cart and swap actions for the one class the
 * user selects. The mode comes from an intent extra read in setupViews. The selection lives in the
 * shared state.enrollingClass: row radio buttons set and clear it, and the adapter's createView
 * reads it to check the matching row. The enroll button, or a radio tap in a swap mode, loads
 * class detail; handleEnrollResponse then routes to checkRelatedAndEnroll or checkRelatedAndSwap,
 * which screen related-class counts and ask about the waitlist before startEnrollFlow or
 * startSwapFlow enrolls directly, opens a swap confirmation or opens a co-requisite page. Enroll
 * and cart-add results come back through handleEnrollResult and handleShoppingCartAddResult, which
 * share the actionDialog progress dialog and open the class details page on success.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.tracking.TrackingDispatcher;

import java.util.ArrayList;
import java.util.List;

class EnrollmentClassListPage extends EnrollmentBasePage {
	/**
	 * Set true only in handleShoppingCartAddResult on response code "0".
	 */
	private boolean cartAdded = false;
	/**
	 * The three mode flags are fixed in setupViews from one intent extra. Each tests a different
	 * string, so at most one is true, and all are false when the extra is missing or matches none.
	 */
	private boolean			addMode;
	private boolean			swapMode;
	private boolean			swapCartMode;
	/**
	 * Header above the list, switched between the search-results, cart and empty-cart texts and
	 * hidden when the cart is empty.
	 */
	private TextView		statusText;
	/**
	 * Progress dialog shared by the cart-add and enroll requests; each result handler dismisses it
	 * and sets it back to null.
	 */
	private Dialog actionDialog;
	/**
	 * Holds the same EnrollmentClass entries, in the same order, as the rows added to
	 * classListAdapter; both are cleared together before a reload.
	 */
	private final List listedClasses = new ArrayList();
	private LinearLayout	emptyStateLayout;
	private TextView emptyView;
	private UIBlockArrayAdapter classListAdapter;
	private REAListView classListView;
	
	EnrollmentClassListPage(MainViewController mainViewController, PageIntent intent) {
		super(mainViewController, intent);
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.enrollmentClassList;
	}	
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_CLASSES_LISTING;
	}
	
	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		String enrollIntent	 =	getIntent().getStringExtra("com.readyeducation.class.enroll");
	    // The comparison ignores case, so "a" also selects add mode; "SWSC" and "SWS" are
	    // distinct, so "SWSC" sets only swapCartMode.
	    addMode = enrollIntent != null && enrollIntent.equalsIgnoreCase("A");
		swapCartMode = enrollIntent != null && enrollIntent.equalsIgnoreCase("SWSC");
		swapMode = enrollIntent != null && enrollIntent.equalsIgnoreCase("SWS");
		  
		// A title passed by the caller wins; the default class-list title is used only when the
		// extra is absent.
		String bannerTitle =	getIntent().getStringExtra("com.readyeducation.banner_title");
		if(bannerTitle==null){
			bannerTitle =	getStringById(ResourceIds2.classListTitle);
		}
		setBannerAndAction(bannerTitle, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
												@Override
												public void onClickImpl(View view, ActionCallback actionCallback) {
													closeSubPage();
													actionCallback.execute();
												}
											});
		
		// The search empty text stays hidden until showClassList gets no results.
		emptyView = (TextView) findViewById(ResourceIds.emptyText);
		emptyView.setVisibility(View.GONE);
		View messageBanner = findViewById(ResourceIds.messageBanner);
		statusText = (TextView) messageBanner.findViewById(ResourceIds.messageBannerText);
		statusText.setVisibility(View.VISIBLE);
		// Clearing the listener means taps on the shared message banner do nothing on this page.
		statusText.setOnClickListener(null);
		
		// Rows are rebuilt through createView, so the radio state is set on every bind; a reused
		// convertView would otherwise keep the check mark of the row it showed before.
		classListAdapter = new UIBlockArrayAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class) {
			@Override
			public android.view.View createView(int position, android.view.View convertView, android.view.ViewGroup parent) {
				View view = super.createView(position, convertView, parent);
				// With no selected class, every row is shown unchecked.
				if (state.enrollingClass == null) {
					RadioButton unchecked = (RadioButton) view.findViewById(ResourceIds.enrollmentClassListItemRadioButton);
					if (unchecked != null)
						unchecked.setChecked(false);
					return view;
				}
				RadioButton radioButton = (RadioButton) view.findViewById(ResourceIds.enrollmentClassListItemRadioButton);
				if (radioButton != null) {
					// The row's class is read from the radio button's tag stored under the
					// button's own id, and rows without a tag are left alone. Example: with class
					// 1002 selected, only the row tagged 1002 is checked.
					EnrollmentClass tag = (EnrollmentClass) radioButton.getTag(ResourceIds.enrollmentClassListItemRadioButton);
					if (tag != null) {
						radioButton.setChecked(state.enrollingClass.classNo.equals(tag.classNo));
					}
				}
				return view;
			}
		};

		classListView = (REAListView) findViewById(ResourceIds.classList);
		// Divider and divider height are both zeroed so no gap is drawn between rows.
		classListView.setDivider(null);
		classListView.setDividerHeight(0);
		classListView.setAdapter(classListAdapter);
		
		findViewById(ResourceIds.addToCartButton).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_ADD) {
					   @Override
					   public void onClickImpl(View view, ActionCallback actionCallback) {
						   // The selection is captured for the checks below, but the request and
						   // its callbacks read state.enrollingClass again, so they use whatever
						   // is selected when they run.
						   final EnrollmentClass selectedCart = state.enrollingClass;
						   if (selectedCart == null)
							   return;
						   // A class with no academic career sends the current term's career
						   // instead; if both are missing, the blank value is sent.
						   String cartAcadCareer = selectedCart.acadCareer;
						   if (CommonUtils.isBlank(cartAcadCareer) && state.currentTerm != null) {
							   cartAcadCareer = state.currentTerm.AcadCareer;
						   }
						   // A related count above one blocks the cart add with an error, while a
						   // count that does not parse as an integer is ignored. Example: "2"
						   // stops here, and "1" or "x" continues to the request.
						   if (!CommonUtils.isBlank(selectedCart.relatedCount)) {
							   try {
								   if (Integer.parseInt(selectedCart.relatedCount) > 1) {
									   showErrorDialog(getStringById(ResourceIds2.relatedClassesError));
									   actionCallback.execute();
									   return;
								   }
							   } catch (NumberFormatException ignored) {
							   }
						   }
						   // The request runs on the shared executor; onRequestStart shows the
						   // progress dialog and onSuccess passes the status to
						   // handleShoppingCartAddResult.
						   new ResourceFetchTask(MWAPIEnrollment.callShoppingCartAdd(state.baseUrl, state.enrollingClass.institution,
								   state.enrollingClass.termNo, state.enrollingClass.classNo, cartAcadCareer), new TermsCallback<EnrollStatus>() {
							   @Override
							   public void onRequestStart() {
								   showAddToCartDialog(state.enrollingClass);
							   }
							   @Override
							   public void onSuccess(EnrollStatus result) {
								   handleShoppingCartAddResult(state.enrollingClass, result);
							   }
						   }).executeOnExecutor(ThreadPool.getExecutor());
						   // The ClickListener callback is called as soon as the task is
						   // submitted, without waiting for its result.
						   actionCallback.execute();
					   }
				   });

		findViewById(ResourceIds.enrollButton).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_ENROLL) {
			@Override
			public void onClickImpl(View view, ActionCallback actionCallback) {
				// With no selection the tap does nothing, and the ClickListener callback is not
				// run.
				if (state.enrollingClass == null)
					return;
				// Fresh class detail is loaded first; handleEnrollResponse then stops the loading
				// indicator and continues with the enroll or swap checks for the current mode.
				state.loadClassDetail(state.enrollingClass, new TermsCallback<List<EnrollmentClass>>() {
					@Override
					public void onRequestStart() {
						loadingIndicator2.setLoading(true);
					}

					@Override
					public void onSuccess(List<EnrollmentClass> enrollResponse) {
						handleEnrollResponse(enrollResponse);
					}
				});
				actionCallback.execute();
			}
		});
		// The buttons are shown and sized, then hidden again in either swap mode, where a radio
		// tap starts the swap instead.
		findViewById(ResourceIds.actionButtons).setVisibility(View.VISIBLE);
		updateButtonLayout();

		if(swapCartMode || swapMode){
			findViewById(ResourceIds.actionButtons).setVisibility(View.GONE);
		}
		
		emptyStateLayout =  (LinearLayout) findViewById(ResourceIds.emptyCartLayout);
		emptyStateLayout.setVisibility(View.GONE);	
		
		// Cart-swap mode lists the shopping cart for the current term; state.currentTerm must be
		// set here because its TermNo is read directly.
		if (swapCartMode) {
			statusText.setText(getStringById(ResourceIds2.shoppingCartHeader));
			state.loadShoppingCart(state.currentTerm.TermNo, new TermsCallback<List<EnrollmentClass>>() {
				@Override
				public void onRequestStart() {
					loadingIndicator2.setLoading(true);
					// Clearing both lists at request start keeps listedClasses and the adapter in
					// step.
					listedClasses.clear();
					classListAdapter.clear();
				}

				@Override
				public void onSuccess(List<EnrollmentClass> results) {
					loadingIndicator2.setLoading(false);

					// A missing or empty cart hides the header and shows the empty-cart layout;
					// the empty-cart text is also written into the hidden header.
					if (results == null || results.isEmpty()) {
						statusText.setVisibility(View.GONE);
						statusText.setText(getStringById(ResourceIds2.emptyShoppingCartText));
						emptyStateLayout.setVisibility(View.VISIBLE);
						return;
					}
					MainActivity activity = controller.getMainActivity();
					IntegrationConfigData integrationConfig = state.integrationConfig;
					// Dynamic row fields come from the integration config's DefaultList and stay
					// null when there is no config.
					List dynamicFields = integrationConfig == null ? null : integrationConfig.DefaultList;
					for (final EnrollmentClass enrollmentClass : results) {
						final UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
								.setEnrollment(enrollmentClass)
								.setDynamicFields(dynamicFields)
								.setRadioButtonVisible(true)
								.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
									@Override
									public void onClickImpl(View view, ActionCallback actionCallback) {
										// In cart-swap mode a row tap does nothing; selection
										// there goes only through the radio button.
										if (swapCartMode) {
											return;
										}
										if (state.enrollingClass != null) {
											uncheckByClassNo(classListView, state.enrollingClass.classNo);
										}

										state.enrollingClass = enrollmentClass;

										// The details page opens in add mode ("A") unless the list
										// is in swap mode, where the intent carries no mode.
										Intent intent = new Intent();
										if (!swapMode) {
											intent.putExtra("com.readyeducation.class.enroll", "A");
										}
										openPage(new EnrollmentClassDetailsPage(controller.getMainViewController(), new PageIntent(intent)));
										actionCallback.execute();
									}
								})
								.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
									@Override
									public void onClickImpl(View view, ActionCallback actionCallback) {
										// Tapping the selected class again clears the selection;
										// tapping another class unchecks the old row first.
										// Example: with 1001 selected, tapping 1001 leaves nothing
										// selected, and tapping 1002 selects 1002.
										if (state.enrollingClass != null) {
											uncheckByClassNo(classListView, state.enrollingClass.classNo);
											if (state.enrollingClass.classNo.equals(enrollmentClass.classNo)) {
												state.enrollingClass = null;
												return;
											}
										}
										state.enrollingClass = enrollmentClass;
										// Only the swap modes load detail on selection. In other
										// modes the radio only records the choice for the enroll
										// and cart buttons.
										if (swapCartMode || swapMode) {
											state.loadClassDetail(state.enrollingClass, new TermsCallback<List<EnrollmentClass>>() {
												@Override
												public void onRequestStart() {
													loadingIndicator2.setLoading(true);
												}

												@Override
												public void onSuccess(List<EnrollmentClass> enrollResponse) {
													handleEnrollResponse(enrollResponse);
												}
											});
										}
										actionCallback.execute();
									}
								});
						listedClasses.add(enrollmentClass);
						classListAdapter.add(params);
					}
					classListAdapter.notifyDataSetChanged();
					statusText.setText(getStringById(ResourceIds2.shoppingCartHeader));
				}
			});
			// This check runs right after loadShoppingCart is called and uses whatever
			// listedClasses holds at that moment; onSuccess sets the final header and empty state
			// when results arrive.
			if(listedClasses.isEmpty()) {
				statusText.setVisibility(View.GONE);
				statusText.setText(getStringById(ResourceIds2.emptyShoppingCartText));
				emptyStateLayout.setVisibility(View.VISIBLE);	
			}else {
				statusText.setText(getStringById(ResourceIds2.shoppingCartHeader));
			}
		}else {
			// Every mode other than cart swap shows search results for the stored criteria.
			statusText.setText(getStringById(ResourceIds2.searchResultsHeader));
	
			searchWithStoredCriteria(new TermsCallback<List<EnrollmentClass>>() {
	
				@Override
				public void onRequestStart() {
					resetClassList();
				}
	
				@Override
				public void onSuccess(List<EnrollmentClass> result) {
					showClassList(result);
				}
			});
		}
	}

	@Override
	public void viewDisplayed(boolean afterTopMostNestedControllerChange) {
		super.viewDisplayed(afterTopMostNestedControllerChange);
		
		// Each time the page is shown again, for example on return from a details or co-requisite
		// page, the selection is dropped, all rows are unchecked, and the header and empty-cart
		// layout are reset.
		emptyStateLayout.setVisibility(View.GONE);
		statusText.setVisibility(View.VISIBLE);
		state.enrollingClass = null;
		clearSelection(classListView);
	}
	
	/**
	 * Expects state.enrollingClass to be set. Gates enrollment on the related-class count and, for
	 * a full class that still has waitlist room, on a waitlist confirmation.
	 */
	private void checkRelatedAndEnroll() {
		boolean waitlistAvailable = hasAvailableWaitList(state.enrollingClass);
		String relatedCount = state.enrollingClass.relatedCount;
		// Same rule as the cart button: a count above one is an error, and an unparsable count
		// passes.
		if (!CommonUtils.isBlank(relatedCount)) {
			try {
				if (Integer.parseInt(relatedCount) > 1) {
					showErrorDialog(getStringById(ResourceIds2.relatedClassesError));
					return;
				}
			} catch (NumberFormatException ignored) {
			}
		}

		// Only a class with an available waitlist that is full but has wait room asks first; no
		// flow starts unless the positive button is pressed.
		if (waitlistAvailable && isFullWithWaitRoom(state.enrollingClass)) {
			String message = state.enrollingClass.classTitle + " " + getStringById(ResourceIds2.waitlistQuestionSuffix) + "?";
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
					   .setMessage(message)
					   .setCancelable(false)
					   .setPositiveText(ResourceIds2.waitlistConfirmButton)
					   .setCancelText(ResourceIds2.waitlistCancelButton)
					   .setPositiveRunnable(new Runnable() {
						   @Override
						   public void run() {
							   // The confirmation still branches on mode: it enrolls in add mode
							   // and swaps in either swap mode.
							   if (addMode) {
								   startEnrollFlow();
							   } else if (swapCartMode || swapMode) {
								   startSwapFlow();
							   }
						   }
					   }));
		} else {
			// With no waitlist question, enrollment starts directly.
			startEnrollFlow();
		}
	}

	/**
	 * Same screening as checkRelatedAndEnroll, but the path without a confirmation starts the swap
	 * flow.
	 */
	private void checkRelatedAndSwap() {
		boolean waitlistAvailable = hasAvailableWaitList(state.enrollingClass);
		String relatedCount = state.enrollingClass.relatedCount;
		if (!CommonUtils.isBlank(relatedCount)) {
			try {
				if (Integer.parseInt(relatedCount) > 1) {
					showErrorDialog(getStringById(ResourceIds2.relatedClassesError));
					return;
				}
			} catch (NumberFormatException ignored) {
			}
		}
		if (waitlistAvailable && isFullWithWaitRoom(state.enrollingClass)) {
			String message = state.enrollingClass.classTitle + " " + getStringById(ResourceIds2.waitlistQuestionSuffix) + "?";
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
					   .setMessage(message)
					   .setCancelable(false)
					   .setPositiveText(ResourceIds2.waitlistConfirmButton)
					   .setCancelText(ResourceIds2.waitlistCancelButton)
					   .setPositiveRunnable(new Runnable() {
						   @Override
						   public void run() {
							   if (addMode) {
								   startEnrollFlow();
							   } else if (swapCartMode || swapMode) {
								   startSwapFlow();
							   }
						   }
					   }));
		} else {
			startSwapFlow();
		}
	}

	/**
	 * Decides whether the selected class can be enrolled on its own or needs co-requisite or
	 * related classes first; in the second case it opens CoreqClassesPage in add mode.
	 */
	private void startEnrollFlow() {
		if (state.enrollingClass == null)
			return;
		// The row is unchecked before navigating, while state.enrollingClass stays set for the
		// request or the next page.
		uncheckByClassNo(classListView, state.enrollingClass.classNo);
		boolean waitlistAvailable = hasAvailableWaitList(state.enrollingClass);
		// Both callbacks read state.enrollingClass when they run, so the dialog and the result
		// handler see the current selection.
		final TermsCallback<EnrollStatus> callback = new TermsCallback<EnrollStatus>() {
			@Override
			public void onRequestStart() {
				showEnrollingDialog(state.enrollingClass);
			}
			@Override
			public void onSuccess(EnrollStatus result) {
				handleEnrollResult(state.enrollingClass, result);
			}
		};
		boolean coReq = false;
		boolean autoEnroll = false;
		boolean coCrs = false;
		boolean autoCls = false;
		String hasRelated = state.enrollingClass.hasRelatedEnrollClasses;
		String autoEnrollEnabled = state.enrollingClass.autoEnrollEnabled;
		String hasRelatedEnroll = state.enrollingClass.relatedClassNo;
		// Without a related class number the auto-enroll list decides which extra classes are needed
		if(CommonUtils.isBlank(hasRelatedEnroll) || (CommonUtils.isBlank(autoEnrollEnabled) && !CommonUtils.isBlank(hasRelated))) {
		    List<ClassAutoEnrollList> classAutoEnrollList = state.enrollingClass.classAutoEnrollList;
		
			if (classAutoEnrollList != null)
				for (ClassAutoEnrollList classAutoEnroll : classAutoEnrollList) {
				// Record types match without regard to case; blank ones are skipped and unknown
				// ones set nothing. Example: entries "course" and "class" set coCrs and
				// autoEnroll.
				String recordType = classAutoEnroll.recordType;
				if (CommonUtils.isBlank(recordType))
					  continue;
				if (recordType.equalsIgnoreCase("AUTO"))
					 autoCls = true;
				 else if (recordType.equalsIgnoreCase("COURSE"))
					 coCrs = true;
				 else if (recordType.equalsIgnoreCase("CLASS"))
					 autoEnroll = true;
				 else if (recordType.equalsIgnoreCase("RELATED"))
					coReq = true;
			}
		}else {
		   // When a related class number is present, the flags containing "Y" decide, and
		   // auto-enroll takes precedence: if both contain "Y", only autoCls is set.
		   if(autoEnrollEnabled != null && autoEnrollEnabled.contains("Y")){
		       autoCls = true;
		   }else if(hasRelated != null && hasRelated.contains("Y")){
		       coReq = true;
		   } 
		}
		// With no flag set, the class goes straight to enrollClassNoSwap with the waitlist flag.
		if (!coCrs && !coReq && !autoEnroll && !autoCls) {
			enrollClassNoSwap(state.enrollingClass, waitlistAvailable, callback);
		} else {
			Intent intent = new Intent();
			intent.putExtra("com.readyeducation.class.enroll", "A");
			// The co-requisite second and third titles are used when only course or class
			// auto-enroll entries were found; a related or auto flag switches to the related
			// titles. Example: a lone "COURSE" entry gets the co-requisite texts.
			if (!coReq && !autoCls) {
				intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.coreqBannerTitle));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringById(ResourceIds2.coreqBannerSecondTitle));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(ResourceIds2.coreqBannerThirdTitle));
			} else {
				intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.coreqBannerTitle));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringById(ResourceIds2.relatedBannerSecondTitle));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(ResourceIds2.relatedBannerThirdTitle));
			}
			Screen analyticsCurrentContext = getAnalyticsCurrentContext();
			openPage(new CoreqClassesPage(controller.getMainViewController(), new PageIntent(intent)));
			// Logs the automatic move from this page's screen to the co-requisite screen.
			TrackingDispatcher.logEvent(controller.getMainActivity(), analyticsCurrentContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
		}
	}

	private void startSwapFlow() {
		if (state.enrollingClass == null)
			return;
		uncheckByClassNo(classListView, state.enrollingClass.classNo);
		boolean coReq = false;
		boolean autoEnroll = false;
		boolean coCrs = false;
		boolean autoCls = false;
		// state.lastClass records the selection before either next page opens.
		state.lastClass = state.enrollingClass;
		String hasRelated = state.enrollingClass.hasRelatedEnrollClasses;
		String autoEnrollEnabled = state.enrollingClass.autoEnrollEnabled;
		String hasRelatedEnroll = state.enrollingClass.relatedClassNo;
		// Without a related class number the auto-enroll list decides which extra classes are needed
		if(CommonUtils.isBlank(hasRelatedEnroll) || (CommonUtils.isBlank(autoEnrollEnabled) && !CommonUtils.isBlank(hasRelated))) {
		    List<ClassAutoEnrollList> classAutoEnrollList = state.enrollingClass.classAutoEnrollList;
		
			if (classAutoEnrollList != null)
				for (ClassAutoEnrollList classAutoEnroll : classAutoEnrollList) {
				String recordType = classAutoEnroll.recordType;
				if (CommonUtils.isBlank(recordType))
					  continue;
				if (recordType.equalsIgnoreCase("AUTO"))
					 autoCls = true;
				 else if (recordType.equalsIgnoreCase("COURSE"))
					 coCrs = true;
				 else if (recordType.equalsIgnoreCase("CLASS"))
					 autoEnroll = true;
				 else if (recordType.equalsIgnoreCase("RELATED"))
					coReq = true;
			}
		}else {
		   if(autoEnrollEnabled != null && autoEnrollEnabled.contains("Y")){
		       autoCls = true;
		   }else if(hasRelated != null && hasRelated.contains("Y")){
		       coReq = true;
		   } 
		}
		Screen analyticsCurrentContext = getAnalyticsCurrentContext();
		if (!coCrs && !coReq && !autoEnroll && !autoCls) {
			// When no extra classes are needed, the swap confirmation opens with an empty intent.
			openPage(new EnrollmentSwapConfirmSubPage(controller.getMainViewController(), new PageIntent(new Intent())));
			TrackingDispatcher.logEvent(controller.getMainActivity(), analyticsCurrentContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_SWAP, null);
		} else {
			Intent intent = new Intent();
			// The co-requisite page opens with mode "SW" here rather than the "A" used by
			// startEnrollFlow; the banner choice follows the same rule.
			intent.putExtra("com.readyeducation.class.enroll", "SW");
			if (!coReq && !autoCls) {
				intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.coreqBannerTitle));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringById(ResourceIds2.coreqBannerSecondTitle));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(ResourceIds2.coreqBannerThirdTitle));
			} else {
				intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.coreqBannerTitle));
				intent.putExtra("com.readyeducation.banner_secondtitle", getStringById(ResourceIds2.relatedBannerSecondTitle));
				intent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(ResourceIds2.relatedBannerThirdTitle));
			}
			openPage(new CoreqClassesPage(controller.getMainViewController(), new PageIntent(intent)));
			TrackingDispatcher.logEvent(controller.getMainActivity(), analyticsCurrentContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
		}
	}

	/**
	 * Opens the details page after an enroll or a cart add; isWaitlist travels in the html_text
	 * extra.
	 */
	private void openEnrollDetails(boolean isWaitlist) {
		if (state.enrollingClass == null)
			return;
		Intent intent = new Intent();
		// "SASC" marks a class that this page added to the cart, and "SA" marks a direct
		// enrollment. cartAdded is set after a successful cart add and is cleared once it has
		// been passed on here.
		intent.putExtra("com.readyeducation.class.enroll", cartAdded ? "SASC" : "SA");
		cartAdded = false;
		intent.putExtra("com.readyeducation.html_text", isWaitlist);
		Screen analyticsCurrentContext = getAnalyticsCurrentContext();
		openPage(new EnrollmentClassDetailsPage(controller.getMainViewController(), new PageIntent(intent)));
		TrackingDispatcher.logEvent(controller.getMainActivity(), analyticsCurrentContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_DETAILS, null);
	}
	/**
	 * Shows the cart-add progress dialog and keeps it in actionDialog so
	 * handleShoppingCartAddResult can close it.
	 */
	private void showAddToCartDialog(EnrollmentClass enrollClass) {
		String message = getStringById(ResourceIds2.addToCartPrefix) + " " + enrollClass.classTitle + " to Shopping Cart";
		actionDialog = createMessageDialog(context, getStringById(ResourceIds2.progressDialogTitle), message);
		actionDialog.show();
	}
	
	private void handleShoppingCartAddResult(EnrollmentClass enrollClass, EnrollStatus status) {
		if (actionDialog != null && actionDialog.isShowing())
			actionDialog.dismiss();
			// Only the dismiss is governed by the if; actionDialog is cleared, and the steps below
			// run, whatever state the dialog was in.
			actionDialog = null;
			// A null status means there was no response; a short toast reports it and the
			// selection is kept.
			if (status == null) {
				Toast.makeText(context, getAppResources().getString(ResourceIds2.noResponseError), Toast.LENGTH_SHORT).show();
				return;
			}
			String code = status.responseCode;
			String message = status.responseMessage;
			// Code "0" is success. cartAdded is set before openEnrollDetails reads and resets it,
			// so the details page receives "SASC".
			if ("0".equals(code)) {
				cartAdded = true;
				openEnrollDetails(false);
			} else if (message != null && (message.contains("RELATE_CLASS_NBR") || message.contains("CLASS_NBR2"))) {
				showErrorDialog(getStringById(ResourceIds2.relatedClassesError));
			} else {
				showErrorDialog(getStringById(ResourceIds2.enrollErrorPrefix) + " " + enrollClass.classTitle + " : " + message);
			}
	}
	
	/**
	 * Replaces the selection with the first loaded detail when one came back; a null or empty list
	 * keeps the current selection. Outside the add and swap modes it only stops the loading
	 * indicator.
	 */
	private void handleEnrollResponse(List<EnrollmentClass> enrollResponse) {
		loadingIndicator2.setLoading(false);
		if (enrollResponse != null && !enrollResponse.isEmpty()) {
			state.enrollingClass = enrollResponse.get(0);
		}
		if (addMode) {
			checkRelatedAndEnroll();
		} else if (swapCartMode || swapMode) {
			checkRelatedAndSwap();
		}
	}
	
	/**
	 * The message says waitlisting instead of enrolling when the class has an available waitlist,
	 * the same test that supplies the flag passed to enrollClassNoSwap.
	 */
	private void showEnrollingDialog(EnrollmentClass enrollClass) {
		String message = getStringById(ResourceIds2.enrollingPrefix) + " " + enrollClass.classTitle;
		if (hasAvailableWaitList(enrollClass)) {
			message = getStringById(ResourceIds2.waitlistingPrefix) + " " + enrollClass.classTitle + " waitlist";
		}
		actionDialog = createMessageDialog(context, getStringById(ResourceIds2.progressDialogTitle), message);
		actionDialog.show();
	}
	
	private void handleEnrollResult(EnrollmentClass enrollClass, EnrollStatus status) {
		if (actionDialog != null && actionDialog.isShowing())
			actionDialog.dismiss();
			actionDialog = null;
			if (status == null) {
				Toast.makeText(context, getAppResources().getString(ResourceIds2.noResponseError), Toast.LENGTH_SHORT).show();
				return;
			}
			String code = status.responseCode;
			String message = status.responseMessage;
			// Code "201" counts as waitlisted. Like "0", it refreshes the term's enrollments and
			// drops the class from the cart, then opens details with the waitlist flag. Example:
			// "201" opens details with isWaitlist true, and "0" opens them with false.
			boolean waitlisted = "201".equals(code);
			if ("0".equals(code) || waitlisted) {
				state.invalidateEnrollments(enrollClass.termNo);
				dropFromCart();
				openEnrollDetails(waitlisted);
			} else {
				showErrorDialog(getStringById(ResourceIds2.enrollErrorPrefix) + " " + enrollClass.classTitle + " : " + message);
			}
	}
	
	
	/**
	 * Removes the just-enrolled class from the shopping cart when the integration has a cart; the
	 * outcome is not used, because both callbacks are empty.
	 */
	private void dropFromCart() {
		if (this.state.enrollingClass != null && this.state.integrationConfig.shoppingCart) {
			String acadCareer = state.enrollingClass.acadCareer;
			// The career falls back to the current term's career, as in the cart add.
			if (CommonUtils.isBlank(acadCareer)) {
				if (this.state.currentTerm != null) {
					acadCareer = this.state.currentTerm.AcadCareer;
				}
			}
			new ResourceFetchTask(MWAPIEnrollment.callShoppingCartDrop(state.baseUrl,state.enrollingClass.institution,
					state.enrollingClass.termNo, state.enrollingClass.classNo, acadCareer), new TermsCallback<EnrollStatus>() {
				
				@Override
				public void onRequestStart() {
				}

				@Override
				public void onSuccess(EnrollStatus result) {
				}
			}).executeOnExecutor(ThreadPool.getExecutor());
		}
	}
	
	
	/**
	 * Each error dialog clears the selection when its button is pressed, and the adapter refresh
	 * makes createView uncheck every row.
	 */
	private void showErrorDialog(String message) {
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
				   .setMessage(message)
				   .setCancelable(false)
				   .setPositiveText(ResourceIds2.errorDialogButton)
				   .setPositiveRunnable(new Runnable() {
					   @Override
					   public void run() {
						   state.enrollingClass = null;
						   classListAdapter.notifyDataSetChanged();
					   }
				   }));
	}
	
	/**
	 * Runs when a search starts: hides the empty text, shows loading and empties both lists
	 * together.
	 */
	private void resetClassList() {
		emptyView.setVisibility(View.GONE);
		loadingIndicator2.setLoading(true);
		listedClasses.clear();
		classListAdapter.clear();
	}
	
	/**
	 * Builds one row per result, with the same row-tap and radio rules as the cart list in
	 * setupViews; an empty or null result shows the empty text instead.
	 */
	private void showClassList(List<EnrollmentClass> result) {
		loadingIndicator2.setLoading(false);
		if (result == null || result.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			return;
		}
		MainActivity activity = controller.getMainActivity();
		IntegrationConfigData integrationConfig = state.integrationConfig;
		List dynamicFields = integrationConfig == null ? null : integrationConfig.DefaultList;
		for (final EnrollmentClass enrollClass : result) {
			final UIBEnrollmentClassListItem.Params params = new UIBEnrollmentClassListItem.Params(activity)
					.setEnrollment(enrollClass)
					.setDynamicFields(dynamicFields)
					.setRadioButtonVisible(true)
					.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View view, ActionCallback actionCallback) {
							if (swapCartMode) {
								return;
							}
							if (state.enrollingClass != null) {
								uncheckByClassNo(classListView, state.enrollingClass.classNo);
							}

							state.enrollingClass = enrollClass;

							Intent intent = new Intent();
							if (!swapMode) {
								intent.putExtra("com.readyeducation.class.enroll", "A");
							}
							openPage(new EnrollmentClassDetailsPage(controller.getMainViewController(), new PageIntent(intent)));
							actionCallback.execute();
						}
					})
					.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
						@Override
						public void onClickImpl(View view, ActionCallback actionCallback) {
							if (state.enrollingClass != null) {
								uncheckByClassNo(classListView, state.enrollingClass.classNo);
								if (state.enrollingClass.classNo.equals(enrollClass.classNo)) {
									state.enrollingClass = null;
									return;
								}
							}
							state.enrollingClass = enrollClass;
							if (swapCartMode || swapMode) {
								state.loadClassDetail(state.enrollingClass, new TermsCallback<List<EnrollmentClass>>() {
									@Override
									public void onRequestStart() {
										loadingIndicator2.setLoading(true);
									}

									@Override
									public void onSuccess(List<EnrollmentClass> enrollResponse) {
										handleEnrollResponse(enrollResponse);
									}
								});
							}
							actionCallback.execute();
						}
					});
			listedClasses.add(enrollClass);
			classListAdapter.add(params);
		}
		// The adapter is refreshed once, after all rows are added.
		classListAdapter.notifyDataSetChanged();
	}

	/**
	 * Sizes the enroll and cart buttons by weight. Example: add mode with a cart gives both
	 * buttons 0.5; add mode without a cart gives enroll 1 and the cart button width 0 with weight
	 * 0, so it takes no space; any other mode gives 0.25.
	 */
	private void updateButtonLayout() {
		LinearLayout.LayoutParams dropParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		int mode = 4;
		if (addMode) {
			mode = state.integrationConfig.shoppingCart ? 2 : 1;
		}
		float addWeight = switch (mode) {
			case 2 -> 0.5f;
			case 4 -> 0.25f;
			default -> 1f;
		};
		LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, addWeight);
		findViewById(ResourceIds.enrollButton).setLayoutParams(addParams);
		// When the cart is enabled, both buttons get the same LayoutParams instance and therefore
		// equal weight.
		if (state.integrationConfig.shoppingCart) {
			findViewById(ResourceIds.addToCartButton).setLayoutParams(addParams);
		} else {
			findViewById(ResourceIds.addToCartButton).setLayoutParams(dropParams);
		}
	}
}
