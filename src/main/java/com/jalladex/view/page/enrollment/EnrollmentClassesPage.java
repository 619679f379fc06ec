/*
 * Shows a term's enrollment classes in one of three modes, chosen by the
 * "com.readyeducation.class.enroll" intent extra: "D" sets fromHomePage, "SC" sets isShoppingCart,
 * and any other value leaves both false. Lists load through state or the middleware API, and each
 * row gets a radio button whose taps fill selectedClasses under a rule that keeps a class with
 * auto-enroll links as the only selection. Footer buttons act on the selection. Each request runs
 * in two phases: onRequestStart shows a progress dialog or resets the list, then a result handler
 * dismisses the dialog, reports the status, clears the selection and redraws the rows. Dismissing
 * a showMessage alert reloads the list in the "D" and "SC" modes.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemSelectedListener;
import com.jalladex.androidutils.view.uicomponents.SpinnerWithTextViewAttributes;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.Terms;
import com.jalladex.middlewareapi.resource.subresource.ClassAutoEnrollList;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBEnrollmentClassListItem;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.format.UiUtils.AlertBuilder;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.tracking.TrackingDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * setupViews must run before viewDisplayed, because it sets the mode flags, the adapter and the
 * spinner that every later method reads.
 */
class EnrollmentClassesPage extends EnrollmentBasePage {
	
	/**
	 * True when the enroll extra equals "D", ignoring case; selects the drop button, the drop
	 * wording of conflict messages, row taps that open details in "D" mode, and a term reload
	 * after an alert is dismissed.
	 */
	private boolean fromHomePage;
	/**
	 * True when the enroll extra equals "SC", ignoring case; enables the term spinner, loads the
	 * shopping cart instead of current enrollments, and removes one button from the count in
	 * setupButtons.
	 */
	private boolean isShoppingCart;
	
	private SpinnerWithTextViewAttributes termSpinner;
	private UIBlockArrayAdapter classAdapter;
	private REAListView classListView;
	private LinearLayout emptyView;
	private Dialog progressDialog;
	private View footerView;
	/**
	 * Set by checkRelatedCount from hasAvailableWaitList, then cleared unless the class is full
	 * with wait room. It is read by showWaitlistDialog for its wording and passed to
	 * enrollClassNoSwap.
	 */
	private boolean waitlistEligible;
	/**
	 * True only for the duration of the openEnrollmentPage call in onCartDropResult, so that call
	 * picks the "SDSC" enroll type.
	 */
	private boolean enrolledFromCart;
	
	/**
	 * Holds the classes behind the rows currently shown, in row order. findRelatedClass searches
	 * it, so it must be cleared together with classAdapter whenever the list is rebuilt.
	 */
	private final List<EnrollmentClass> listedClasses = new ArrayList<>();
	/**
	 * Selection keyed by classNo, so selecting a class twice cannot add a duplicate. Being a
	 * HashMap, its iteration order, which sets the order of the comma-joined class numbers and of
	 * the title lists, need not match the order of selection.
	 */
	private final Map<String, EnrollmentClass> selectedClasses = new HashMap<>();
	
	EnrollmentClassesPage(MainViewController view, PageIntent pId) {
		super(view, pId);
	}
	
	/**
	 * Progress dialog shown in onRequestStart of the single drop started by confirmEnrollAction.
	 * It is kept in progressDialog so that onEnrollResult can dismiss it.
	 */
	private void showEnrollDialog(final EnrollmentClass enrollmentClass) {
		String title = getStringById(ResourceIds2.progressTitle);
		String message = getStringById(ResourceIds2.dropProgressPrefix) + " " + enrollmentClass.classTitle;
		progressDialog = createMessageDialog(context, title, message);
		progressDialog.show();
	}
	
	/**
	 * Result of that single drop. A null status gives a toast. On code "0" the term's enrollment
	 * cache is invalidated, the list reloads with a fresh fetch, and the details page opens as not
	 * waitlisted. Any other code shows the class title with the server's message.
	 */
	private void onEnrollResult(final EnrollmentClass enrollmentClass, final EnrollStatus status) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Nulling the field stops a later result handler from dismissing a dialog it did not
		// create.
		progressDialog = null;
		
		if (status == null) {
			Toast.makeText(context, getAppResources().getString(ResourceIds2.requestFailed), Toast.LENGTH_SHORT).show();
		} else {
			String statusCode = status.responseCode;
			if ("0".equals(statusCode)) {
				// The cache is invalidated before loadTermClasses, so the reload fetches the
				// enrollments again instead of reusing the old list.
				state.invalidateEnrollments(enrollmentClass.termNo);
				loadTermClasses(true);
				openEnrollmentPage(false);
			} else {
				String enrollResult = getStringById(ResourceIds2.dropFailedPrefix);
				showMessage(enrollResult + " " + enrollmentClass.classTitle + " : " + status.responseMessage);
			}
		}
		
		// Each outcome ends with an empty selection; notifyDataSetChanged redraws the rows against
		// the emptied map.
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The wording depends on waitlistEligible: when it is true the message is the waitlist prefix,
	 * the title and " waitlist"; otherwise it is the enroll prefix and the title.
	 * checkRelatedCount must therefore set the flag before enrollSelectedClass starts the request.
	 */
	private void showWaitlistDialog(final EnrollmentClass enrollmentClass) {
		String title = getStringById(ResourceIds2.progressTitle);
		String enrollMsg = getStringById(ResourceIds2.enrollProgressPrefix) + " " + enrollmentClass.classTitle;
		String message = waitlistEligible ? getStringById(ResourceIds2.waitlistProgressPrefix) + " " + enrollmentClass.classTitle + " waitlist" : enrollMsg;
		progressDialog = createMessageDialog(context, title, message);
		progressDialog.show();
	}
	
