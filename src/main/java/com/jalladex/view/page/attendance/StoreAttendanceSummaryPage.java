/*
 * Attendance summary page for one store. loadData fetches the store by storeId, then
 * StoreLoadCallback and ResourcesCallback fetch its attended events and deliver the built items to
 * the given callback.
 */
package com.jalladex.view.page.attendance;

import app.analytics.Screen;
import app.json.NullableResultCallback;
import com.jalladex.view.MainViewController;

public class StoreAttendanceSummaryPage extends AttendanceDataPage
{
  /**
   * StoreLoadCallback uses this again for the attended-events request.
   */
  final long storeId;

  public StoreAttendanceSummaryPage(MainViewController mainViewController, long storeId)
  {
    super(mainViewController);
    this.storeId = storeId;
  }

  @Override
  public Screen getAnalyticsCurrentContext()
  {
    return Screen.STORE_ATTENDANCE_SUMMARY;
  }
  @Override
  protected void loadData(NullableResultCallback callback) {
    this.controller.getServerRequests().getStore(this.storeId, new StoreLoadCallback(this, callback));
  }
}
