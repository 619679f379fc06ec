/*
 * Attendance log page for the contact log, preset to filter by the school's service provider. The
 * filter is built once in the constructor from the school config; a missing service provider id
 * leaves it null, and viewAdded then closes the page. Rows cannot be selected.
 */
package app.health;

import app.analytics.Screen;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.attendance.AttendanceLogPage;

public class ServiceProviderAttendancePage extends AttendanceLogPage {
    private final AttendanceLogPage.AttendanceFilterOption serviceLog;

    ServiceProviderAttendancePage(MainViewController mainViewController) {
        super(mainViewController);
        Long id = this.controller.getSessionManager().getSchoolConfig().getServiceProviderId();
        // The filter uses the service-provider attendance type and the configured provider id; for
        // example, provider 42 filters to the entries for 42.
        this.serviceLog = id == null ? null : new AttendanceLogPage.AttendanceFilterOption(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER, id.longValue());
    }

    @Override
    protected int getEmptyIconId() {
        return DrawableIds.contactLogEmptyIcon;
    }

    @Override
    protected int getEmptyTextResId() {
        return ResourceIds2.contactLogEmptyText;
    }

    @Override
    protected AttendanceLogPage.AttendanceFilterOption getInitialFilter() {
        // Returns null when no provider id is configured.
        return this.serviceLog;
    }

    @Override
    protected boolean isRowSelectable() {
        return false;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_CONTACT_LOG;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.contactLogTitle;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Without a service provider there is nothing to show
        if (this.serviceLog == null) {
            closeSubPageAsAutomaticAction();
        }
    }
}
