/*
 * Middle step of the chain started by TokenRefreshCallback. Once the users fetch answers, it
 * starts a course fetch and hands itself, carrying the saved API result, to SessionVoidCallback.
 */
package app.content;

import app.json.NullableResultCallback;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;

class SessionCallback extends NullableResultCallback {
	final TokenRefreshCallback tokenRefresh;
	final SLMAPIWebServiceCaller.SLMAPIRequestResult apiResult;

	SessionCallback(TokenRefreshCallback tokenRefreshCallback, SLMAPIWebServiceCaller.SLMAPIRequestResult result) {
		tokenRefresh = tokenRefreshCallback;
		apiResult = result;
	}

	public void onResult(Void nothing) {
		tokenRefresh.remoteApi.app.getLoginController().fetchCourses(new SessionVoidCallback(this));
	}

	@Override
	public void result(Object result) {
		onResult((Void) result);
	}
}
