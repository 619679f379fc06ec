/*
 * Adds attended-event results for a service to a list it shares with CallbackWaiter, which reads
 * that list after waiting on this callback.
 */
package com.jalladex.view.page.attendance;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;

class EventAttendanceCallback extends GetRequestCallBack
{
  final ServiceLoadCallback owner;
  final ArrayList resources;

  EventAttendanceCallback(ServiceLoadCallback owner, ArrayList resources)
  {
    this.owner = owner;
    this.resources = resources;
  }

  @Override
  protected void requestResult(Object result)
  {
    addResources((ResourcesListResource)result);
  }

  protected void addResources(ResourcesListResource resource)
  {
    // A null result adds nothing, so the waiter still builds items, just from an empty event list.
    if (resource != null)
      this.resources.addAll(resource.resourcesList);
  }
}
