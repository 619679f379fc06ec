/*
 * Sub-page listing the comments of one social group thread, on the same layout as the replies
 * page. The comments presenter is built in the constructor and binds to the view in
 * initComponents. Every UI refresh, including the one run when the page is added, refreshes its
 * list.
 */
package app.discussion.pages;

import android.view.View;

import app.analytics.Screen;
import app.discussion.presenters.SocialCommentListBase;
import app.discussion.presenters.ThreadCommentsList;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public class SocialGroupThreadPage extends SubPage {
    
    private final ThreadCommentsList presenter;

    public SocialGroupThreadPage(MainViewController mainViewController, SocialGroupThread thread, SocialCommentListBase.ListKind kind) {
        super(mainViewController);
        presenter = new ThreadCommentsList(controller, this, thread, kind);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_DISCUSSIONS_THREAD;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.comments_list_page;
    }

    @Override
    public String getPageUniqueID() {
        // The "_comments" suffix separates this page's ID from the replies page, which shares the
        // layout but uses "_subcomments".
        return super.getPageUniqueID() + "_comments";
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.thread_comments_title;
    }

    @Override
    protected void initComponents(View view) {
        presenter.bindViews(view);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        presenter.refreshList();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Adding the page runs refreshUI, which also refreshes the presenter's list.
        refreshUI();
    }

}
