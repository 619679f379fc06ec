/*
 * Put callback that delays the wrapped callback. On any result it fetches users, then
 * SessionCallback fetches courses, and only then does SessionVoidCallback complete the wrapped
 * callback with this original result.
 */
package app.content;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

class TokenRefreshCallback extends PutRequestCallBack {
	final RemoteApiController remoteApi;
	final PutRequestCallBack callback;

	TokenRefreshCallback(RemoteApiController remoteApiController, PutRequestCallBack callback) {
		remoteApi = remoteApiController;
		this.callback = callback;
	}

	@Override
	protected void requestResult(SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
		remoteApi.app.getLoginController().fetchUsers(new SessionCallback(this, result));
	}
}
