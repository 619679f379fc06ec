package com.jalladex.view.page;

import com.jalladex.view.MainViewController;

/**
 * A root page: the page at the bottom of the pages container, reached through a bottom tab.
 * Opening one replaces every open page (MainViewPagesContainer.openPage).
 */
public abstract class BasePage2 extends BasePage {

	protected BasePage2(MainViewController mainView) {
		super(mainView);
	}
}
