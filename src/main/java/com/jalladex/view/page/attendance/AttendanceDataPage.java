/*
 * Builds the flat row list that the attendance list pages show, holding header strings, group time
 * totals and attendance entries, for the user's unified attendance logs and then for each campus
 * service provider's verified check-ins. A group gets a total only when at least one of its
 * entries has a duration. The overall total, added only if some group had one, is a long, while
 * group totals are ints. AttendanceListPage tells the two apart by their boxed type to pick
 * different views.
 */
package com.jalladex.view.page.attendance;

import app.resources2.ResourceIds2;
import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import java.util.ArrayList;
import java.util.List;

import tuple.SimplePair;

abstract class AttendanceDataPage extends AttendanceListPage {

	AttendanceDataPage(MainViewController academicView) {
		super(academicView);
	}

	// Each group's time total is inserted right after its header; the overall total goes first.
	SimplePair<String, List<Object>> buildItems(String title, List<UnifiedAttendanceLog> attendance, List<CampusServiceProvider> campusServices) {
		List<Object> out = new ArrayList<>();
		long totalTime = 0;
		boolean atLeastOneTime = false;
		// An empty log list adds no header or rows, but the service providers below are still
		// processed.
		if (!attendance.isEmpty()) {
			out.add(controller.getMainActivity().getString(ResourceIds2.attendance_events_header));
			// The index just past the header, so inserting the total here places it between the
			// header and the group's first entry.
			int headerPos = out.size();
			int localTotal = 0;
			boolean foundAtLeastOne = false;
			for (UnifiedAttendanceLog e : attendance) {
				if (UIBAttendanceTimeSpent.hasAttendanceDuration(e)) {
					foundAtLeastOne = true;
					localTotal += UIBAttendanceTimeSpent.calculateEntryAttendedTime(e);
				}
				out.add(e);
			}
			if (foundAtLeastOne) {
				// localTotal is an int, so it is boxed as an Integer, which the list adapter
				// renders as a group total. For example, entries of 30 and 45 give [header, 75,
				// e1, e2].
				out.add(headerPos, localTotal);
				totalTime += localTotal;
				atLeastOneTime = true;
			}
		}
		for (CampusServiceProvider cs : campusServices) {
			// Providers with no check-ins are skipped entirely, so no empty header appears.
			if (cs.user_verified_checkins.isEmpty()) {
				continue;
			}
			out.add(controller.getMainActivity().getString(ResourceIds2.attendance_service_provider_header, cs.provider_name));
			int headerPos = out.size();
			int localTotal = 0;
			boolean foundAtLeastOne = false;
			for (UserVerifiedCheckin e : cs.user_verified_checkins) {
				out.add(e);
				if (UIBAttendanceTimeSpent.hasAttendanceDuration(e)) {
					foundAtLeastOne = true;
					localTotal += UIBAttendanceTimeSpent.calculateEntryAttendedTime(e);
				}
			}
			if (foundAtLeastOne) {
				out.add(headerPos, localTotal);
				totalTime += localTotal;
				atLeastOneTime = true;
			}
		}
		if (atLeastOneTime) {
			// Boxed as a Long, which marks it as the overall total. Continuing the example, the
			// list becomes [75L, header, 75, e1, e2].
			out.add(0, totalTime);
 		}
		return new SimplePair<>(title, out);
	}
}
