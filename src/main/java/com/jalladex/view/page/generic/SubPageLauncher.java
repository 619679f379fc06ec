/*
 * Shows a photo choice dialog through the activity controller and routes the matching activity
 * result back to a callback. The constructor registers a listener on the page, and launch stores
 * the request code and callback that this listener then checks.
 */
package com.jalladex.view.page.generic;

import app.json.ResultCallback;
import app.content.MainActivityController;
import app.format.UiUtils;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import app.account.AccountListenerAdapter;
import app.account.AccountListener;

public class SubPageLauncher {
	private final MainActivityController pageHost;
	private Integer requestCode = null;
	private ResultCallback callback;

	public SubPageLauncher(MainViewController mainViewController, BasePage page) {
		pageHost = mainViewController.getController();
		page.addActivityListener(new AccountListenerAdapter() {

			@Override
			public void onActivityResult(AccountListener.ActivityResult result) {
				// Results that arrive before any launch are ignored.
				if (SubPageLauncher.this.requestCode == null)
					return;
				// Only a result with the last launched request code and non-null data reaches the
				// callback; a second launch replaces both the code and the callback.
				if (result.requestCode == SubPageLauncher.this.requestCode && result.data != null)
					ResultCallback.result(callback, result.data);
			}
		});
	}

	public void launch(UiUtils.MultiChoiceBuilder choiceBuilder, int requestCode, boolean openCameraOnNull, ResultCallback callback) {
		this.requestCode = requestCode;
		this.callback = callback;
		pageHost.showPhotoDialogWithOptions(choiceBuilder, requestCode, openCameraOnNull);
	}

}
