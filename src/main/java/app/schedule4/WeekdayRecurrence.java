/*
 * Records a start time and the weekdays on which something repeats, storing each chosen day as a
 * Calendar constant in Monday-first order. toRecurringTimes maps each stored day to the API's day
 * code. It then makes one RecurringTimeInformation per day, using the start and end it is given.
 */
package app.schedule4;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class WeekdayRecurrence {
	public final long startTime;
	public final List weekdayCodes; // GregorianCalendar constants (Calendar.SUNDAY .. Calendar.SATURDAY)
	
	public WeekdayRecurrence(long startTime, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
		this.startTime = startTime;
		
		weekdayCodes = new ArrayList();
		
		if (monday)
			weekdayCodes.add(Integer.valueOf(Calendar.MONDAY));
		if (tuesday)
			weekdayCodes.add(Integer.valueOf(Calendar.TUESDAY));
		if (wednesday)
			weekdayCodes.add(Integer.valueOf(Calendar.WEDNESDAY));
		if (thursday)
			weekdayCodes.add(Integer.valueOf(Calendar.THURSDAY));
		if (friday)
			weekdayCodes.add(Integer.valueOf(Calendar.FRIDAY));
		if (saturday)
			weekdayCodes.add(Integer.valueOf(Calendar.SATURDAY));
		if (sunday)
			weekdayCodes.add(Integer.valueOf(Calendar.SUNDAY));
	}
	
	/**
	 * The parameters shadow the startTime field, so the field is not read here; when no day was
	 * chosen, the result is null rather than an empty list.
	 */
	public List toRecurringTimes(long startTime, long endTime) {
		if (weekdayCodes.isEmpty())
			return null;
		else {
			List res = new ArrayList();
			
			// The output follows weekdayCodes order, so tuesday and friday give two entries,
			// Tuesday first.
			for (Iterator iter = weekdayCodes.iterator(); iter.hasNext();) {
				Integer gregorianDayCode = (Integer)iter.next();
				
				int dayCode = UserEvent.getDayCodeFromGregorianCode(gregorianDayCode);
				
				res.add(new RecurringTimeInformation(
					dayCode,
					startTime,
					endTime
				));
			}
			
			return res;
		}
	}
}
