/*
 * Composes a new channel post or edits an existing channel post or channel comment, choosing the
 * mode from the held post. Null means a new post in the given channel, and the post's runtime type
 * picks the edit request. initComponents prefills the composer from the post's rich text.
 * createRequest, run by the composer on submit, builds either plain text with image URLs or a
 * rich-text JSON object and sends it through the matching server request.
 */
package wall.edit;

import android.view.View;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.studentlifemobileapi.resource.subresource.WallImage;
import com.jalladex.studentlifemobileapi.utils.CommunityMessageData;
import com.jalladex.view.MainViewController;

import java.util.List;

import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.ResourceIds2;

import org.json.JSONObject;

public final class ChannelPostEditPage extends AbstractEditPage {

    private final long channelId;

    /**
     * Null in new-post mode; a subtype other than ChannelPost or ChannelComment is also sent as a
     * new post by createRequest.
     */
    private final AbstractChannelPost post;

    public ChannelPostEditPage(MainViewController controller, long channelId) {
        this(controller, channelId, null);
    }

    /**
     * The channel is taken from the post itself, so post must not be null here.
     */
    public ChannelPostEditPage(MainViewController controller, AbstractChannelPost post) {
        this(controller, post.channel_id, post);
    }

    private ChannelPostEditPage(MainViewController controller, long channelId, AbstractChannelPost post) {
        super(controller);

        this.channelId = channelId;
        this.post = post;
    }

    /**
     * Each request helper starts the server call with a fresh callback and returns that callback,
     * which the composer then waits on for the result.
     */
    private AbstractRequestCallBack createPost(long channelId, String text, JSONObject richContent_or_null, List<String> images) {
        PostRequestCallBack requestCallBack = new PostRequestCallBack<>();
        controller.getServerRequests().postChannelPost(channelId, text, richContent_or_null, images, requestCallBack);
        return requestCallBack;
    }

    private AbstractRequestCallBack updateComment(long commentId, String text, JSONObject richContent_or_null, List<String> images) {
        PutRequestCallBack requestCallBack = new PutRequestCallBack<>();
        controller.getServerRequests().putChannelComment(commentId, text, richContent_or_null, images, requestCallBack);
        return requestCallBack;
    }

    private AbstractRequestCallBack updatePost(long postId, String text, JSONObject richContent_or_null, List<String> images) {
        PutRequestCallBack requestCallBack = new PutRequestCallBack<>();
        controller.getServerRequests().putChannelPost(postId, text, richContent_or_null, images, requestCallBack);
        return requestCallBack;
    }

    // region Overrides

    @Override
    public Screen getAnalyticsCurrentContext() {
        if (post instanceof ChannelPost) {
            return Screen.NEW_CHANNEL_POST;
        } else if (post instanceof ChannelComment) {
            return Screen.WALL_COMMENT_EDIT;
        }

        // Reached when post is null or of another subtype.
        return Screen.NEW_CHANNEL_POST;
    }

    @Override
    protected int getTitleStringResId() {
        if (post instanceof ChannelPost) {
            return ResourceIds2.edit_post;
        } else if (post instanceof ChannelComment) {
            return ResourceIds2.edit_comment;
        }

        return ResourceIds2.new_post;
    }

    @Override
    public void initComponents(View view) {
        super.initComponents(view);

        if (post != null) {
            CommunityMessageData postData = CommunityMessageData.fromRichText(post.message_json);

            UiUtils.setTextSafe(getComposer().editText, postData.messageText);
            getComposer().setImages(postData.messageImages);
            // Cards in the existing message count as content, so the button is enabled even when
            // the text and images are empty.
            getComposer().setHasExtraContent(postData.hasCards);
        }
    }

    @Override
    protected Integer getMaxLength() {
        // A fixed positive limit, so the composer installs a length filter and rejects longer text
        // on submit.
        return 750;
    }

    @Override
    protected boolean isDraftAllowed() {
        // Ties the picture slot lock to the same rich-text setting that createRequest checks for
        // new posts.
        return controller.getAppState().getUserSettings().isRichTextEnabled();
    }

    @Override
    protected AbstractRequestCallBack createRequest() {
        // Edits always go through the rich-text branches; new posts do so only when the user's
        // rich-text setting is on.
        boolean tryUpdateRichText = post != null || controller.getAppState().getUserSettings().isRichTextEnabled();

        String messageText;
        List<String> wallImageUrls = null;
        JSONObject messageRichContent_or_null;

        // region Compute Rich Text

        if (tryUpdateRichText && post != null && post.hasInterpolatedRichText) {
            // no particular changes to perform on the JSON object
            messageText = getComposer().getText();
            // A post with interpolated rich text is sent as plain text plus image URLs, with no
            // JSON.
            messageRichContent_or_null = null;
            wallImageUrls = getComposer().getImageUrls();
        } else if (tryUpdateRichText) {
            List<WallImage> messageImages = getComposer().getImages();
            // The existing message JSON is passed to toRichText as the base; a new post passes
            // null.
            ReadyRichText postMessageData = post == null ? null : post.message_json;

            CommunityMessageData communityMessageData = new CommunityMessageData(
                    getComposer().getText(),
                    messageImages
            );

            JSONObject result = communityMessageData.toRichText(postMessageData).toJSONObject();

            CommunityMessageData.stripRRTObjectFromDefaultableFields(result);

            // In this branch the text and images travel only inside the JSON, so the text is null
            // and wallImageUrls keeps its null default.
            messageText = null;
            messageRichContent_or_null = result;
        } else {
            messageText = getComposer().getText();
            messageRichContent_or_null = null;
            wallImageUrls = getComposer().getImageUrls();
        }

        // endregion

        if (post instanceof ChannelPost) {
            // Dispatch uses the same type checks as the title and analytics screen.
            return updatePost(post.id, messageText, messageRichContent_or_null, wallImageUrls);
        } else if (post instanceof ChannelComment) {
            return updateComment(post.id, messageText, messageRichContent_or_null, wallImageUrls);
        } else {
            return createPost(channelId, messageText, messageRichContent_or_null, wallImageUrls);
        }
    }

    // endregion
}
