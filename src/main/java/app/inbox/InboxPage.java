/*
 * Shows the inbox page, whose content is handled by an InboxListController created in
 * initComponents with the page's list and content container ids. The page itself supplies only its
 * layout, title, analytics screen and an overlapping soft-keyboard mode. setSelectedId forwards to
 * the controller to open the chat with a given user.
 */
package app.inbox;

import android.view.View;

import app.analytics.Screen;
import app.format.SoftInputModes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage2;

public final class InboxPage extends BasePage2 {
	
	private InboxListController  contentBlock;
	
	public InboxPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.INBOX;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.inboxPage;
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	} 

	// ------------------------------------------- Title view -----------------------------------------------------------
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.inboxTitle;
	}

	/**
	 * contentBlock exists only after initComponents, so this must be called after the view is
	 * built.
	 */
	public void setSelectedId(long uid) {
		contentBlock.openUserChat(uid);
	}
	
	@Override
	public void initComponents(View mainView) {

		contentBlock = new InboxListController(this.mainView, this, mainView, ResourceIds.inboxListContainer, ResourceIds.inboxContentContainer);
	}

}
