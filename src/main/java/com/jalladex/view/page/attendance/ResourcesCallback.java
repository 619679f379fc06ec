/*
 * Last stage of a store attendance load. Given the store fetched earlier and the attended-events
 * list, it builds summary items under the store's name with no provider entries, then reports them
 * to the page's result callback.
 */
package com.jalladex.view.page.attendance;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;

class ResourcesCallback extends GetRequestCallBack
{
  final StoreLoadCallback owner;
  final Store store;

  ResourcesCallback(StoreLoadCallback owner, Store store)
  {
    this.owner = owner;
    this.store = store;
  }

  @Override
  protected void requestResult(Object result)
  {
    onResourcesLoaded((ResourcesListResource)result);
  }

  protected void onResourcesLoaded(ResourcesListResource resource)
  {
    // A null list is reported as a null result, not as an empty summary.
    if (resource == null) {
      this.owner.callback.result(null);
      return;
    }
    // A new empty list fills the provider slot, so only event resources appear in the store
    // summary.
    this.owner.callback.result(this.owner.page.buildItems(this.store.name, resource.resourcesList, new ArrayList()));
  }
}
