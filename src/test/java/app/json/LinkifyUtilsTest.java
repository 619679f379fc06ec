package app.json;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkifyUtilsTest {

    @Test
    public void aYoutubeIdEndsAtTheFirstQueryDelimiter() {
        assertEquals("dQw4w9WgXcQ", LinkifyUtils.extractYoutubeId("https://www.youtube.com/watch?v=dQw4w9WgXcQ&t=42"));
        // a share link: its query starts with "?" and holds a later "&"
        assertEquals("dQw4w9WgXcQ", LinkifyUtils.extractYoutubeId("https://youtu.be/dQw4w9WgXcQ?si=Ab12&t=42"));
    }
}
