/*
 * Exercises a channel wall through the UI as the signed-in member, with openTheChannel placing
 * every test on Lakeside community once its welcome post shows. Actions go through a post's row
 * buttons and dialogs, and each result is checked on screen and then on the server through app.api
 * or serverHolds. On the server, post 1 is the welcome post, post 2 the textbook question and post
 * 3 the welcome post's one comment.
 */
package app.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.resources2.R;
import app.selection.LikersListPage;
import start.AppHarness;

import com.jalladex.view.page.community.wall.comments.CommentsPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wall.edit.ChannelPostEditPage;

/**
 * A channel's wall as a member uses it: posting, liking, reporting, commenting, and editing and
 * deleting what one wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelWallTest {

    /**
     * Text of post 1, used to find its row; the tests expect it to start with 2 likes and 1
     * comment.
     */
    private static final String WELCOME = "Welcome back, everyone! The club fair is on Thursday.";

    private AppHarness app;

    @Before
    public void openTheChannel() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCommunity("Lakeside community");
        // Waiting for this post means the wall has loaded before any test taps in it.
        app.idleUntil(() -> AppHarness.find(app.top(), WELCOME) != null);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aPostGoesOnTheWall() throws Exception {
        // The prompt ends in a single ellipsis character, not three dots, and the text lookup must
        // match that exactly.
        app.tap("Write a post\u2026");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ChannelPostEditPage);
        ((TextView) app.top().findViewById(R.id.message_edit_text)).setText("Study group at 6?");
        app.top().findViewById(R.id.validateButton).performClick();
        // The condition needs both the editor gone and the new text on the wall, since the editor
        // itself shows the same text.
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof ChannelPostEditPage) && AppHarness.find(app.top(), "Study group at 6?") != null);
        // Channel 1 is Lakeside community; its post list on the server must include the new text.
        assertTrue(app.api("GET", "/channel_post/?channel_id=1", null).contains("Study group at 6?"));
    }

    @Test
    public void aLikeCountsOnceAndIsTakenBack() throws Exception {
        app.inRowOf(WELCOME, R.id.likeButton).performClick();
        // 2 likes plus this one gives 3.
        app.idleUntil(() -> AppHarness.find(app.top(), "3 likes") != null);
        // The count shows at once; the like is saved in the background.
        app.idleUntil(() -> app.serverHolds("/channel_post/1", "\"num_reacted\":3"));
        // A second click on the same button takes the like back, so the count returns to 2 on
        // screen and in num_reacted.
        app.inRowOf(WELCOME, R.id.likeButton).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "3 likes") == null);
        app.idleUntil(() -> app.serverHolds("/channel_post/1", "\"num_reacted\":2"));
    }

    @Test
    public void theLikersListClosesWithBack() throws Exception {
        // The count label is itself the link to the list of who liked the post.
        app.tap("2 likes");
        app.idleUntil(() -> app.pages.getTopPage() instanceof LikersListPage && "Liked by".contentEquals(((TextView) app.top().findViewById(R.id.titleView)).getText()));
        // Back closes the likers list and returns to the wall, where the welcome post shows again.
        app.activity.onBackPressed();
        app.idleUntil(() -> AppHarness.find(app.top(), WELCOME) != null);
    }

    @Test
    public void onlyPostsNotYetApprovedCanBeReported() throws Exception {
        // An approved post is locked: nothing is sent.
        app.inRowOf(WELCOME, R.id.moreButton).performClick();
        // The reply is looked up in the dialog's window decor view, since it lies outside the
        // page's view tree.
        app.tapInDialog("Report post");
        app.idleUntil(() -> AppHarness.find(app.dialog().getWindow().getDecorView(), "This post is locked.") != null);
        app.dialog().dismiss();
        // num_reports stays 0 on post 1, so the locked reply sent nothing.
        assertEquals(0, new JSONObject(app.api("GET", "/channel_post/1", null)).getInt("num_reports"));

        app.inRowOf("Anyone selling a used calculus textbook?", R.id.moreButton).performClick();
        app.tapInDialog("Report post");
        // A post not yet approved asks for confirmation and then sends the report.
        app.tapInDialog("CONFIRM");
        // The server is polled until post 2 counts exactly one report; failures of the request or
        // the JSON parse are rethrown as AssertionError, which fails the test.
        app.idleUntil(() -> {
            try {
                return new JSONObject(app.api("GET", "/channel_post/2", null)).getInt("num_reports") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aCommentIsAddedToThePost() throws Exception {
        app.tap("1 comment");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CommentsPage && AppHarness.find(app.top(), "See you there!") != null);
        // The comments page also shows the parent post above its comments.
        assertNotNull(AppHarness.find(app.top(), WELCOME));
        ((TextView) app.top().findViewById(R.id.write_new_comment_footer_pictures_uploads_layout)).setText("Count me in");
        app.top().findViewById(R.id.write_new_comment_footer_post).performClick();
        // Both the new text and the count going from 1 to 2 must show.
        app.idleUntil(() -> AppHarness.find(app.top(), "Count me in") != null && AppHarness.find(app.top(), "2 comments") != null);
        // Comments are channel posts whose parent_post_id is the welcome post's id.
        assertTrue(app.api("GET", "/channel_post/?parent_post_id=1", null).contains("Count me in"));
    }

    @Test
    public void ownCommentsAreEditedAndDeleted() throws Exception {
        app.tap("1 comment");
        app.idleUntil(() -> AppHarness.find(app.top(), "See you there!") != null);
        app.inRowOf("See you there!", R.id.moreButton).performClick();
        app.tapInDialog("Edit comment");
        // Editing a comment reuses the post editor, prefilled with the comment's text as the next
        // assertion checks.
        app.idleUntil(() -> app.pages.getTopPage() instanceof ChannelPostEditPage);
        TextView text = app.top().findViewById(R.id.message_edit_text);
        assertEquals("See you there!", text.getText().toString());
        text.setText("See you at noon!");
        app.top().findViewById(R.id.validateButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CommentsPage && AppHarness.find(app.top(), "See you at noon!") != null);
        // The comment is post 3, so its record holds the edited text.
        assertTrue(app.api("GET", "/channel_post/3", null).contains("See you at noon!"));

        app.inRowOf("See you at noon!", R.id.moreButton).performClick();
        app.tapInDialog("Delete");
        app.tapInDialog("CONFIRM");
        app.idleUntil(() -> AppHarness.find(app.top(), "See you at noon!") == null);
        // Matching on noon alone checks that no comment of post 1 still holds the edited text.
        assertFalse(app.api("GET", "/channel_post/?parent_post_id=1", null).contains("noon"));
    }
}
