/*
 * Sub-page showing the replies to one social group comment, on the shared comment list layout. A
 * replies presenter built from the controller, this page, the comment and the list kind binds to
 * the view in initComponents. It refreshes its list on every UI refresh, and when the page is
 * added it reloads and opens the comment input.
 */
package app.discussion.pages;

import android.view.View;

import app.analytics.Screen;
import app.discussion.presenters.CommentRepliesList;
import app.discussion.presenters.SocialCommentListBase;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public class SocialGroupCommentPage extends SubPage {

    private final CommentRepliesList presenter;

    public SocialGroupCommentPage(MainViewController mainViewController, SocialGroupComment comment, SocialCommentListBase.ListKind kind) {
        super(mainViewController);

        presenter = new CommentRepliesList(controller, this, comment, kind);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_DISCUSSION_THEAD_COMMENTS;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.comments_list_page;
    }

    @Override
    public String getPageUniqueID() {
        // The "_subcomments" suffix keeps this ID apart from the thread page, which uses the same
        // layout with "_comments".
        return super.getPageUniqueID() + "_subcomments";
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.comment_replies_title;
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
        // Unlike the thread page, adding this page calls a full presenter reload rather than
        // refreshUI.
        presenter.reload();
        presenter.showCommentInput();
    }

}
