/*
 * Shows the final confirmation step of a class swap and sends the swap request. setupViews builds
 * red "remove" cards for the outgoing classes and green "add" cards for the incoming ones, using
 * the shared enrollment state and an optional extra class parsed from a JSON intent extra. Tapping
 * yes starts a ResourceFetchTask on the ThreadPool executor: onRequestStart opens a progress
 * dialog, and handleSwapResult closes it. On success handleSwapResult clears the term's cached
 * enrollments and returns to EnrollmentHomePage; otherwise it shows an error. extraClass is set
 * during setupViews, so it is in place before any tap on the yes button can read it.
 */
package com.jalladex.view.page.enrollment;

import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.resources2.R;
import app.format.UiUtils;
import app.json.CommonUtils;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.middlewareapi.ThreadPool;
import com.jalladex.middlewareapi.resource.AbstractMWResource;
import com.jalladex.middlewareapi.resource.EnrollStatus;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassInstructor;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;

import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Final confirmation of a swap. Cards for pendingClass and its related class show as dropped, and
 * cards for lastClass and the optional extra class show as added. On "yes", the swap call is
 * sent.
 */
class EnrollmentSwapConfirmSubPage extends EnrollmentBasePage {
	
	EnrollmentSwapConfirmSubPage(MainViewController parentController, PageIntent intent) {
		super(parentController, intent);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ENROLLMENT_SWAP;
	}

	@Override
	protected int getLayoutID() {
		return R.layout.enrollment_swap_confirm_page;
	}

