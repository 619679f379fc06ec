/*
 * Middle stage of the service summary load. Once the campus service arrives, it starts up to two
 * attendance requests, chosen by the service's two log flags, and each request fills its own list.
 * It then schedules a CallbackWaiter in the background to wait on them and build the items. The
 * two lists are created here and shared by reference between the request callbacks and the waiter.
 */
package com.jalladex.view.page.attendance;

import app.json.NullableResultCallback;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;

class ServiceLoadCallback extends GetRequestCallBack
{
  final ServiceAttendanceSummaryPage page;
  final NullableResultCallback callback;

  ServiceLoadCallback(ServiceAttendanceSummaryPage page, NullableResultCallback callback)
  {
    this.page = page;
    this.callback = callback;
  }

  @Override
  protected void requestResult(Object result)
  {
    onServiceLoaded((CampusService)result);
  }

  protected void onServiceLoaded(CampusService service)
  {
    // A missing service ends the load with a null result, and no attendance request is made.
    if (service == null) {
      this.callback.result(null);
      return;
    }

    // Both lists are created even when their request is skipped, so buildItems always gets two
    // non-null lists.
    ArrayList eventResources = new ArrayList();
    ArrayList providerResources = new ArrayList();

    EventAttendanceCallback eventCallback = null;
    if (service.has_event_attendance_log) {
      eventCallback = new EventAttendanceCallback(this, eventResources);
      // Events are requested by the service's store_id, not by the page's service id.
      this.page.controller.getServerRequests().getAttendedEventsForStore(service.store_id, eventCallback);
    }

    ProviderAttendanceCallback providerCallback = null;
    if (service.has_service_provider_attendance_log) {
      providerCallback = new ProviderAttendanceCallback(this, providerResources);
      // Providers are requested by the page's serviceId.
      this.page.controller.getServerRequests().getAttendedServiceProviders(this.page.serviceId, providerCallback);
    }

    // Waits for both requests off the UI thread, then builds the summary
    this.page.controller.runOnBackground(new CallbackWaiter(this, eventCallback, providerCallback, service, eventResources, providerResources));
  }
}
