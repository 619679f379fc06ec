/*
 * Builds the calendar edit form, either from an existing calendar or, when none is given, from
 * defaults for a new one. The constructor picks the bounds for two linked date pickers, fills the
 * name field, locks the inputs for open-ended or read-only calendars and sets up the color
 * selector. The getters then read whatever the user has entered.
 */
package app.pagehelpers;

import android.view.View;
import android.widget.EditText;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.uicomponents.radiobuton.ColorSelectionView;

import app.content.MainActivityController;
import app.datetimepicker.EndDateTimePicker;
import app.datetimepicker.LinkedDateTimePickers;
import app.datetimepicker.StartDateTimePicker;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarFormFields{ 
	
	private final ColorSelectionView colorSelector;
	private final EndDateTimePicker endDateSelector;
	private final StartDateTimePicker startDateSelector;
	public final EditText nameField; 
	
	public CalendarFormFields(final MainActivityController host, UserCalendar calendar, View parent) {
		nameField = ((EditText)parent.findViewById(ResourceIds.calendar_name_edit_text));
		
		GregorianCalendar startMinTime;
		GregorianCalendar startMaxTime;
		
		// A new or ongoing calendar gets a range from the scheduler's current date to the same day
		// one year later. The end is built from year, month and day only, so it falls at midnight:
		// a current date in year Y gives an end on that day and month in year Y+1.
		if((calendar == null) || calendar.isOnGoing()){
			startMinTime = host.getSyncService().getClockScheduler().getCurrentDate();
			startMaxTime = new GregorianCalendar(startMinTime.get(Calendar.YEAR) + 1,
					startMinTime.get(Calendar.MONTH),
					startMinTime.get(Calendar.DAY_OF_MONTH));
		}else{
			startMinTime = new GregorianCalendar();
			startMinTime.setTimeInMillis(calendar.getActiveFromValueMillis());
			
			startMaxTime = new GregorianCalendar();
			startMaxTime.setTimeInMillis(calendar.getActiveUntilValueMillis());
		}

		
		if(calendar != null){
			UiUtils.setTextSafe(nameField, calendar.name);
		}
		
		// An active_from or active_until of -1 marks an open-ended bound. Each flag selects picker
		// style 3 instead of 1 for its picker and, below, disables every input.
		boolean onGoingFrom = (calendar != null) && (calendar.active_from == -1L);
		boolean onGoingUntil = (calendar != null) && (calendar.active_until == -1L);
		
		int startMinTimeStyle = (onGoingFrom ? 3 : 1);
		int startMaxTimeStyle = (onGoingUntil ? 3 : 1);
		
		startDateSelector = new StartDateTimePicker(host.getActivity(), startMinTime, parent, startMinTimeStyle){
			@Override
			protected int getLabelStringId() {
				return ResourceIds2.active_from_between;
			}};
		
		endDateSelector =  new EndDateTimePicker(host.getActivity(), startMaxTime, parent, startMaxTimeStyle) {
			@Override
			protected int getLabelStringId() {
				return ResourceIds2.AND;
			}
		};

		boolean readOnly = (calendar != null) && UserCalendar.isReadOnlyCalendar(calendar);
		
		// Links the two pickers with a limit of 365 days in milliseconds. The int product
		// 365*24*3600 is 31,536,000, and the 1000L factor turns the result into the long
		// 31,536,000,000. No reference to the link object is kept.
		new LinkedDateTimePickers(startDateSelector, endDateSelector, 365*24*3600*1000L);
		
		if(onGoingFrom || onGoingUntil || readOnly){
			nameField.setEnabled(false);
			startDateSelector.setButtonsEnabled(false);
			endDateSelector.setButtonsEnabled(false);
		}
		
		View colorLabel = parent.findViewById(ResourceIds.calendar_color_label);
		colorSelector = ((ColorSelectionView)parent.findViewById(ResourceIds.calendar_color_selection));
		// A read-only calendar hides the label and leaves the selector untouched. An editable one
		// shows its stored color, with the theme default passed as the fallback.
		if (calendar == null) {
			colorLabel.setVisibility(View.VISIBLE);
			colorSelector.selectIndex(0);
		} else if (readOnly) {
			colorLabel.setVisibility(View.GONE);
		} else {
			colorLabel.setVisibility(View.VISIBLE);
			colorSelector.selectColor(UiUtils.parseColorOr(calendar.color, ThemeColors.getDefaultColor(host.getActivity())));
		}
	}
	
	public Integer getSelectedColor() {
		return colorSelector.getSelectedColor();
	}
	
	public long getEndMillis(){
		return endDateSelector.getTimeInMillis();
	}
	
	public String getName(){
		return nameField.getText().toString();
	}
	
	public long getStartMillis(){
		return startDateSelector.getTimeInMillis();
	}

}
