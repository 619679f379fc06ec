/*
 * Routes three kinds of GET responses (store announcements, user favorites and user notifications)
 * through the service's response filter before any caller sees them. Each override asks the filter
 * to wrap the caller's callback, then hands the result to the parent bridge, so the request itself
 * is unchanged. The filter decides on each call whether to wrap; when it does not, the callback
 * passes through as it was. For the varargs methods, the caller's callbacks are folded into one
 * batch callback, so a single filtered result reaches all of them.
 */
package app.appreview;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.request.callback.RequestBatchCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

public class FilteringSLMAPIBridge extends SLMAPIBridge {
  /**
   * Kept so that the filter is fetched through getResponseFilter() on every request.
   */
  private final REService service;

  public FilteringSLMAPIBridge(REService service, SLMAPIBridgeProperties properties, SLMAPICallBack callBack) {
    super(properties, callBack);
    this.service = service;
  }

  @Override
  public void getStoreAnnouncements(Long storeId, int onlyPast, int onlyWithItems, GetRequestCallBack callBack) {
    // Wrapping happens before the parent call, so the filter sees the raw response first. A null
    // callback or a non-review user gets the callback back unchanged.
    GetRequestCallBack wrappedCallBack = this.service.getResponseFilter().wrapStoreAnnouncementsCallBack(callBack);
    super.getStoreAnnouncements(storeId, onlyPast, onlyWithItems, wrappedCallBack);
  }

  @Override
  public void getUserFavorites(boolean getFromSchool, final GetRequestCallBack... callbacks) {
    // The parent receives one callback instead of the varargs list. After filtering, this
    // anonymous callback rebuilds the fan-out with RequestBatchCallBack, so every caller callback
    // gets the same filtered result.
    GetRequestCallBack wrappedCallBack = this.service.getResponseFilter().wrapFavoritesCallBack(new GetRequestCallBack() {
      @Override
      protected void requestResult(SLMAPIRequestResult result) {
        RequestBatchCallBack batchCallBack = new RequestBatchCallBack(callbacks);
        batchCallBack.requestCompleted(result);
      }
    });
    super.getUserFavorites(getFromSchool, wrappedCallBack);
  }

  @Override
  public void getUserNotifications(int page, final GetRequestCallBack... callbacks) {
    // Same pattern as favorites. The page is passed straight through, so filtering applies page by
    // page, and a filtered page can hold fewer items than the server sent.
    GetRequestCallBack wrappedCallBack = this.service.getResponseFilter().wrapNotificationsCallBack(new GetRequestCallBack() {
      @Override
      protected void requestResult(SLMAPIRequestResult result) {
        RequestBatchCallBack batchCallBack = new RequestBatchCallBack(callbacks);
        batchCallBack.requestCompleted(result);
      }
    });
    super.getUserNotifications(page, wrappedCallBack);
  }
}
