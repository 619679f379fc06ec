/*
 * Renders one enrollment class as a list row: a title, a waitlist icon, an optional radio button,
 * and a column of child blocks. The child blocks are built from the DynamicFields list, and that
 * list decides which rows appear and in what order. Each applyParams call clears the container and
 * rebuilds it from Params. The enrollment object is stored as a view tag on the radio button and
 * on the root view, so click handlers can read it back without other state. The static helper
 * works out waitlist status from the enrollment's string fields.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERadioButton;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.middlewareapi.resource.EnrollmentClass;
import com.jalladex.middlewareapi.resource.subresource.ClassMeeting;
import com.jalladex.studentlifemobileapi.resource.subresource.DynamicFields;

import app.json.CommonUtils;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;

public class UIBEnrollmentClassListItem extends AbstractUIB<UIBEnrollmentClassListItem.Params> {
	
	/**
	 * Holds the per-field child blocks; it is emptied at the start of every applyParams, so its
	 * content always reflects the latest Params only.
	 */
	private UIBlocksContainer     internalUIBlock;
	private TextView              titleView;
	private ImageView             waitlistImage;
	private View                  radioButtonContainer;
	private RERadioButton         radioButton;
	
	UIBEnrollmentClassListItem(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() { return LayoutIds.enrollmentClassListItem; }
	
	@Override
	protected void initView(View inflatedView) {
		internalUIBlock      = inflatedView.findViewById(ResourceIds.enrollmentClassListItemContent);
		titleView            = inflatedView.findViewById(ResourceIds.enrollmentClassListItemTitle);
		waitlistImage        = inflatedView.findViewById(ResourceIds.enrollmentClassListItemWaitlistImage);
		radioButtonContainer = inflatedView.findViewById(ResourceIds.enrollmentClassListItemRadioButtonContainer);
		radioButton          = radioButtonContainer.findViewById(ResourceIds.enrollmentClassListItemRadioButton);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Clearing first stops a reused row from keeping child blocks added for an earlier
		// enrollment, which would otherwise stack on each rebind.
		internalUIBlock.clearContent();
		
		// With no enrollment the child area is hidden and nothing else is rebound, so the title,
		// icon and radio button keep whatever state they had before.
		if (params.enrollment == null) {
			internalUIBlock.setVisibility(View.GONE);
			return;
		}
		
		MainActivity  mainActivity = params.mainActivity;
		EnrollmentClass enrollment = params.enrollment;
		
		titleView.setText(enrollment.classTitle);
		
		// The icon appears only when isWaitListEnrollment finds open waitlist seats, no open
		// enrollment seats and no enrolled status.
		waitlistImage.setVisibility(isWaitListEnrollment(enrollment) ? View.VISIBLE : View.GONE);
		
		// A null isParent does not equal "N", so the button is still shown when the flag is
		// requested; only an explicit "N" hides it.
		if (params.radioButtonVisibile && !"N".equals(enrollment.isParent)) {
			// The tag is keyed by the radio button's own id, so the shared click listener can get
			// the clicked enrollment from the view it receives.
			radioButton.setTag(ResourceIds.enrollmentClassListItemRadioButton, enrollment); // set the enrollment as a tag value
			radioButton.setOnClickListener(params.radioButtonOnClickAction);
			radioButtonContainer.setVisibility(View.VISIBLE);
		} else {
			radioButtonContainer.setVisibility(View.GONE);
		}
		
		// A null or empty field list skips the whole block, including the trailing spacer,
		// separator and root-view tag.
		if (params.dynamicFields != null && !params.dynamicFields.isEmpty()) {
			// Set once a meeting block has been built, so a later "meetingsList" or "classMeeting"
			// entry, or a "classTimes" entry, adds no second copy of the schedule.
			boolean oneMeetingAdded = false;
			for (int i = 1 ; i < params.dynamicFields.size() ; i++) {
				DynamicFields dynamicField = params.dynamicFields.get(i);
				// The end date is already formatted next to the start date in the "classStartDate"
				// branch, so it gets no row of its own.
				if ("classEndDate".equals(dynamicField.Name)) {
					//do nothing, this will be presented with the start date
					
				} else if ("classStartDate".equals(dynamicField.Name)) {
					internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassDates.Params(context)
							.setStartDate(UIBEnrollmentClassDetails.getFormattedDate(context, enrollment.classStartDate))
							.setEndDate(UIBEnrollmentClassDetails.getFormattedDate(context, enrollment.classEndDate)));
				
				} else if ((!oneMeetingAdded && ("meetingsList".equals(dynamicField.Name) || "classMeeting".equals(dynamicField.Name))) ||
						"classDays".equals(dynamicField.Name)) {
					// The flag check applies only to "meetingsList" and "classMeeting"; because
					// "classDays" sits outside that check, every "classDays" entry adds the
					// meeting rows again.
					if (enrollment.classMeetings != null && !enrollment.classMeetings.isEmpty()) {
						for (ClassMeeting meeting : enrollment.classMeetings) {
							// Example: room "204" gives the room label, then ": 204"; a null room
							// stays null, and the meeting block treats that as absent.
							String roomString = meeting.room != null ? context.getString(ResourceIds2.roomLabel) + ": " + meeting.room : null; // display the roomString with label
							internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentClassMeeting.Params(context)
									.setDaysOfWeek(UIBEnrollmentClassDetails.getMeetingDays(context, meeting))
									.setTimes(UIBEnrollmentClassDetails.getMeetingTimes(meeting))
									.setBuilding(meeting.buildingName)
									.setRoom(roomString));
						}
					}
					// The flag is set even when there were no meetings, so an empty schedule still
					// stops later meeting or times fields from being tried.
					oneMeetingAdded = true;
					
				} else if (!oneMeetingAdded && "classTimes".equals(dynamicField.Name)) {
					if (enrollment.classMeetings != null && !enrollment.classMeetings.isEmpty()) {
						for (ClassMeeting meeting : enrollment.classMeetings) {
							String times = UIBEnrollmentClassDetails.getMeetingTimes(meeting);
							// Meetings without formatted times add no row, so "classTimes" may add
							// fewer rows than there are meetings.
							if (times == null) continue;
							internalUIBlock.addUIBlockItem(mainActivity, new UIBMultiColumnText.Params(mainActivity)
									.setTextLeft(times));
						}
					}
					
				} else if ("instructor".equals(dynamicField.Name) || "instructors".equals(dynamicField.Name)) {
					String instructors = UIBEnrollmentClassDetails.getInstructors(enrollment);
					if (instructors != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setText(instructors));
					}
					
				} else if ("classRequirements".equals(dynamicField.Name)) {
					String classRequisites = UIBEnrollmentClassDetails.getClassRequirements(enrollment);
					if (classRequisites != null) {
						// The prefix is a literal string and is not taken from string resources
						// like the room label.
						String text = "Requisites: " + classRequisites;
						internalUIBlock.addUIBlockItem(mainActivity, new UIBEnrollmentDescription.Params(context).setText(text));
					}
					
				} else {
					// Any other field name is read from the enrollment by name, and a row with the
					// field's Label on the left and the value on the right is added only when a
					// value is found.
					String value = enrollment.getString(dynamicField.Name);
					
					if (value != null) {
						internalUIBlock.addUIBlockItem(mainActivity, new UIBMultiColumnText.Params(mainActivity)
								.setTextLeft(dynamicField.Label)
								.setTextRight(value));
					}
				}
			}
			
			// The spacer and separator are appended after all field rows, so each item ends with
			// the same gap and divider.
			internalUIBlock.addUIBlockItem(mainActivity, new UIBListEmptySection.Params(mainActivity));
			internalUIBlock.addUIBlockItem(mainActivity, new UIBHorizontalSeparator.Params(mainActivity));
			
			getInflatedView().setTag(ResourceIds.enrollmentClassListItemMain, enrollment);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassListItem> {
		
		/**
		 * Kept as MainActivity, not the base Context, because every addUIBlockItem call and some
		 * child Params constructors take a MainActivity.
		 */
		@NonNull private final MainActivity mainActivity;
		
		@Nullable private EnrollmentClass          enrollment;
		@Nullable private List<DynamicFields>      dynamicFields;
		@Nullable private ClickListener            radioButtonOnClickAction;
		
		private boolean radioButtonVisibile;
		
		public Params(@NonNull MainActivity mainActivity) {
			super(mainActivity);
			this.mainActivity = mainActivity;
		}
		
		public Params setDynamicFields(@Nullable List<DynamicFields> dynamicFields) { this.dynamicFields = dynamicFields; return this; }
		
		public Params setEnrollment(@Nullable EnrollmentClass enrollment) { this.enrollment = enrollment; return this; }
		
		/**
		 * Writes the inherited onClickListener, so a row click is handled by the base class and
		 * not by the radio button.
		 */
		public Params setOnClickAction(@Nullable ClickListener onClickAction) { this.onClickListener = onClickAction; return this; }
		public Params setRadioButtonOnClickAction(@Nullable ClickListener radioButtonOnClickAction) { this.radioButtonOnClickAction = radioButtonOnClickAction; return this; }
		public Params setRadioButtonVisible(boolean radioButtonVisibile) { this.radioButtonVisibile = radioButtonVisibile; return this; }
	}
	
	//-------------------------------------------------------
	// Utilities
	//-------------------------------------------------------
	
	private static boolean isWaitListEnrollment(@Nullable EnrollmentClass enrollment) {
		if (enrollment == null) return false;
		
		String  classWaitListAvailStr       = enrollment.waitListAvail;
		String  classEnrollmentAvailableStr = enrollment.enrollmentAvail;
		String  classEnrollmentStatus		= enrollment.enrollmentStatus;
		
		// Blank strings count as "not enrolled" or as zero seats; only the exact status "E" counts
		// as enrolled.
		boolean classEnrolled               = CommonUtils.isBlank(classEnrollmentStatus)    ? false	: classEnrollmentStatus.equals("E");
		int     classWaitListAvail          = CommonUtils.isBlank(classWaitListAvailStr)    ? 0		: Integer.parseInt(classWaitListAvailStr);
		int     classEnrollmentAvailable    = CommonUtils.isBlank(classEnrollmentAvailableStr) ? 0	: Integer.parseInt(classEnrollmentAvailableStr);
		
		// Example: waitListAvail "5", enrollmentAvail "0", status "" gives 5 > 0, 0 <= 0 and not
		// enrolled, so true; the same values with status "E" give false.
		return (classWaitListAvail > 0 && classEnrollmentAvailable <= 0 && !classEnrolled);
	}
}
