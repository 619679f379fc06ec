/*
 * Base for pages opened on top of another page, where both the back and close buttons close the
 * sub-page first and only then run the page-close callback.
 */
package com.jalladex.view.page;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.view.MainViewController;

public abstract class SubPage extends BasePage {
	
	protected SubPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	protected void actionBackButton(@NonNull ActionCallback pageCloseCallback) {
		closeSubPage();
		pageCloseCallback.execute();
	}

	@Override
	protected void actionCloseButton(@NonNull ActionCallback pageCloseCallback) {
		closeSubPage();
		pageCloseCallback.execute();
	}
}