	/**
	 * Result of enrollClassNoSwap. Code "0" and code "201" both count as success; only "201" opens
	 * the details page as waitlisted. On success the term cache is invalidated and dropFromCart
	 * starts removing the class from the cart before the details page opens.
	 */
	private void onWaitlistResult(final EnrollmentClass enrollmentClass, final EnrollStatus status) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		if (status == null) {
			Toast.makeText(context, getAppResources().getString(ResourceIds2.requestFailed), Toast.LENGTH_SHORT).show();
		} else {
			String statusCode = status.responseCode;
			String message = null;
			
			try {
				message = status.responseMessage;
			} catch (Exception e) {
				// Do nothing
			}
			
			// For example, code "201" gives waitlisted true and takes the success branch, code "0"
			// gives false and also succeeds, and any other code shows the enroll-failed message.
			boolean waitlisted = "201".equals(statusCode);
			if ("0".equals(statusCode) || waitlisted) {
				state.invalidateEnrollments(enrollmentClass.termNo);
				dropFromCart();
				openEnrollmentPage(waitlisted);
			} else {
				showMessage(getStringById(ResourceIds2.enrollFailedPrefix) + " " + enrollmentClass.classTitle + " : " + message);
			}
		}
		
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Progress dialog for the multi-class drop started by confirmEnrollSelection.
	 */
	private void showDropConfirmation() {
		String title = getStringById(ResourceIds2.progressTitle);
		String message = getStringById(ResourceIds2.dropSelectedProgress);
		progressDialog = createMessageDialog(context, title, message);
		progressDialog.show();
	}
	
	/**
	 * Appends a newline, then the response message and another newline when that message is
	 * non-null. For example, "Failed" with message "Closed" gives "Failed\nClosed\n", and with a
	 * null message gives "Failed\n". Callers pass only non-null statuses.
	 */
	private String appendStatusMessage(EnrollStatus enrollStatus, String message) {
		StringBuilder builder = new StringBuilder(message);
		builder.append("\n");
		String responseMessage = enrollStatus.responseMessage;
		if (responseMessage != null) {
			builder.append(responseMessage);
			builder.append("\n");
		}
		return builder.toString();
	}
	
	/**
	 * Joins the selected titles with ",\n" and returns "" when nothing is selected. Result
	 * handlers call it before selectedClasses.clear(); after the clear it would return an empty
	 * list.
	 */
	private String buildSelectedTitles() {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
				if (stringBuilder.length() > 0) {
					stringBuilder.append(",\n");
				}
				
				stringBuilder.append(entry.getValue().classTitle);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	
	/**
	 * termNo is captured when the request starts, so the handler does not depend on the selection,
	 * which is cleared below.
	 */
	private void onDropAllResult(String termNo, final EnrollStatus enrollStatus) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		if (enrollStatus == null) {
			Toast.makeText(context, getAppResources().getString(ResourceIds2.requestFailed), Toast.LENGTH_SHORT).show();
		} else {
			String statusCode = enrollStatus.responseCode;
			
			if ("0".equals(statusCode)) {
				// Only a successful drop invalidates the cache; on failure the cached enrollments
				// are kept, and the reload after the alert uses loadTermClasses(true) anyway.
				state.invalidateEnrollments(termNo);
				String enrollResult = getStringById(ResourceIds2.dropSelectedSuccess);
				
				showMessage(enrollResult + "\n" + buildSelectedTitles());
			} else {
				showMessage(appendStatusMessage(enrollStatus, getStringById(ResourceIds2.dropSelectedFailed)));
			}
		}
		
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
	}
	
	private void showEnrollAllDialog() {
		String title = getStringById(ResourceIds2.progressTitle);
		String message = getStringById(ResourceIds2.enrollSelectedProgress);
		progressDialog = createMessageDialog(context, title, message);
		progressDialog.show();
	}
	
	/**
	 * Bulk counterpart of onWaitlistResult: "0" and "201" both succeed. Unlike the single path, it
	 * opens no details page and starts no cart drop; it only reports the titles.
	 */
	private void onEnrollAllResult(String termNo, final EnrollStatus status) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		if (status == null) {
			Toast.makeText(context, getAppResources().getString(ResourceIds2.requestFailed), Toast.LENGTH_SHORT).show();
		} else {
			String statusCode = status.responseCode;
			boolean waitlisted = "201".equals(statusCode);
			
			if ("0".equals(statusCode) || waitlisted) {
				state.invalidateEnrollments(termNo);
				String enrollResult = getStringById(ResourceIds2.enrollSelectedSuccess);
				showMessage(enrollResult + "\n" + buildSelectedTitles());
			} else {
				showMessage(appendStatusMessage(status, getStringById(ResourceIds2.enrollSelectedFailed)));
			}
		}
		
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Progress dialog for removing several classes from the cart in dropMultipleClasses.
	 */
	private void showCartRemoveDialog() {
		String title = getStringById(ResourceIds2.progressTitle);
		String message = getStringById(ResourceIds2.cartRemoveSelectedProgress);
		progressDialog = createMessageDialog(context, title, message);
		progressDialog.show();
	}
	
	/**
	 * Cart removal changes no enrollments, so no term cache is invalidated here; the cart reloads
	 * when the alert is dismissed, through showMessage.
	 */
	private void onCartDropAllResult(final EnrollStatus status) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		if (status == null) {
			Toast.makeText(context, getAppResources().getString(ResourceIds2.requestFailed), Toast.LENGTH_SHORT).show();
		} else {
			String statusCode = status.responseCode;
			
			if ("0".equals(statusCode)) {
				String enrollResult = getStringById(ResourceIds2.cartRemoveSelectedSuccess);
				showMessage(enrollResult + "\n" + buildSelectedTitles());
			} else {
				showMessage(appendStatusMessage(status, getStringById(ResourceIds2.cartRemoveSelectedFailed)));
			}
		}
		
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns without a request when no term is selected. With invalidate true the cached
	 * enrollments for that term are dropped first. Unlike loadCartClasses, this keeps
	 * selectedClasses and the footer as they are when the list restarts.
	 */
	private void loadTermClasses(boolean invalidate) {
		Terms selTerm = (Terms) termSpinner.getSelectedItem();
		if (selTerm == null) return;
		
		if (invalidate) {
			state.invalidateEnrollments(selTerm.TermNo);
		}
		
		state.loadCurrentEnrollments(selTerm.TermNo, new TermsCallback<List<EnrollmentClass>>() {
			@Override
			public void onSuccess(List<EnrollmentClass> cs) {
				onClassesLoaded(cs);
			}
			
			@Override
			public void onRequestStart() {
				hideClassList();
			}
			
		});
	}
	
