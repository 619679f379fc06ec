/*
 * Runs on a background thread to join the attendance requests started for one campus service. It
 * blocks on each callback that was created, then passes the event and provider lists to the page's
 * buildItems and sends the built items to the result callback waiting on the load.
 */
package com.jalladex.view.page.attendance;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;

class CallbackWaiter
  implements Runnable
{
  final ServiceLoadCallback owner;
  final GetRequestCallBack eventCallback;
  final GetRequestCallBack providerCallback;
  final CampusService service;
  final ArrayList eventResources;
  final ArrayList providerResources;

  CallbackWaiter(ServiceLoadCallback owner, GetRequestCallBack eventCallback, GetRequestCallBack providerCallback, CampusService service, ArrayList eventResources, ArrayList providerResources)
  {
    this.owner = owner;
    this.eventCallback = eventCallback;
    this.providerCallback = providerCallback;
    this.service = service;
    this.eventResources = eventResources;
    this.providerResources = providerResources;
  }

  @Override
  public void run()
  {
    // A null callback means that log type is off for the service. There is nothing to wait for,
    // and its list stays empty.
    if (this.eventCallback != null) {
      this.eventCallback.waitForRequestCompletion();
    }
    if (this.providerCallback != null) {
      this.providerCallback.waitForRequestCompletion();
    }
    // Runs only after both waits return, so the lists hold whatever the request callbacks added to
    // them.
    this.owner.callback.result(this.owner.page.buildItems(this.service.name, this.eventResources, this.providerResources));
  }
}
