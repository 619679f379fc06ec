/*
 * Creates a new thread in a social group or edits an existing one, depending on whether a thread
 * is held. initComponents sets the title and, when editing, prefills the text and images from the
 * thread's rich text. createRequest, run by the composer on submit, posts a new thread to groupId
 * or sends the update to the thread's id. Both send plain text and image URLs.
 */
package wall.edit;

import android.view.View;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainViewController;

import java.util.List;

import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.ResourceIds2;
import app.selection.GroupScopedPage;

public final class ThreadEditPage extends AbstractEditPage {

    private final long groupId;

    /**
     * Null means new-thread mode.
     */
    private final SocialGroupThread thread;

    public ThreadEditPage(MainViewController controller, long groupId) {
        this(controller, groupId, null);
    }

    public ThreadEditPage(MainViewController controller, SocialGroupThread thread) {
        // The group comes from the thread, so thread must not be null here.
        this(controller, thread.group_id, thread);
    }

    private ThreadEditPage(MainViewController controller, long groupId, SocialGroupThread thread) {
        super(controller);

        this.groupId = groupId;
        this.thread = thread;
    }

    private AbstractRequestCallBack updateThread(long threadId, String text, List<String> images) {
        PutRequestCallBack requestCallBack = new PutRequestCallBack<>();
        controller.getServerRequests().putSocialGroupThread(threadId, text, images, requestCallBack);
        return requestCallBack;
    }

    /**
     * Receives groupId from createRequest.
     */
    private AbstractRequestCallBack createThread(long classId, String text, List<String> images) {
        PostRequestCallBack requestCallBack = new PostRequestCallBack<>();
        controller.getServerRequests().postSocialGroupThread(classId, text, images, requestCallBack);
        return requestCallBack;
    }

    // region Overrides

    @Override
    public Screen getAnalyticsCurrentContext() {
        // The same screen is reported for creating and for editing.
        return Screen.ADD_CLASS_WALL_POST;
    }

    @Override
    public void initComponents(View view) {
        super.initComponents(view);

        if (thread == null) {
            setTitleComponentText(ResourceIds2.new_post);
        } else {
            setTitleComponentText(ResourceIds2.edit_post);

            CommunityMessageData threadData = CommunityMessageData.fromRichText(thread.message);
            UiUtils.setTextSafe(getComposer().editText, threadData.messageText);
            getComposer().setImages(threadData.messageImages);
        }
    }

    @Override
    protected Integer getMaxLength() {
        // Same group limit as comments: null closes the page in the composer, and zero or less
        // turns off the length check.
        return GroupScopedPage.getPostCharLimit(controller, groupId);
    }

    @Override
    protected boolean isDraftAllowed() {
        // Threads always get an unlocked picture slot style.
        return false;
    }

    @Override
    protected AbstractRequestCallBack createRequest() {
        // No rich-text JSON is built here, unlike for channel posts; only plain text and image
        // URLs are sent.
        String newThreadText = getComposer().getText();

        if (thread == null) {
            return createThread(groupId, newThreadText, getComposer().getImageUrls());
        } else {
            return updateThread(thread.id, newThreadText, getComposer().getImageUrls());
        }
    }

    // endregion
}
