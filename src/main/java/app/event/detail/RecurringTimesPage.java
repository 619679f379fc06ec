/*
 * Edits a weekly recurrence, made of a date from the picker and the weekdays on which it repeats,
 * starting from an existing WeekdayRecurrence or none. initComponents chooses the picker's
 * starting date, adds a listener that resets the picker when it goes below minimumTime, and checks
 * the day toggles the recurrence already contains. Validating builds a new WeekdayRecurrence from
 * the picker time and the seven toggles. It passes that to onRecurrenceSelected, or null when no
 * day is ticked. The "no recurrence" button also passes null, and both paths close the page before
 * running the action callback.
 */
package app.event.detail;

import android.view.View;
import android.widget.CompoundButton;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.datetimepicker.DateTimePicker;
import app.datetimepicker.EndDateTimePicker;
import app.datetimepicker.OnChangeListener;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule4.WeekdayRecurrence;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.Calendar;
import java.util.GregorianCalendar;

abstract public class RecurringTimesPage extends SubPage
{
	/**
	 * Lower bound in milliseconds. A stored recurrence earlier than this is replaced by the
	 * default start date, and a picked time below it is reset.
	 */
	private final long minimumTime;
	/**
	 * May be null, which means there is no recurrence yet. It is read only while the components
	 * are set up.
	 */
	private final WeekdayRecurrence recurrence;
	private DateTimePicker recurrencePicker;
	private OnOffOptionView mondayToggle;
	private OnOffOptionView tuesdayToggle;
	private OnOffOptionView wednesdayToggle;
	private OnOffOptionView thursdayToggle;
	private OnOffOptionView fridayToggle;
	private OnOffOptionView saturdayToggle;
	private OnOffOptionView sundayToggle;

	public RecurringTimesPage(MainViewController controller, long minimumTime, WeekdayRecurrence recurrence)
	{
		super(controller);
		this.minimumTime = minimumTime;
		this.recurrence = recurrence;
	}

	@Override
	protected int getTitleStringResId()
	{
		return ResourceIds2.recurring_times_title;
	}

	@Override
	public int getLayoutID()
	{
		return LayoutIds.page_user_event_recurring_times;
	}

	@Override
	protected void actionValidateButton(ActionCallback actionCallback)
	{
		// The toggle states must be passed in Monday-to-Sunday order to match the constructor's
		// parameters, after the picker time in milliseconds.
		WeekdayRecurrence newRecurrence = new WeekdayRecurrence(recurrencePicker.getTimeInMillis(), mondayToggle.isChecked(), tuesdayToggle.isChecked(),
				wednesdayToggle.isChecked(), thursdayToggle.isChecked(), fridayToggle.isChecked(), saturdayToggle.isChecked(), sundayToggle.isChecked());

		// A recurrence with no weekdays is reported as null, the same result the "no recurrence"
		// button gives.
		if (newRecurrence.weekdayCodes.isEmpty())
		{
			onRecurrenceSelected(null);
		}
		else
		{
			onRecurrenceSelected(newRecurrence);
		}
		closeSubPage();
		actionCallback.execute();
	}

	protected abstract void onRecurrenceSelected(WeekdayRecurrence recurrence);

	@Override
	public void initComponents(View mainView)
	{
		View selectNoRecurrence = mainView.findViewById(ResourceIds.no_recurrence_button);
		selectNoRecurrence.setOnClickListener(new ClickListener(AnalyticsAction.SELECT_RECURRING_TIME_NONE_BUTTON)
		{
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback)
			{
				onRecurrenceSelected(null);
				closeSubPage();
				actionCallback.execute();
			}
		});
		// The current date comes from the clock scheduler and is used only to build the default
		// start date.
		final GregorianCalendar currentDate = controller.getSyncService().getClockScheduler().getCurrentDate();
		
		final GregorianCalendar startDate;
		// Default case: with no recurrence, or one whose startTime is below minimumTime, the
		// picker starts one month after the current date. With the default lenient calendar,
		// setting the month on January 31 gives February 31, which rolls into early March, and
		// December plus one becomes January of the next year.
		if (recurrence == null || recurrence.startTime < minimumTime)
		{
			startDate = (GregorianCalendar) currentDate.clone();
			startDate.set(GregorianCalendar.MONTH, startDate.get(GregorianCalendar.MONTH) + 1);
		}
		else
		{			
			// Otherwise the stored recurrence.startTime seeds the picker, which is the same value
			// validation later writes back as the first constructor argument.
			startDate = new GregorianCalendar();
			startDate.setTimeInMillis(recurrence.startTime);			
		}
		recurrencePicker = new EndDateTimePicker(controller.getMainActivity(), startDate, mainView,
				1)
		{
			@Override
			protected int getLabelStringId()
			{
				return ResourceIds2.recurrence_end_date;
			}
		};
		
		recurrencePicker.setListener(new OnChangeListener()
		{
			// The flag stops the reset below from being handled again if setDateTime triggers
			// another onChange while the picker is being put back.
			private boolean updating = false;
			@Override
			public void onChange()
			{
				// When the picked time falls below minimumTime, the picker returns to startDate
				// and an alert explains that the date is too early.
				if( !updating && recurrencePicker.getTimeInMillis() < minimumTime )
				{
					updating = true;
					recurrencePicker.setDateTime(startDate);
					updating = false;
					UiUtils.showAlertDialog(
							new UiUtils.AlertBuilder(controller.getMainActivity()).
							setMessage(ResourceIds2.recurrence_end_too_early));
				}
			}
		});
		
		mondayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.monday_toggle);
		tuesdayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.tuesday_toggle);
		wednesdayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.wednesday_toggle);
		thursdayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.thursday_toggle);
		fridayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.friday_toggle);
		saturdayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.saturday_toggle);
		sundayToggle = (OnOffOptionView) mainView.findViewById(ResourceIds.sunday_toggle);
		// Each toggle is pre-checked from the existing recurrence. Their states are read again
		// only when the user validates.
		bindDayToggle(mondayToggle, recurrence, Calendar.MONDAY);
		bindDayToggle(tuesdayToggle, recurrence, Calendar.TUESDAY);
		bindDayToggle(wednesdayToggle, recurrence, Calendar.WEDNESDAY);
		bindDayToggle(thursdayToggle, recurrence, Calendar.THURSDAY);
		bindDayToggle(fridayToggle, recurrence, Calendar.FRIDAY);
		bindDayToggle(saturdayToggle, recurrence, Calendar.SATURDAY);
		bindDayToggle(sundayToggle, recurrence, Calendar.SUNDAY);
	}

	/**
	 * dayCode is a java.util.Calendar weekday constant. The listener only records analytics and
	 * stores nothing, because validation reads isChecked from each toggle directly.
	 */
	private static void bindDayToggle(OnOffOptionView dayToggle, WeekdayRecurrence recurrence, final int dayCode)
	{
		// The preset check happens before the listener is attached, so restoring a saved day does
		// not record a DAY_SELECTED action.
		if (recurrence != null && recurrence.weekdayCodes.contains(dayCode))
		{
			dayToggle.setChecked(true);
		}
		dayToggle.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.DAY_SELECTED)
		{
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback actionCallback)
			{
				// The Calendar day constant is converted with
				// UserEvent.getDayCodeFromGregorianCode before it is sent as the analytics extra.
				actionCallback.perform(isChecked ? AnalyticsAction.DAY_SELECTED : AnalyticsAction.DAY_DESELECTED, null,
						(long) UserEvent.getDayCodeFromGregorianCode(dayCode));
			}
		});
	}

	@Override
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.USER_EVENT_DETAILS_RECURRING_TIMES;
	}
}
