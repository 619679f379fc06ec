/*
 * Turns the result of an attendance attempt, made by QR scan or deep link, into ready-to-display
 * values: message text, result icon, analytics source, a kind number and an optional health-pass
 * button. Everything is worked out once in the constructor. A 403 error is checked first and
 * mapped from its exact error text. Otherwise the runtime type of info picks a checked-in or
 * checked-out message formatted with the provider name or event title. Anything else gets the
 * default failure text.
 */
package com.jalladex.view.page.attendance;

import android.content.Context;
import android.view.View;

import app.analytics.AnalyticsAction;
import app.health.HealthPassPage;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainViewController;

import tuple.SimplePair;

public final class AttendanceStatus {
	public final AnalyticsAction source;
	/**
	 * 0 for a campus event, 1 for a service provider, 2 for a user event, and null for every
	 * failure path.
	 */
	public final Long kind;
	/**
	 * True when the message came from a format string with a name, which happens only on the
	 * success branches.
	 */
	public final boolean isFormatted;
	/**
	 * Holds a drawable id for the success or failure icon rather than a colour.
	 */
	public final int colorResId;
	public final String message;
	/**
	 * Null unless the service provider scan reported a health-pass state from 1 to 4.
	 */
	public final AttendanceResultPage.ResultButton healthPassAction;

	private static int getDisabledMessageId(AttendanceEntryInterface.AttendanceMethod attendanceMethod) {
		if (attendanceMethod == AttendanceEntryInterface.AttendanceMethod.QR_USER) {
			return  ResourceIds2.attendance_qr_user_disabled;
		}
		else {
			return  ResourceIds2.attendance_disabled;

		}
	}

	private static int getDefaultMessageId(AttendanceEntryInterface.AttendanceMethod attendanceMethod) {
		if (attendanceMethod == AttendanceEntryInterface.AttendanceMethod.QR_USER) {
			return  ResourceIds2.attendance_qr_user_failed;
		}
		else {
			return  ResourceIds2.attendance_failed;
		}
	}

	public AttendanceStatus(MainViewController mainController, AttendanceEntryInterface.AttendanceMethod method, Object info, int errorCode, String error) {
		Integer messageId;
		SimplePair<Integer, String> parameter;
		Long kind = null;
		boolean isGreen = false;
		boolean healthPassFound = false;
		Context context = mainController.getController().getMainActivity();
		// Any other 403 error text falls through to the method's default failure message.
		if (errorCode == 403) {
			if ("attend verification - qr disabled".equals(error) || "attend verification - deep link disabled".equals(error)) {
				parameter = null;
				messageId = getDisabledMessageId(method);
			}
			else if ("attend verification - checked in".equals(error)) {
				parameter = null;
				messageId = ResourceIds2.attendance_already_checked_in;
			}
			else if ("attend verification - checked out".equals(error)) {
				parameter = null;
				messageId = ResourceIds2.attendance_already_checked_out;
			}
			else {
				parameter = null;
				messageId = getDefaultMessageId(method);
			}
		}
		else if (info instanceof CampusServiceProviderScan) {
			CampusServiceProviderScan cps = (CampusServiceProviderScan) info;
			UserVerifiedCheckin verifiedCheckin = cps.getMostRecentCheckin();
			// A scan with no recent check-in is reported as a failure.
			if (verifiedCheckin == null) {
				parameter = null;
				messageId = getDefaultMessageId(method);
			}
			else {
				kind = 1L;
				Integer healthPassState = cps.getHealthPassState();
				if (healthPassState != null) {
					// States 1 and 2 only add the health-pass button. States 3 and 4 also set
					// isGreen, which switches to the blocked message and the failure icon. A null
					// state or any other value changes nothing.
					if (healthPassState == 1 || healthPassState == 2) {
						healthPassFound = true;
					}
					else  if (healthPassState == 3 || healthPassState == 4) {
						healthPassFound = true;
						isGreen = true;
					}
				}
				if (isGreen) {
					parameter = new SimplePair<>(ResourceIds2.attendance_health_pass_blocked, "");
				}
				else {
					// A check-out time of -1 selects the checked-in text; any other value selects
					// checked-out.
					if (verifiedCheckin.check_out_time_epoch == -1L) {
						parameter = new SimplePair<>(ResourceIds2.attendance_checked_in_format, cps.provider_name);
					}
					else {
						parameter = new SimplePair<>(ResourceIds2.attendance_checked_out_format, cps.provider_name);
					}
				}
				messageId = null;
			}
		}
		else if (info instanceof UserEvent) {
			UserEvent ue = (UserEvent) info;
			kind = 2L;
			if (ue.check_out_time_epoch == -1L) {
				parameter = new SimplePair<>(ResourceIds2.attendance_checked_in_format, ue.title);
			}
			else {
				parameter = new SimplePair<>(ResourceIds2.attendance_checked_out_format, ue.title);
			}
			messageId = null;
		}
		else if (info instanceof Event) {
			Event ce = (Event) info;
			kind = 0L;
			if (ce.check_out_time_epoch == -1L) {
				parameter = new SimplePair<>(ResourceIds2.attendance_checked_in_format, ce.title);
			}
			else {
				parameter = new SimplePair<>(ResourceIds2.attendance_checked_out_format, ce.title);
			}
			messageId = null;
		}
		else {
			parameter = null;
			messageId = getDefaultMessageId(method);
		}
		// Every method other than DEEP_LINK is counted as a QR scan.
		this.source = (method == AttendanceEntryInterface.AttendanceMethod.DEEP_LINK ? AnalyticsAction.ATTENDANCE_DEEP_LINK : AnalyticsAction.ATTENDANCE_QR_SCAN);
		this.kind = kind;
		this.isFormatted = (messageId == null);
		// Only a formatted message with isGreen false gets the success icon; a blocked health pass
		// or any unformatted message gets the failure icon.
		colorResId = (isFormatted ? (isGreen ? DrawableIds.ic_attendance_failure : DrawableIds.ic_attendance_success) :  DrawableIds.ic_attendance_failure);
		// Each branch sets exactly one of parameter and messageId, so messageId is never null when
		// it is used here.
		message = (parameter == null ? context.getString(messageId) : context.getString(parameter.getFirst(), parameter.getSecond()));
		if (healthPassFound) {
			healthPassAction = new AttendanceResultPage.ResultButton(ResourceIds2.view_health_pass, new ClickListener(AnalyticsAction.VIEW_HEALTH_PASS) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					mainController.openPage2(new HealthPassPage(mainController));
					callback.execute();
				}
			});
		}
		else {
			healthPassAction = null;
		}
	}
}
