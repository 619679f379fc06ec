package app.discussion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.discussion.pages.SocialGroupCommentPage;
import app.discussion.pages.SocialGroupThreadPage;
import app.discussion.pages.SocialGroupThreadsPage;
import app.resources2.R;
import start.AppHarness;
import ui.courses.CurrentCoursesPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A course's discussions, from the course in My courses: a thread's comments and a reply to one;
 * the thread's page shows its web address as a link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CourseDiscussionTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aThreadTakesACommentAndACommentAReply() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        String question = "Is lab 1 due Friday? Slides: https://course.campus.example/slides";
        app.api("PUT", "/group_thread/1", "{\"message\":\"" + question + "\"}");
        // From My courses: the home tab lists only the courses that meet today.
        app.openCampusTile("My courses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CurrentCoursesPage && AppHarness.find(app.top(), "Introduction to Programming") != null);
        app.tap("Introduction to Programming");
        app.idleUntil(() -> AppHarness.find(app.top(), "Discussions") != null);
        app.touch("Discussions");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SocialGroupThreadsPage && AppHarness.find(app.top(), question) != null);
        app.tap(question);
        app.idleUntil(() -> app.pages.getTopPage() instanceof SocialGroupThreadPage && AppHarness.find(app.top(), "Yes, by 11:59 pm.") != null);
        // The thread's own page shows its text in full, with its web address as a link.
        assertEquals(1, AppHarness.find(app.top(), question).getUrls().length);

        app.tap("Reply");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SocialGroupCommentPage && AppHarness.find(app.top(), "Thanks!") != null);
        ((TextView) app.top().findViewById(R.id.commentInput)).setText("Same here");
        app.top().findViewById(R.id.sendButton).performClick();
        // The comment shows at once; the input unlocks once the server has it.
        app.idleUntil(() -> AppHarness.find(app.top(), "Same here") != null && app.top().findViewById(R.id.commentInput).isEnabled());
        assertTrue(app.api("GET", "/group_sub_comment/?comment_id=11", null).contains("Same here"));

        app.top().findViewById(R.id.backButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SocialGroupThreadPage);
        ((TextView) app.top().findViewById(R.id.commentInput)).setText("Is it on the course site?");
        app.top().findViewById(R.id.sendButton).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Is it on the course site?") != null && app.top().findViewById(R.id.commentInput).isEnabled());
        assertTrue(app.api("GET", "/group_comment/?thread_id=1", null).contains("Is it on the course site?"));
    }
}
