/*
 * Middle stage of the store summary load. When the store arrives, it requests the attended events
 * for the page's storeId and passes the store on to ResourcesCallback, whose name labels the
 * summary.
 */
package com.jalladex.view.page.attendance;

import app.json.NullableResultCallback;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class StoreLoadCallback extends GetRequestCallBack
{
  final StoreAttendanceSummaryPage page;
  final NullableResultCallback callback;

  StoreLoadCallback(StoreAttendanceSummaryPage page, NullableResultCallback callback)
  {
    this.page = page;
    this.callback = callback;
  }

  @Override
  protected void requestResult(Object result)
  {
    onStoreLoaded((Store)result);
  }

  protected void onStoreLoaded(Store store)
  {
    // A missing store reports a null result and skips the events request.
    if (store == null) {
      this.callback.result(null);
      return;
    }
    this.page.controller.getServerRequests().getAttendedEventsForStore(this.page.storeId, new ResourcesCallback(this, store));
  }
}
