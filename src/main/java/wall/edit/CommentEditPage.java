/*
 * Edits an existing group-thread comment. initComponents sets the title and prefills text and
 * images from the comment's rich text. createRequest sends the composer's current text and image
 * URLs as an update.
 */
package wall.edit;

import android.view.View;

import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainViewController;

import java.util.List;

import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.ResourceIds2;
import app.selection.GroupScopedPage;

public final class CommentEditPage extends AbstractEditPage {

    /**
     * Used only to look up the group's character limit.
     */
    private final long groupId;
    /**
     * Required: initComponents and createRequest both read it without a null check.
     */
    private final SocialGroupComment comment;

    public CommentEditPage(MainViewController controller, long groupId, SocialGroupComment comment) {
        super(controller);

        this.groupId = groupId;
        this.comment = comment;
    }

    private AbstractRequestCallBack updateComment(long commentId, String text, List<String> images) {
        PutRequestCallBack requestCallBack = new PutRequestCallBack<>();
        controller.getServerRequests().putSocialGroupThreadComment(commentId, text, images, requestCallBack);
        return requestCallBack;
    }

    // region Overrides

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.WALL_COMMENT_EDIT;
    }

    @Override
    public void initComponents(View view) {
        super.initComponents(view);

        setTitleComponentText(ResourceIds2.edit_comment);

        CommunityMessageData comment_DATA = CommunityMessageData.fromRichText(comment.comment);
        UiUtils.setTextSafe(getComposer().editText, comment_DATA.messageText);
        getComposer().setImages(comment_DATA.messageImages);
    }

    @Override
    protected Integer getMaxLength() {
        // A group-specific limit. In PostComposer, null closes the page and a value of zero or
        // less means no limit.
        return GroupScopedPage.getPostCharLimit(controller, groupId);
    }

    @Override
    protected boolean isDraftAllowed() {
        // The picture slot style is always created unlocked for comments.
        return false;
    }

    @Override
    protected AbstractRequestCallBack createRequest() {
        // The text is sent as entered; whitespace-only text is already rejected by the composer's
        // submit before this runs.
        String newCommentText = getComposer().getText();

        return updateComment(comment.id, newCommentText, getComposer().getImageUrls());
    }

    // endregion
}
