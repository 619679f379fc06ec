/*
 * Attendance summary page for one campus service. loadData fetches the service and hands over to
 * ServiceLoadCallback, which gathers event and provider attendance and sends the built items to
 * the callback given to loadData.
 */
package com.jalladex.view.page.attendance;

import app.analytics.Screen;
import app.json.NullableResultCallback;
import com.jalladex.view.MainViewController;

public class ServiceAttendanceSummaryPage extends AttendanceDataPage
{
  /**
   * ServiceLoadCallback also uses this as the id for the provider attendance request.
   */
  final long serviceId;

  public ServiceAttendanceSummaryPage(MainViewController mainViewController, long serviceId)
  {
    super(mainViewController);
    this.serviceId = serviceId;
  }

  @Override
  public Screen getAnalyticsCurrentContext()
  {
    return Screen.SERVICE_ATTENDANCE_SUMMARY;
  }
  @Override
  protected void loadData(NullableResultCallback callback) {
    this.controller.getServerRequests().getCampusService(this.serviceId, new ServiceLoadCallback(this, callback));
  }
}
