/*
 * Follows the channel wall flow for a course group, whose posts are group threads and whose
 * comments sit under the group_comment resource. openTheGroup signs in, opens CSC108 and waits for
 * the lab question, which is thread 1 of group 1 and starts with two likes and one comment. Each
 * action is checked on screen and then on the server.
 */
package app.comments;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.resources2.R;
import start.AppHarness;

import com.jalladex.view.page.community.wall.comments.WallCommentsPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import wall.edit.ThreadEditPage;

/**
 * A course group's wall in the community tab as a member uses it: a post written, the wall
 * searched, a post liked and commented on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupWallTest {

    /**
     * Text of thread 1, used to find its row.
     */
    private static final String QUESTION = "Is lab 1 due Friday?";

    private AppHarness app;

    @Before
    public void openTheGroup() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCommunity("CSC108");
        app.idleUntil(() -> AppHarness.find(app.top(), QUESTION) != null);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aPostGoesOnTheGroupWall() throws Exception {
        app.tap("Write a post\u2026");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ThreadEditPage);
        ((TextView) app.top().findViewById(R.id.message_edit_text)).setText("Office hours moved to 3?");
        app.top().findViewById(R.id.validateButton).performClick();
        // The edit page, which holds the typed text, closes; the wall then shows the post.
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof ThreadEditPage) && AppHarness.find(app.top(), "Office hours moved to 3?") != null);
        // Group 1 is CSC108; its thread list on the server must include the post.
        assertTrue(app.api("GET", "/group_thread/?group_id=1", null).contains("Office hours moved to 3?"));
    }

    @Test
    public void theWallIsSearched() throws Exception {
        app.top().findViewById(R.id.search_open_button).performClick();
        ((TextView) app.top().findViewById(R.id.search_input)).setText("slides");
        // Setting the input's text filters the wall: the question, which lacks slides, disappears
        // while the slides post stays.
        app.idleUntil(() -> AppHarness.find(app.top(), QUESTION) == null && AppHarness.find(app.top(), "Slides for week 1 are up.") != null);
    }

    @Test
    public void aPostIsLikedAndCommentedOn() throws Exception {
        app.inRowOf(QUESTION, R.id.likeButton).performClick();
        // Two likes before, three after this click.
        app.idleUntil(() -> AppHarness.find(app.top(), "3 likes") != null);
        // The count shows at once; the like is saved in the background.
        app.idleUntil(() -> app.serverHolds("/group_thread/1", "\"likes\":3"));

        app.tap("1 comment");
        // The thread's existing comment is waited for, so the list has loaded before the new one
        // is written.
        app.idleUntil(() -> app.pages.getTopPage() instanceof WallCommentsPage && AppHarness.find(app.top(), "Yes, by 11:59 pm.") != null);
        ((TextView) app.top().findViewById(R.id.write_new_comment_footer_pictures_uploads_layout)).setText("Thanks, same question");
        app.top().findViewById(R.id.write_new_comment_footer_post).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Thanks, same question") != null && AppHarness.find(app.top(), "2 comments") != null);
        // The new comment is stored against thread 1.
        assertTrue(app.api("GET", "/group_comment/?thread_id=1", null).contains("Thanks, same question"));
    }
}