	@Override
	protected void setupViews(View rootView) {
		super.setupViews(rootView);
		
		// A banner title passed in the intent overrides the default swap title.
		String title = getIntent().getStringExtra("com.readyeducation.banner_title");
		if (title == null) {
			title = getStringById(R.string.enrollment_bar_title_swap_the_following_classe_s);
		}
		setBannerAndAction(title, new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				closeSubPage();
				
				callback.execute();
			}
		});
		
		// The outgoing list is looked up inside its container view; see the null check below for
		// what depends on it.
		LinearLayout cardListContainer = (LinearLayout) ((LinearLayout) findViewById(R.id.rml_enrollment_current_class_list_container)).findViewById(R.id.rem_enrollment_current_class_list);
		
		findViewById(R.id.rml_enrollment_confirm_submit_button).setOnClickListener(new ClickListener(AnalyticsAction.OK_YES_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {

				// The question mark is appended here, not kept in the string resource.
				String messageString = getStringById(R.string.are_you_sure_you_want_to_swap_the_selected_classes) + "?";
				
				// The dialog cannot be dismissed by tapping outside it, and only the yes button
				// has an action; no just closes the dialog and leaves the page as it is.
				UiUtils.AlertBuilder alertDialogBuilder = new UiUtils.AlertBuilder(controller.getMainActivity())
						.setTitle(R.string.class_swap)
						.setMessage(messageString)
						.setCancelable(false)
						.setCancelText(R.string.no_text)
						.setPositiveText(R.string.yes_text).setPositiveRunnable(new Runnable() {
							public void run() {
								
								// Call swap configuration and perform swap.
								final EnrollmentDataCache data = state;
								EnrollmentClass selectedClass = data.pendingClass;
								EnrollmentClass swapClass = data.lastClass;
								// Both pendingClass and lastClass must be non-null here, or this
								// throws. The extra class number is sent only when an extra class
								// was parsed; otherwise null is sent.
								Future<EnrollStatus> future = MWAPIEnrollment.callSwapEnroll(data.baseUrl, selectedClass.institution, selectedClass.termNo, selectedClass.classNo, false, swapClass.classNo, extraClass == null ? null : extraClass.classNo);

								// The progress dialog opened in onRequestStart stays up until
								// handleSwapResult dismisses it.
								new ResourceFetchTask(future, new TermsCallback<EnrollStatus>() {
									public void onRequestStart() {
										showProgressDialog();
									}

									// state.pendingClass is read again when the result arrives. It
									// is used only for the title in the error message.
									public void onSuccess(EnrollStatus status) {
										handleSwapResult(state.pendingClass, status);
									}
								}).executeOnExecutor(ThreadPool.getExecutor());
							}
						});
				
				UiUtils.showAlertDialog(alertDialogBuilder);
			}
		});
		
		findViewById(R.id.rml_enrollment_confirm_retreat_button).setOnClickListener(new ClickListener(AnalyticsAction.NO_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {

				closeSubPage();
				callback.execute();
			}
		});

		// The optional extra class arrives as a JSON string. If parsing fails, the stack trace is
		// printed and extraClass stays null, so only lastClass is shown and sent.
		String extra = getIntent().getStringExtra("com.readyeducation.class.object");
		if (extra != null) {
			try {
				extraClass = new EnrollmentClass(new JSONObject(extra));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Both lists are filled only when the outgoing list was found; if it is null, no cards are
		// added to either side, although the header texts below are still set.
		if (cardListContainer != null) {
			cardListContainer.removeAllViews();

			// false selects the red remove icon and colour.
			View droppingClassCard = createClassCardView(this.state.pendingClass, false);

			if (droppingClassCard != null) {
				// Adding at getChildCount appends, so the pending class card comes first and its
				// related class card follows it.
				cardListContainer.addView(droppingClassCard, cardListContainer.getChildCount());
			}
			
			// The related class is looked up only when a related class number is set; if the
			// lookup in the current term finds nothing, no second card is shown.
			if (!(CommonUtils.isBlank(this.state.pendingClass.relatedClassNo))) {
				EnrollmentDataCache data = this.state;
				EnrollmentClass relatedClass = findRelatedClassForTerm(data.currentTerm, data.pendingClass);
				
				if (relatedClass != null) {
					View relatedClassCard = createClassCardView(relatedClass, false);
					
					if (relatedClassCard != null) {
						cardListContainer.addView(relatedClassCard, cardListContainer.getChildCount());
					}
				}
			}
			
			LinearLayout enrollmentCurrentClassListContainer = (LinearLayout) ((LinearLayout) findViewById(R.id.rml_enrollment_enrolled_class_list_container)).findViewById(R.id.rem_enrollment_enrolled_class_list);

			// true selects the green add icon and colour; the extra class, when present, is
			// appended after lastClass.
			View classCard = createClassCardView(this.state.lastClass, true);

			if (classCard != null) {
				enrollmentCurrentClassListContainer.addView(classCard, enrollmentCurrentClassListContainer.getChildCount());
			}

			if (extraClass != null) {
				classCard = createClassCardView(extraClass, true);

				if (classCard != null) {
					enrollmentCurrentClassListContainer.addView(classCard, enrollmentCurrentClassListContainer.getChildCount());
				}
			}
		}
		
		((TextView) findViewById(R.id.rml_enrollment_classes_you_will_be_swapped_out_text_view)).setText(R.string.the_following_class_s_will_be_swapped_out);
		((TextView) findViewById(R.id.rml_enrollment_classes_you_will_be_swapped_in_text_view)).setText(R.string.the_following_class_s_will_be_swapped_in);
	}

	/**
	 * Creates a class card view.
	 * 
	 * @param enrollmentClass
	 *            the class to show
	 * @param droppingOrAdding
	 *            true if adding, false if dropping
	 * @return view
	 */
	private View createClassCardView(final EnrollmentClass enrollmentClass,
			final boolean droppingOrAdding) {
		
		// Get class data.
		String className = enrollmentClass.classTitle;
		
		// All four values stay null unless the class has at least one meeting; only the first
		// meeting in the list is shown.
		String days = null;
		String term = null;
		String building = null;
		String room = null;
		
		if (enrollmentClass.classMeetings != null && !enrollmentClass.classMeetings.isEmpty()) {
			ClassMeeting classMeeting = enrollmentClass.classMeetings.get(0);
			
			days = formatMeetingDays(classMeeting);
			// With both times set, for example "9:00 AM" and "10:15 AM", this gives "9:00 AM-10:15
			// AM", and the next line strips the spaces to "9:00AM-10:15AM"; with no start time the
			// end time is used alone.
			String timeRange = classMeeting.startTime == null ? classMeeting.endTime : classMeeting.startTime + "-" + classMeeting.endTime;
			// term holds the time text shown in the time cell.
			term = timeRange == null ? null : timeRange.replace(" ", "");
			building = classMeeting.buildingName;
			
			// A blank room leaves room null, which later hides both the building and room cells.
			if (!CommonUtils.isBlank(classMeeting.room))
				room = getStringById(R.string.room) + ": "
						+ classMeeting.room;
		}

		String startDate = null;

		// A blank date leaves startDate null, and a date that converts to 0 gives an empty string;
		// either way the start date cell is made INVISIBLE below.
		if (!CommonUtils.isBlank(enrollmentClass.classStartDate)) {
			long classAddDate = AbstractMWResource.toEpochMillis(enrollmentClass.classStartDate);
			
			if (classAddDate != 0) {
				String classaddDateString = RETimeFormatter.dateToString(context, RETimeFormatter.Timestamp.fromMillis(classAddDate));

				startDate = getStringById(R.string.start_date_colon_) + " "
						+ classaddDateString;
			} else {
				startDate = "";
			}
		}

		String endDate = null;

		// Same rules as the start date: blank gives null, a 0 conversion gives an empty string,
		// and both hide the cell.
		if (!CommonUtils.isBlank(enrollmentClass.classEndDate)) {
			long classDropDate = AbstractMWResource.toEpochMillis(enrollmentClass.classEndDate);
			
			if (classDropDate != 0) {
				String classDropDateString = RETimeFormatter.dateToString(context, RETimeFormatter.Timestamp.fromMillis(classDropDate));

				endDate = getStringById(R.string.end_date_colon_) + " "
						+ classDropDateString;
			} else {
				endDate = "";
			}
		}

		// Non-blank instructor names are joined with "; ", so names "A", "", "B" give "A; B"; a
		// null or all-blank list gives an empty string and hides the instructor row.
		StringBuilder b = new StringBuilder();
		List<ClassInstructor> classInstructors = enrollmentClass.classInstructors;
		
		if (classInstructors != null) {
			for (ClassInstructor instructor : classInstructors) {
				String instructorName = instructor.instructorName;
				if (CommonUtils.isBlank(instructorName)) {
					continue;
				}

				if (b.length() > 0) {
					b.append("; ");
				}

				b.append(instructorName);
			}
		}

		String instructors = b.toString();
		
		// Format data.

		SpannableStringBuilder classTitle = new SpannableStringBuilder();
		// The single space is a placeholder that the ImageSpan draws over, so the title reads as
		// icon, space, class name.
		classTitle.append(" ");

		int imageResource = droppingOrAdding ? R.drawable.new_stat_add : R.drawable.new_stat_remove;
			
		// The span covers only the one placeholder character, which is the last character at this
		// point.
		classTitle.setSpan(new ImageSpan(context, imageResource), classTitle.length() - 1, classTitle.length(), 0);

		classTitle.append(" ").append(className);
		
		LayoutInflater inflater = getInflater();
		// Inflated without a parent; the caller attaches the card to a list.
		View classCard = inflater.inflate(R.layout.enrollment_class_card, null);
		View tableContainer = classCard.findViewById(R.id.rmm_enrollment_main_class_data_container);
		
		// The title separator is always hidden on these cards.
		classCard.findViewById(R.id.ipc_title_seperator).setVisibility(View.GONE);
		
		TextView classTitleTextView = (TextView) tableContainer.findViewById(R.id.ipc_class_name);
		TextView daysTextView = (TextView) tableContainer.findViewById(R.id.ipc_days);
		TextView timeTextView = (TextView) tableContainer.findViewById(R.id.ipc_time);
		TextView buildingTextView = (TextView) tableContainer.findViewById(R.id.ipc_building);
		TextView roomTextView = (TextView) tableContainer.findViewById(R.id.ipc_room);
		TextView startDateTextView = (TextView) tableContainer.findViewById(R.id.ipc_starts_date);
		TextView endDateTextView = (TextView) tableContainer.findViewById(R.id.ipc_ends_date);
		
		// Two color coded: green for adding, red for dropping.
		classTitleTextView.setTextColor(Color.parseColor(droppingOrAdding ? "#05da00" : "#de1212"));
		classTitleTextView.setText(classTitle);
		
		// Show and set data or hide cells if there is no data.
		if (!CommonUtils.isBlank(days) && !CommonUtils.isBlank(term)) {
			// Days and time are shown together only when both are non-blank; if either is missing,
			// both cells are removed with GONE.
			daysTextView.setText(days);
			timeTextView.setText(term);

			daysTextView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
		} else {
			daysTextView.setVisibility(View.GONE);
			timeTextView.setVisibility(View.GONE);
		}

		// Building and room also need each other; a building with no room hides both.
		if (!CommonUtils.isBlank(building) && !CommonUtils.isBlank(room)) {
			buildingTextView.setText(building);
			roomTextView.setText(room);

			buildingTextView.setVisibility(View.VISIBLE);
			roomTextView.setVisibility(View.VISIBLE);
		} else {
			buildingTextView.setVisibility(View.GONE);
			roomTextView.setVisibility(View.GONE);
		}

		// Date cells use INVISIBLE rather than GONE, so they keep their space in the card layout
		// even when empty.
		if (!CommonUtils.isBlank(startDate)) {
			startDateTextView.setText(startDate);

			startDateTextView.setVisibility(View.VISIBLE);
		} else {
			startDateTextView.setVisibility(View.INVISIBLE);
		}

		if (!CommonUtils.isBlank(endDate)) {
			endDateTextView.setText(endDate);

			endDateTextView.setVisibility(View.VISIBLE);
		} else {
			endDateTextView.setVisibility(View.INVISIBLE);
		}
		
		TextView instructorView = (TextView) tableContainer.findViewById(R.id.ipc_instructor);
		if (!CommonUtils.isBlank(instructors)) {
			String instructorTextPrefix = getStringById(R.string.instructor_colon_);
			instructorView.setText(instructorTextPrefix + " " + instructors);

			instructorView.setVisibility(View.VISIBLE);
		} else {
			instructorView.setVisibility(View.GONE);
		}
		
		// The wait list icon depends only on hasAvailableWaitList for this class.
		ImageView waitistImageView = (ImageView) classCard.findViewById(R.id.ipc_wait_list_lable);
		if (hasAvailableWaitList(enrollmentClass)) {
			waitistImageView.setVisibility(View.VISIBLE);
		} else {
			waitistImageView.setVisibility(View.GONE);
		}

		return classCard;
	}
	
	/**
	 * Formats meeting days of a class meeting object.
	 * 
	 * @param classMeeting class meeting object
	 * @return formatted class meeting days or null if class does not have meetings scheduled on any days
	 */
	private String formatMeetingDays(ClassMeeting classMeeting) {
		// Days are checked in order from Monday to Sunday, and only a value of exactly "Y" counts;
		// Monday needs no separator because it is always checked first, when the builder is empty.
		// For example, Monday and Wednesday set to "Y" give "Monday, Wednesday" from the localized
		// strings.
		StringBuilder stringBuilder = new StringBuilder();
		if ("Y".equals(classMeeting.monday)) {
			stringBuilder.append(getStringById(R.string.monday));
		}
		if ("Y".equals(classMeeting.tuesday)) {
			appendSeparator(stringBuilder);
			stringBuilder.append(getStringById(R.string.tuesday));
		}
		if ("Y".equals(classMeeting.wednesday)) {
			appendSeparator(stringBuilder);
			stringBuilder.append(getStringById(R.string.wednesday_));
		}
		if ("Y".equals(classMeeting.thursday)) {
			appendSeparator(stringBuilder);
			stringBuilder.append(getStringById(R.string.thursday));
		}
		if ("Y".equals(classMeeting.friday)) {
			appendSeparator(stringBuilder);
			stringBuilder.append(getStringById(R.string.friday));
		}
		if ("Y".equals(classMeeting.saturday)) {
			appendSeparator(stringBuilder);
			stringBuilder.append(getStringById(R.string.saturday));
		}
		if ("Y".equals(classMeeting.sunday)) {
			appendSeparator(stringBuilder);
			stringBuilder.append(getStringById(R.string.sunday));
		}
		
		// null rather than an empty string when no day is set, which makes the card hide the days
		// and time cells.
		return stringBuilder.length() == 0 ? null : stringBuilder.toString();
	}
	
	/**
	 * Appends a comma and a whitespace if the builder is not empty.
	 * 
	 * @param stringBuilder string builder
	 */
	private static void appendSeparator(final StringBuilder stringBuilder) {
		// Adds nothing to an empty builder, so the result never starts with a comma.
		if (stringBuilder.length() > 0) {
			stringBuilder.append(", ");
		}
	}

	/**
	 * Set in showProgressDialog and cleared in handleSwapResult, so a later result never dismisses
	 * a stale dialog.
	 */
	private Dialog progressDialog;
	/**
	 * Non-null only when the class JSON extra parsed without error in setupViews; the yes handler
	 * reads it when building the swap call.
	 */
	private EnrollmentClass extraClass;

	private void showProgressDialog() {
		String message = getStringById(R.string.processing_request_wait_dots);

		this.progressDialog = createMessageDialog(context, getStringById(R.string.swapping), message);
		this.progressDialog.show();
	}

	private void handleSwapResult(EnrollmentClass selectedClass, EnrollStatus status) {
		// The dialog is dismissed only while it is showing, and the field is cleared either way.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;

		// A null status means no usable response; a short toast is shown and the state and page
		// stay as they are, so the user can try again.
		if (status == null) {
			Toast.makeText(context, getAppResources().getString(R.string.error_communication), Toast.LENGTH_SHORT).show();
			return;
		}

		String responseCode = status.responseCode;

		String responseMessage = status.responseMessage;

		// Only response codes "0" and "201" count as success, and success drops the term's cached
		// enrollments and closes the sub-pages back to EnrollmentHomePage, which reloads them. Any other code, including null, shows the server message in
		// an error dialog.
		boolean subscriptionSuccessfull = ("0".equals(responseCode)) || ("201".equals(responseCode));

		if (subscriptionSuccessfull) {
			// Only the term of the pending class is invalidated.
			state.invalidateEnrollments(selectedClass.termNo);
			closeSubPagesUntil(EnrollmentHomePage.class);
		} else {
			// The message reads as the localized error prefix, the class title, " : ", then the
			// server message.
			String message = getStringById(R.string.error_swapping_the_class_) + " " + selectedClass.classTitle + " : "
					+ responseMessage;

			showErrorDialog(message);
		}
	}

	/**
	 * A single OK button with no action, and it cannot be dismissed by tapping outside.
	 */
	private void showErrorDialog(String message) {
		UiUtils.AlertBuilder builder = new UiUtils.AlertBuilder(controller.getMainActivity())
		.setMessage(message)
		.setCancelable(false)
		.setPositiveText(R.string.ok);
		
		UiUtils.showAlertDialog(builder);
	}

}
