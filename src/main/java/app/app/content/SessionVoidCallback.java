/*
 * Last step of the chain: after the course fetch answers, it completes the original put callback
 * with the API result saved at the start.
 */
package app.content;

import app.json.NullableResultCallback;

class SessionVoidCallback extends NullableResultCallback {
	final SessionCallback sessionCallback;

	SessionVoidCallback(SessionCallback sessionCallback) {
		this.sessionCallback = sessionCallback;
	}

	public void onResult(Void nothing) {
		sessionCallback.tokenRefresh.callback.requestCompleted(sessionCallback.apiResult);
	}

	@Override
	public void result(Object result) {
		onResult((Void) result);
	}
}
