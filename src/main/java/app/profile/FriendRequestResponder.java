/*
 * Answers a friend request that the given user is waiting on, through two chained asynchronous
 * server calls. It first fetches that user's incoming friend requests. It then puts the
 * accept-or-reject decision for the first one. The callback gets FALSE when nothing is pending,
 * and otherwise TRUE only if the put returns HTTP 200.
 */
package app.profile;

import com.jalladex.studentlifemobileapi.resource.FriendRequest;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.net.HttpURLConnection;

import app.content.MainActivityController;
import app.json.ResultCallback;

abstract class FriendRequestResponder {
   static void respondToFriendRequest(final MainActivityController controller, final long userId, final boolean accept, final ResultCallback callback){
      //handle the response to the friend request
      GetRequestCallBack requestsToMe = new GetRequestCallBack(){

         @Override
         protected void requestResult(Object responseObj) {
            // A null response is handled the same as an empty list, so the callback still receives
            // a result.
            handleFriendRequests((ResourcesListResource) responseObj);
         }
         protected void handleFriendRequests(ResourcesListResource friendRequests) {
            
            if(friendRequests == null || friendRequests.resourcesList.isEmpty()){
               ResultCallback.result(callback, Boolean.FALSE);
               return;
            }
            //respond to the first to me request
            final long requestId = ((FriendRequest) friendRequests.resourcesList.get(0)).id;;
            controller.getServerRequests().putFriendRequest(requestId, accept, new PutRequestCallBack() {
               @Override
               public void requestResult(Object result, int responseCode, String errorMessage){
                  handleResult((PlainTextResource)result, responseCode, errorMessage);
               }
               public void handleResult(PlainTextResource response, int responseCode, String errorMessage){
                  // Success means exactly HTTP_OK; any other code counts as failure, and the
                  // response body is not read.
                  ResultCallback.result(callback, Boolean.valueOf(responseCode == HttpURLConnection.HTTP_OK));
               }
            });
            
         }
      };
      // Starts the chain. The method returns before either request completes, so the result
      // arrives only through the callback.
      controller.getServerRequests().getFriendRequestIncoming(userId, requestsToMe);
   }
}