	/**
	 * Builds one row for each class. listedClasses and classAdapter are appended in the same order
	 * and rely on hideClassList having emptied both when the request started. A null or empty
	 * result only shows the empty view. Without integration config, the rows get null dynamic
	 * fields.
	 */
	private void onClassesLoaded(List<EnrollmentClass> classes) {
		loadingIndicator2.setLoading(false);
		if (classes == null || classes.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			final MainActivity activity = controller.getMainActivity();
			IntegrationConfigData iData = state.integrationConfig;
			final List<DynamicFields> dynamicFields = iData == null ? null : iData.DefaultList;
			
			for (final EnrollmentClass enrollClass : classes) {
				
				UIBEnrollmentClassListItem.Params classItemParams = new UIBEnrollmentClassListItem.Params(activity)
						.setEnrollment(enrollClass)
						.setDynamicFields(dynamicFields)
						.setRadioButtonVisible(true)
						.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(View v, ActionCallback callback) {
								// The tapped class goes into state.enrollingClass for the details
								// page. In "D" mode its related class from the loaded list, if
								// found, is also passed as a string extra.
								state.enrollingClass = enrollClass;
								
								Intent intent = new Intent();
								if (fromHomePage) {
									intent.putExtra("com.readyeducation.class.enroll", "D");
									EnrollmentClass related = findRelatedClass(listedClasses, state.enrollingClass);
									if (related != null) {
										intent.putExtra("com.readyeducation.class.object", related.toString());
									}
								} else {
									intent.putExtra("com.readyeducation.class.enroll", "A");
								}
								
								final EnrollmentClassDetailsPage nextPage = new EnrollmentClassDetailsPage(controller.getMainView(), new PageIntent(intent));
								openPage(nextPage);
								
								callback.execute();
							}
						})
						.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
							@Override
							public void onClickImpl(View view, ActionCallback callback) {
								
								String relMsg = getStringById(ResourceIds2.selectionConflict);
								
								if (fromHomePage) {
									relMsg = getStringById(ResourceIds2.dropSelectionConflict);
								}
								
								// A class with auto-enroll links may only be selected alone, and a
								// plain class cannot join one that has links. For example: tap
								// plain A, then plain B, and both are selected; tap linked L while
								// A is selected, and it is refused with relMsg. Because a linked
								// class only enters an empty map, checking the single entry when
								// the size is 1 is enough.
								if (selectedClasses.containsKey(enrollClass.classNo)) {
									deselectClass(enrollClass.classNo);
								} else {
									if (hasAutoEnrollLinks(enrollClass)) {
										if (!selectedClasses.isEmpty()) {
											// The class is not in the map here, so the removal
											// does nothing; the call serves to uncheck the radio
											// the tap just checked.
											deselectClass(enrollClass.classNo);
											showMessageNoAction(relMsg);
										} else {
											selectedClasses.put(enrollClass.classNo, enrollClass);
										}
									} else {
										if (selectedClasses.size() == 1) {
											EnrollmentClass prevClass = selectedClasses.entrySet().iterator().next().getValue();
											
											if (hasAutoEnrollLinks(prevClass)) {
												String classRelMsg = getStringById(ResourceIds2.relatedSelectionConflict);
												if (fromHomePage) {
													classRelMsg = getStringById(ResourceIds2.dropRelatedSelectionConflict);
												}
												
												deselectClass(enrollClass.classNo);
												showMessageNoAction(classRelMsg);
											} else {
												selectedClasses.put(enrollClass.classNo, enrollClass);
												
											}
										} else {
											selectedClasses.put(enrollClass.classNo, enrollClass);
										}
									}
								}
								
								// Shows the footer only while something is selected;
								// setFooterVisible ignores this in "D" mode.
								setFooterVisible(!selectedClasses.isEmpty());
								
								callback.execute();
							}
						});
				
				listedClasses.add(enrollClass);
				classAdapter.add(classItemParams);
			}
			
			classAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * In "D" mode the footer is never animated in or out; the drop button set up in setupButtons
	 * handles that mode.
	 */
	private void setFooterVisible(boolean visible) {
		if (fromHomePage) return;
		UiUtils.setVisibilityAnimated(footerView, visible ? View.VISIBLE : View.GONE, null);
	}
	
	/**
	 * Unchecks the row's radio in the list view and removes the map entry; removing an absent key
	 * is harmless.
	 */
	private void deselectClass(String clsNo) {
		uncheckByClassNo(classListView, clsNo);
		selectedClasses.remove(clsNo);
	}
	
	/**
	 * Used when a term reload starts: clears the rows and shows the loading state but keeps the
	 * selection, unlike resetList.
	 */
	private void hideClassList() {
		emptyView.setVisibility(View.GONE);
		loadingIndicator2.setLoading(true);
		listedClasses.clear();
		classAdapter.clear();
	}
	
	/**
	 * Used when a cart load starts: also empties the selection and hides the footer, because cart
	 * rows are rebuilt from scratch.
	 */
	private void resetList() {
		emptyView.setVisibility(View.GONE);
		loadingIndicator2.setLoading(true);
		listedClasses.clear();
		classAdapter.clear();
		selectedClasses.clear();
		setFooterVisible(false);
	}
	
	/**
	 * True only when the class has a non-empty auto-enroll list and either hasAutoEnroll or
	 * hasRelatedEnrollClasses contains "Y" anywhere in it. For example, a one-entry list with
	 * hasAutoEnroll "Y" gives true, while an empty list gives false whatever the flags say.
	 */
	private boolean hasAutoEnrollLinks(EnrollmentClass enrollClass) {
		List<ClassAutoEnrollList> autoEnrollList = enrollClass.classAutoEnrollList;
		if (autoEnrollList != null && !autoEnrollList.isEmpty()) {
			
			String autoEnrollEnabled = enrollClass.hasAutoEnroll;
			String hsEnrollCount = enrollClass.hasRelatedEnrollClasses;
			
			if ((!CommonUtils.isBlank(autoEnrollEnabled) && autoEnrollEnabled.contains("Y")) ||
					(!CommonUtils.isBlank(hsEnrollCount) && hsEnrollCount.contains("Y"))) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Button weights follow the visible count: 3 by default, 1 in "D" mode, minus one in cart
	 * mode. So the default gives 0.33, cart mode gives 2 and 0.5, "D" mode gives 1, and "D" with
	 * cart gives 0; that count matches no case and keeps the weight of 1.
	 */
	private void setupButtons() {
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		btnParams.weight = 1;
		
		int btnCount = 3;
		
		if (fromHomePage) {
			btnCount = 1;
		}
		
		if (isShoppingCart) {
			btnCount--;
		}
		
		switch (btnCount) {
			case 1: {
				btnParams.weight = 1;
			}
			break;
			case 2: {
				btnParams.weight = 0.5f;
			}
			break;
			case 3: {
				btnParams.weight = 0.33f;
			}
			break;
		}
		
		// In "D" mode a single selection goes to confirmEnrollAction, which checks for a related
		// class first. Any other size asks to confirm with the joined titles and then drops them
		// all through confirmEnrollSelection.
		if (fromHomePage) {
			View button = findViewById(ResourceIds.dropButton);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new ClickListener(AnalyticsAction.DROP_HEADER_BUTTON) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					String alertMsg = getStringById(ResourceIds2.dropSelectedConfirm);
					if (selectedClasses.size() == 1) {
						state.enrollingClass = selectedClasses.entrySet().iterator().next().getValue();
						confirmEnrollAction();
					} else {
						UiUtils.showAlertDialog(new AlertBuilder(controller.getMainActivity())
								.setMessage(alertMsg + "\n" + buildSelectedTitles() + "?")
								.setCancelable(false)
								.setPositiveText(ResourceIds2.confirmPositive)
								.setCancelText(ResourceIds2.confirmNegative)
								.setPositiveRunnable(new Runnable() {
									@Override
									public void run() {
										confirmEnrollSelection();
									}
								}));
					}
					
					callback.execute();
				}
			});
			
			// Zero width and zero weight collapse these buttons
			LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
			findViewById(ResourceIds.addButton).setLayoutParams(addParams);
			findViewById(ResourceIds.removeButton).setLayoutParams(addParams);
		} else {
			// Cart mode sizes both the remove and the add button; otherwise the remove button
			// collapses to zero width and weight, and only the add button takes space.
			if (isShoppingCart) {
				findViewById(ResourceIds.removeButton).setLayoutParams(btnParams);
				findViewById(ResourceIds.addButton).setLayoutParams(btnParams);
			} else {
				LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				findViewById(ResourceIds.removeButton).setLayoutParams(addParams);
				findViewById(ResourceIds.addButton).setLayoutParams(btnParams);
			}
		}
	}
	
	/**
	 * Does nothing while a load is running or when no term is selected, so a second call during
	 * loading cannot start an overlapping cart fetch.
	 */
	private void loadCartClasses() {
		Terms selTerm = (Terms) termSpinner.getSelectedItem();
		if (selTerm == null || loadingIndicator2.isLoading()) return;
		
		state.loadShoppingCart(selTerm.TermNo, new TermsCallback<List<EnrollmentClass>>() {
			@Override
			public void onSuccess(List<EnrollmentClass> classes) {
				showCartClasses(classes);
			}
			
			@Override
			public void onRequestStart() {
				resetList();
			}
		});
	}
	
	/**
	 * Builds cart rows with the same selection rule as onClassesLoaded, with the empty and
	 * non-empty branches swapped. A row tap always opens the details page with "SCA" and does not
	 * look up a related class.
	 */
	private void showCartClasses(List<EnrollmentClass> classes) {
		loadingIndicator2.setLoading(false);
		if (classes == null || classes.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			final MainActivity activity = controller.getMainActivity();
			IntegrationConfigData iData = state.integrationConfig;
			final List<DynamicFields> dynamicFields = iData == null ? null : iData.DefaultList;
			
			for (final EnrollmentClass enrollClass : classes) {
				UIBEnrollmentClassListItem.Params classItemParams = new UIBEnrollmentClassListItem.Params(activity)
						.setEnrollment(enrollClass)
						.setDynamicFields(dynamicFields)
						.setRadioButtonVisible(true)
						.setOnClickAction(new ClickListener(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(View view, ActionCallback callback) {
								state.enrollingClass = enrollClass;
								
								Intent intent = new Intent();
								intent.putExtra("com.readyeducation.class.enroll", "SCA");
								EnrollmentClassDetailsPage nextPage = new EnrollmentClassDetailsPage(controller.getMainView(), new PageIntent(intent));
								openPage(nextPage);
								
								callback.execute();
							}
						})
						.setRadioButtonOnClickAction(new ClickListener(AnalyticsAction.SELECT_CLASS) {
							@Override
							public void onClickImpl(View view, ActionCallback callback) {
								
								String relMsg = getStringById(ResourceIds2.selectionConflict);
								
								if (fromHomePage) {
									relMsg = getStringById(ResourceIds2.dropSelectionConflict);
								}
								
								if (selectedClasses.containsKey(enrollClass.classNo)) {
									deselectClass(enrollClass.classNo);
								} else {
									if (hasAutoEnrollLinks(enrollClass)) {
										if (selectedClasses.isEmpty()) {
											selectedClasses.put(enrollClass.classNo, enrollClass);
										} else {
											deselectClass(enrollClass.classNo);
											showMessageNoAction(relMsg);
										}
									} else {
										if (selectedClasses.size() == 1) {
											EnrollmentClass prevClass = selectedClasses.entrySet().iterator().next().getValue();
											
											if (hasAutoEnrollLinks(prevClass)) {
												String classRelMsg = getStringById(ResourceIds2.relatedSelectionConflict);
												if (fromHomePage) {
													classRelMsg = getStringById(ResourceIds2.dropRelatedSelectionConflict);
												}
												
												deselectClass(enrollClass.classNo);
												showMessageNoAction(classRelMsg);
											} else {
												selectedClasses.put(enrollClass.classNo, enrollClass);
												
											}
										} else {
											selectedClasses.put(enrollClass.classNo, enrollClass);
										}
									}
								}
								
								setFooterVisible(!selectedClasses.isEmpty());
								
								callback.execute();
							}
						});
				
				listedClasses.add(enrollClass);
				classAdapter.add(classItemParams);
			}
			
			classAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Progress dialog for a single cart removal, whether started by the remove button or by
	 * dropFromCart after an enrollment.
	 */
	private void showCartDropDialog(EnrollmentClass enrollClass) {
		String title = getStringById(ResourceIds2.progressTitle);
		String message = getStringById(ResourceIds2.cartRemoveProgressPrefix) + " " + enrollClass.classTitle + " from Shopping Cart";
		progressDialog = createMessageDialog(context, title, message);
		progressDialog.show();
	}
	
	/**
	 * fromDialog is true when dropFromCart calls after an enrollment. In that case only the dialog
	 * is dismissed, and the selection and rows stay untouched. A direct removal that succeeds
	 * opens the details page as "SDSC" and then resets enrolledFromCart, so later openings use the
	 * default type.
	 */
	private void onCartDropResult(final EnrollmentClass enrollClass, final EnrollStatus status, final boolean fromDialog) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		// A drop that follows an enrollment reports nothing
		if (fromDialog) return;
		
		if (status == null) {
			Toast.makeText(context, getAppResources().getString(ResourceIds2.requestFailed), Toast.LENGTH_SHORT).show();
		} else {
			String statusCode = status.responseCode;
			String message = status.responseMessage;
			
			if ("0".equals(statusCode)) {
				enrolledFromCart = true;
				openEnrollmentPage(false);
				enrolledFromCart = false;
			} else {
				String enrollResult = getStringById(ResourceIds2.dropFailedPrefix);
				showMessage(enrollResult + " " + enrollClass.classTitle + " : " + message);
			}
		}
		
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Alert whose dismissal refreshes the list: a fresh term load in "D" mode, a cart load in cart
	 * mode, and nothing in the default mode. The result handlers count on this for their reload.
	 */
	private void showMessage(String message) {
		UiUtils.showAlertDialog(new AlertBuilder(controller.getMainActivity())
				.setMessage(message)
				.setCancelable(false)
				.setPositiveText(ResourceIds2.messageDismiss)
				.setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						if (fromHomePage) {
							loadTermClasses(true);
						} else if (isShoppingCart) {
							loadCartClasses();
						}
					}
				})
		);
	}
	
	/**
	 * Used for selection conflicts: dismissing it reloads nothing, so the current selection
	 * survives.
	 */
	private void showMessageNoAction(String message) {
		UiUtils.showAlertDialog(new AlertBuilder(controller.getMainActivity())
				.setMessage(message)
				.setCancelable(false)
				.setPositiveText(ResourceIds2.messageDismiss)
		);
	}
	
	/**
	 * Confirms a single drop. When relatedClassNo is set but findRelatedClass finds no such class
	 * in listedClasses, no dialog appears at all. When it is not set, a plain confirmation drops
	 * the class with a null related class. Both routes report through onEnrollResult.
	 */
	private void confirmEnrollAction() {
		
		if (!CommonUtils.isBlank(state.enrollingClass.relatedClassNo)) {
			final EnrollmentClass related = findRelatedClass(listedClasses, state.enrollingClass);
			
			if (related != null) {
				
				String qEx = state.enrollingClass.classTitle;
				
				String[] sps = qEx.split(" ");
				
				final String shortenedTitle;
				final String secTitle = state.enrollingClass.classSection;
				
				// Titles of more than three words are cut to three words plus the section, or plus
				// the fourth word when the section is null. For example, "MATH 101 Calculus I
				// Lecture" with section "02" becomes "MATH 101 Calculus 02"; titles of three words
				// or fewer stay whole.
				if (sps.length > 3) {
					shortenedTitle = sps[0] + " " + sps[1] + " " + sps[2] + " " + (secTitle == null ? sps[3] : secTitle);
				} else {
					shortenedTitle = state.enrollingClass.classTitle;
				}
				
				String qExT = related.classTitle;
				String[] spsT = qExT.split(" ");
				final String shortenedRelTitle;
				final String secTitleT = related.classSection;
				
				if (spsT.length > 3) {
					shortenedRelTitle = spsT[0] + " " + spsT[1] + " " + spsT[2] + " " + (secTitleT == null ? spsT[3] : secTitleT);
				} else {
					shortenedRelTitle = related.classTitle;
				}
				
				String relMessage = getStringById(ResourceIds2.dropRelatedConfirm) + "    " + shortenedTitle + "\n    " + shortenedRelTitle + "?";
				
				UiUtils.showAlertDialog(new AlertBuilder(controller.getMainActivity())
						.setMessage(relMessage)
						.setCancelable(false)
						.setPositiveText(ResourceIds2.confirmPositive)
						.setCancelText(ResourceIds2.confirmNegative)
						.setPositiveRunnable(new Runnable() {
							@Override
							public void run() {
								// The related class is looked up again on confirmation, so it
								// reflects listedClasses at that moment, not when the dialog
								// opened.
								EnrollmentClass relClass = findRelatedClass(listedClasses, state.enrollingClass);
								
								dropClass(state.enrollingClass, relClass, new TermsCallback<EnrollStatus>() {
									@Override
									public void onSuccess(EnrollStatus status) {
										onEnrollResult(state.enrollingClass, status);
									}
									
									@Override
									public void onRequestStart() {
										showEnrollDialog(state.enrollingClass);
									}
								});
							}
						}));
			}
			
		} else {
			String message = getStringById(ResourceIds2.dropConfirm) + " " + state.enrollingClass.classTitle + "?";
			UiUtils.showAlertDialog(new AlertBuilder(controller.getMainActivity())
					.setMessage(message)
					.setCancelable(false)
					.setPositiveText(ResourceIds2.confirmPositive)
					.setCancelText(ResourceIds2.confirmNegative)
					.setPositiveRunnable(new Runnable() {
						@Override
						public void run() {
							dropClass(state.enrollingClass, null, new TermsCallback<EnrollStatus>() {
								@Override
								public void onSuccess(EnrollStatus status) {
									onEnrollResult(state.enrollingClass, status);
								}
								
								@Override
								public void onRequestStart() {
									showEnrollDialog(state.enrollingClass);
								}
							});
						}
					}));
		}
	}
	
	/**
	 * Chooses between the coreq page and a direct enrollment. Without a relatedClassNo, or when
	 * autoEnrollEnabled is blank and hasRelatedEnrollClasses is not, the record types in the
	 * auto-enroll list set the flags, matched without regard to case. Otherwise a "Y" in
	 * autoEnrollEnabled or in hasRelatedEnrollClasses sets them. For example, a blank
	 * relatedClassNo and a single "course" record opens CoreqClassesPage with the coreq subtitles.
	 * Exceptions are printed and stop the flow.
	 */
	private void enrollSelectedClass() {
		try {
			if (state.enrollingClass == null) {
				return;
			}
			
			String hasRelated = state.enrollingClass.hasRelatedEnrollClasses;
			String hasAuto = state.enrollingClass.autoEnrollEnabled;
			boolean hasAuto2 = !CommonUtils.isBlank(state.enrollingClass.relatedClassNo);
			
			int hasCoreqs = 0;
			int cEnroll = 0;
			int hRel = 0;
			int hAuto = 0;
			
			if (!hasAuto2 || (CommonUtils.isBlank(hasAuto) && !CommonUtils.isBlank(hasRelated))) {
				if (state.enrollingClass.classAutoEnrollList != null) {
					for (ClassAutoEnrollList autoList : state.enrollingClass.classAutoEnrollList) {
						String hasA = autoList.recordType;
						
						if (!CommonUtils.isBlank(hasA)) {
							if (hasA.equalsIgnoreCase("AUTO")) {
								hAuto = 1;
							} else if (hasA.equalsIgnoreCase("COURSE")) {
								hasCoreqs = 1;
							} else if (hasA.equalsIgnoreCase("CLASS")) {
								cEnroll = 1;
							} else if (hasA.equalsIgnoreCase("RELATED")) {
								hRel = 1;
							}
						}
					}
				}
			} else {
				if ("Y".equals(hasAuto)) {
					hAuto = 1;
				} else if ("Y".equals(hasRelated)) {
					hRel = 1;
				}
			}
			
			if (hasCoreqs != 0 || cEnroll != 0 || hRel != 0 || hAuto != 0) {
				Intent intent = new Intent();
				intent.putExtra("com.readyeducation.class.enroll", "A");
				
				// AUTO or RELATED records get the auto-enroll banner subtitles; COURSE or CLASS
				// alone get the coreq subtitles. Both share the coreq banner title.
				if (hRel != 0 || hAuto != 0) {
					intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.coreqBannerTitle));
					intent.putExtra("com.readyeducation.banner_secondtitle", getStringById(ResourceIds2.autoEnrollBannerSubtitle));
					intent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(ResourceIds2.autoEnrollBannerThirdTitle));
				} else {
					intent.putExtra("com.readyeducation.banner_title", getStringById(ResourceIds2.coreqBannerTitle));
					intent.putExtra("com.readyeducation.banner_secondtitle", getStringById(ResourceIds2.coreqBannerSubtitle));
					intent.putExtra("com.readyeducation.banner_thirdtitle", getStringById(ResourceIds2.coreqBannerThirdTitle));
				}
				
				CoreqClassesPage classesPage = new CoreqClassesPage(controller.getMainView(), new PageIntent(intent));
				openPage(classesPage);
				
				TrackingDispatcher.logEvent(controller.getMainActivity(),
						Screen.ENROLLMENT_SHOPPING_CART,
						AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_COREQ_CLASSES, null);
				
			} else {
				// No link of any kind: enroll directly, passing waitlistEligible, with the result
				// going to onWaitlistResult.
				enrollClassNoSwap(state.enrollingClass, waitlistEligible, new TermsCallback<EnrollStatus>() {
					@Override
					public void onSuccess(EnrollStatus status) {
						onWaitlistResult(state.enrollingClass, status);
					}
					
					@Override
					public void onRequestStart() {
						showWaitlistDialog(state.enrollingClass);
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Gate run after the class detail loads. A relatedCount above 1 blocks enrolling with a
	 * conflict alert, whose dismissal reloads the list. For example, "2" blocks, while "1" or a
	 * non-number continues. A full class with wait room needs a waitlist confirmation; otherwise
	 * waitlistEligible is forced false and enrolling starts at once.
	 */
	private void checkRelatedCount() {
		waitlistEligible = hasAvailableWaitList(state.enrollingClass);
		String relCnt = state.enrollingClass.relatedCount;
		
		if (!CommonUtils.isBlank(relCnt)) {
			boolean tooManyRelated = false;
			try {
				tooManyRelated = Integer.parseInt(relCnt) > 1;
			} catch (NumberFormatException nfe) {
				// A malformed count does not block enrolling
			}
			
			if (tooManyRelated) {
				String relConflict = getStringById(ResourceIds2.relatedCountConflict);
				showMessage(relConflict);
				return;
			}
		}
		
		// waitlistEligible is assigned before this test and stays true only on this path, so
		// showWaitlistDialog and enrollClassNoSwap see the waitlist case.
		if (waitlistEligible && isFullWithWaitRoom(state.enrollingClass)) {
			String message = state.enrollingClass.classTitle + " " + getStringById(ResourceIds2.waitlistConfirmSuffix) + "?";
			UiUtils.showAlertDialog(new AlertBuilder(controller.getMainActivity())
					.setMessage(message)
					.setCancelable(false)
					.setPositiveText(ResourceIds2.confirmPositive)
					.setCancelText(ResourceIds2.confirmNegative)
					.setPositiveRunnable(new Runnable() {
						@Override
						public void run() {
							enrollSelectedClass();
						}
					}));
		} else {
			waitlistEligible = false;
			enrollSelectedClass();
		}
	}
	
	/**
	 * Drops every selected class in one request, with class numbers joined by commas, for example
	 * keys A and B giving "A,B". The term sent and invalidated comes from whichever entry iterates
	 * last. The entries come from the list loaded for one term. An empty selection sends nothing.
	 */
	private void confirmEnrollSelection() {
		StringBuilder classNos = new StringBuilder();
		
		EnrollmentClass cClass = null;
		
		try {
			for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
				if (classNos.length() > 0) {
					classNos.append(",");
				}
				
				classNos.append(entry.getKey());
				cClass = entry.getValue();
			}
			
			if (cClass != null) {
				final String termNo = cClass.termNo;
				dropClassNo(cClass, classNos.toString(), null, new TermsCallback<EnrollStatus>() {
					@Override
					public void onSuccess(EnrollStatus status) {
						onDropAllResult(termNo, status);
					}
					
					@Override
					public void onRequestStart() {
						showDropConfirmation();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bulk enrollment from the add button. The request asks for the waitlist if any selected class
	 * has one available. It skips the relatedCount and coreq checks that the single-class path
	 * runs.
	 */
	private void enrollMultipleClasses() {
		StringBuilder classNos = new StringBuilder();
		
		EnrollmentClass cClass = null;
		boolean waitlist = false;
		
		try {
			for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
				if (classNos.length() > 0) {
					classNos.append(",");
				}
				
				classNos.append(entry.getKey());
				cClass = entry.getValue();
				
				if (hasAvailableWaitList(cClass)) {
					waitlist = true;
				}
			}
			
			if (cClass != null) {
				final String termNo = cClass.termNo;
				enrollClassNo(cClass, classNos.toString(), waitlist, null, new TermsCallback<EnrollStatus>() {
					@Override
					public void onSuccess(EnrollStatus status) {
						onEnrollAllResult(termNo, status);
					}
					
					@Override
					public void onRequestStart() {
						showEnrollAllDialog();
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Bulk cart removal. The career comes from the last iterated class and falls back to the
	 * selected term's career when blank. The request runs on the shared executor, and its result
	 * goes to onCartDropAllResult.
	 */
	private void dropMultipleClasses() {
		StringBuilder classNos = new StringBuilder();
		EnrollmentClass cClass = null;
		
		for (Map.Entry<String, EnrollmentClass> entry : selectedClasses.entrySet()) {
			if (classNos.length() > 0) {
				classNos.append(",");
			}
			
			classNos.append(entry.getKey());
			cClass = entry.getValue();
		}
		
		if (cClass != null) {
			String careerTerms = cClass.acadCareer;
			if (CommonUtils.isBlank(careerTerms)) {
				Terms selTerm = (Terms) termSpinner.getSelectedItem();
				if (selTerm != null) {
					careerTerms = selTerm.AcadCareer;
				}
			}
			
			Future<EnrollStatus> future = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, cClass.institution,
					cClass.termNo, classNos.toString(), careerTerms);
			
			new ResourceFetchTask(future, new TermsCallback<EnrollStatus>() {
				@Override
				public void onSuccess(EnrollStatus status) {
					onCartDropAllResult(status);
				}
				
				@Override
				public void onRequestStart() {
					showCartRemoveDialog();
				}
			}).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
		}
	}
	
	/**
	 * Does nothing unless state.enrollingClass is set. The enroll type is "SD" in "D" mode, "SDSC"
	 * during a cart removal, and "SA" otherwise. The waitlisted flag travels under the html_text
	 * extra. Here the local named context shadows the page's context field and only names the
	 * tracking screen.
	 */
	private void openEnrollmentPage(boolean waitlisted) {
		if (state.enrollingClass != null) {
			Intent intent = new Intent();
			Screen context;
			String enrollType;
			
			if (fromHomePage) {
				context = Screen.ENROLLMENT_HOME;
				enrollType = "SD";
			} else if (enrolledFromCart) {
				context = Screen.ENROLLMENT_SHOPPING_CART;
				enrollType = "SDSC";
			} else {
				context = Screen.ENROLLMENT_SHOPPING_CART;
				enrollType = "SA";
			}
			
			intent.putExtra("com.readyeducation.class.enroll", enrollType);
			intent.putExtra("com.readyeducation.html_text", waitlisted);
			
			final EnrollmentClassDetailsPage nextPage = new EnrollmentClassDetailsPage(controller.getMainView(), new PageIntent(intent));
			openPage(nextPage);
			
			TrackingDispatcher.logEvent(controller.getMainActivity(),
					context,
					AnalyticsAction.AUTOMATIC_PAGE_OPEN, Screen.ENROLLMENT_DETAILS, null);
		}
	}
	
	/**
	 * Runs only when state.enrollingClass is set and the integration config has shoppingCart
	 * enabled. It removes the just-enrolled class from the cart with the same career fallback as
	 * the remove button, and passes fromDialog true so the result is not reported again.
	 */
	private void dropFromCart() {
		if (state.enrollingClass != null && state.integrationConfig.shoppingCart) {
			String cartCareer = state.enrollingClass.acadCareer;
			
			if (CommonUtils.isBlank(cartCareer)) {
				Terms selTerm = (Terms) termSpinner.getSelectedItem();
				if (selTerm != null) {
					cartCareer = selTerm.AcadCareer;
				}
			}
			
			Future<EnrollStatus> future = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl, state.enrollingClass.institution,
					state.enrollingClass.termNo, state.enrollingClass.classNo, cartCareer);
			
			new ResourceFetchTask(future, new TermsCallback<EnrollStatus>() {
				@Override
				public void onSuccess(EnrollStatus status) {
					onCartDropResult(state.enrollingClass, status, true);
				}
				
				@Override
				public void onRequestStart() {
					showCartDropDialog(state.enrollingClass);
				}
			}).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
		}
	}
	
	/**
	 * The first element of the detail response replaces state.enrollingClass, so checkRelatedCount
	 * reads the loaded detail. A null or empty response keeps the selected class that the add
	 * button stored.
	 */
	private void onClassAddedToCart(List<EnrollmentClass> classAdded) {
		loadingIndicator2.setLoading(false);
		if (classAdded != null && !classAdded.isEmpty()) {
			state.enrollingClass = classAdded.get(0);
		}
		
		checkRelatedCount();
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return isShoppingCart ? Screen.ENROLLMENT_SHOPPING_CART : Screen.ENROLLMENT_CLASSES;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.enrollmentClassesPage;
	}
	
	/**
	 * Runs on every display, including a return from the details page. It drops the class in
	 * progress and the selection, moves the spinner to state.currentTerm when the two differ, then
	 * reloads: the cart with the term controls shown, or the cached enrollments with the term
	 * container hidden.
	 */
	@Override
	public void viewDisplayed(boolean firstDisplay) {
		super.viewDisplayed(firstDisplay);
		
		state.enrollingClass = null;
		
		selectedClasses.clear();
		classAdapter.notifyDataSetChanged();
		
		Object tObj = termSpinner.getSelectedItem();
		
		if (tObj != null) {
			if (!tObj.equals(state.currentTerm)) {
				termSpinner.setSelection(state.listAdapter.getPosition(state.currentTerm));
			}
		}
		
		if (isShoppingCart) {
			findViewById(ResourceIds.termLabel).setVisibility(View.VISIBLE);
			findViewById(ResourceIds.termContainer).setVisibility(View.VISIBLE);
			loadCartClasses();
		} else {
			findViewById(ResourceIds.termContainer).setVisibility(View.GONE);
			loadTermClasses(false);
		}
	}
	
	/**
	 * The mode flags are read first because setupButtons and the spinner wiring below depend on
	 * them.
	 */
	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		
		findViewById(ResourceIds.pageRoot).setOnClickListener(null);
		
		String enrollAct = getIntent().getStringExtra("com.readyeducation.class.enroll");
		fromHomePage = enrollAct != null && enrollAct.equalsIgnoreCase("D");
		isShoppingCart = enrollAct != null && enrollAct.equalsIgnoreCase("SC");
		
		String bannerTitle = getIntent().getStringExtra("com.readyeducation.banner_title");
		
		setBannerAndAction(bannerTitle == null ? getStringById(ResourceIds2.classesTitle) : bannerTitle,
				new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
					@Override
					public void onClickImpl(View v, ActionCallback callback) {
						closeSubPage();
						
						callback.execute();
					}
				});
		
		findViewById(ResourceIds.headerExtra).setVisibility(View.GONE);
		findViewById(ResourceIds.termArea).setOnClickListener(null);
		
		// Recycled rows keep their old radio state, so while anything is selected each row is
		// re-checked against the map. The class comes from the radio's tag, stored under the
		// radio's own id. With an empty selection the view is returned unchanged.
		classAdapter = new UIBlockArrayAdapter(controller.getMainActivity(), UIBEnrollmentClassListItem.Params.class) {
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				
				View view = super.createView(position, convertView, parent);
				
				if (selectedClasses.isEmpty()) {
					return view;
				}
				
				RadioButton uncheckEvent = (RadioButton) view.findViewById(ResourceIds.enrollmentClassListItemRadioButton);
				
				if (uncheckEvent != null) {
					EnrollmentClass ec = (EnrollmentClass) uncheckEvent.getTag(ResourceIds.enrollmentClassListItemRadioButton);
					
					if (ec != null) {
						uncheckEvent.setChecked(selectedClasses.keySet().contains(ec.classNo));
					}
				}
				
				return view;
			}
		};
		
		classListView = (REAListView) findViewById(ResourceIds.classList);
		classListView.setDivider(null);
		classListView.setDividerHeight(0);
		classListView.setAdapter(classAdapter);
		
		loadingIndicator2.reset();
		
		// A single selection is removed from the cart directly, with fromDialog false so the
		// result is reported and the details page opens. Larger selections go through
		// dropMultipleClasses.
		findViewById(ResourceIds.removeButton).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_REMOVE) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				if (selectedClasses.size() == 1) {
					state.enrollingClass = selectedClasses.entrySet().iterator().next().getValue();
					
					String cartCareer = state.enrollingClass.acadCareer;
					
					if (CommonUtils.isBlank(cartCareer)) {
						Terms selTerm = (Terms) termSpinner.getSelectedItem();
						if (selTerm != null) {
							cartCareer = selTerm.AcadCareer;
						}
					}
					
					Future<EnrollStatus> future = MWAPIEnrollment.callShoppingCartDrop(state.baseUrl,
							state.enrollingClass.institution, state.enrollingClass.termNo,
							state.enrollingClass.classNo, cartCareer);
					
					new ResourceFetchTask(future, new TermsCallback<EnrollStatus>() {
						@Override
						public void onSuccess(EnrollStatus status) {
							onCartDropResult(state.enrollingClass, status, false);
						}
						
						@Override
						public void onRequestStart() {
							showCartDropDialog(state.enrollingClass);
						}
					}).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
				} else {
					dropMultipleClasses();
				}
				
				callback.execute();
			}
		});
		
		// A single selection loads its class detail first, then passes through onClassAddedToCart
		// and checkRelatedCount to enrollSelectedClass. Larger selections enroll straight away
		// through enrollMultipleClasses.
		findViewById(ResourceIds.addButton).setOnClickListener(new ClickListener(AnalyticsAction.DIALOG_OPTION_SHOPPING_CART_ADD) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				if (selectedClasses.size() == 1) {
					state.enrollingClass = selectedClasses.entrySet().iterator().next().getValue();
					
					state.loadClassDetail(state.enrollingClass, new TermsCallback<List<EnrollmentClass>>() {
						@Override
						public void onSuccess(List<EnrollmentClass> ecList) {
							onClassAddedToCart(ecList);
						}
						
						@Override
						public void onRequestStart() {
							loadingIndicator2.setLoading(true);
						}
					});
				} else {
					enrollMultipleClasses();
				}
				
				callback.execute();
			}
		});
		
		footerView = findViewById(ResourceIds.footer);
		
		setupButtons();
		
		emptyView = (LinearLayout) findViewById(ResourceIds.emptyView);
		emptyView.setVisibility(View.GONE);
		
		termSpinner = (SpinnerWithTextViewAttributes) findViewById(ResourceIds.termSpinner);
		termSpinner.setPrompt(getStringById(ResourceIds2.termPrompt));
		termSpinner.setSelectorDrawable(DrawableIds.spinnerSelector);
		
		termSpinner.setAdapter(state.listAdapter);
		
		// The term spinner is wired only in cart mode. A pick stores the term in state.currentTerm
		// and fetches the cart directly instead of through state.loadShoppingCart. While a load is
		// running the fetch and callback.executeWithExtra are skipped, but the new term is still
		// stored.
		if (isShoppingCart) {
			termSpinner.setEnabled(true);
			
			termSpinner.setOnItemSelectedListener(new ItemSelectedListener(AnalyticsAction.TOGGLE_ENROLLMENT_TERMS) {
				@Override
				protected void onItemSelectedImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback callback) {
					state.currentTerm = (Terms) state.listAdapter.getItem(position);
					
					if (state.currentTerm != null && !loadingIndicator2.isLoading()) {
						Future<List<EnrollmentClass>> future = MWAPIEnrollment.callShoppingCartList(state.baseUrl, state.currentTerm.TermNo);
						new ListFetchTask(future, new TermsCallback<List<EnrollmentClass>>() {
							@Override
							public void onSuccess(List<EnrollmentClass> classes) {
								showCartClasses(classes);
							}
							
							@Override
							public void onRequestStart() {
								resetList();
							}
						}).executeOnExecutor(ThreadPool.getExecutor(), new Void[0]);
						
						callback.executeWithExtra(position);
					}
				}
			});
		}
	}
	
}
