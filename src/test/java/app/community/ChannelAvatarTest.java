package app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.format.ImageUtils.ImageResource;
import app.resources2.DrawableIds;

/**
 * A channel's avatar field holds either two initials, drawn as text, or an https image address;
 * anything else, and no channel at all, shows the placeholder.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAvatarTest {

    @Test
    public void initialsUrlsAndPlaceholder() {
        ImageResource initials = CommunityPermissions.parseAvatar("CS");
        assertNotNull(initials.drawable);

        ImageResource image = CommunityPermissions.parseAvatar("https://img.example/c.png");
        assertEquals("https://img.example/c.png", image.url);

        assertEquals(DrawableIds.channel_avatar_placeholder, CommunityPermissions.parseAvatar("http://img.example/c.png").resId);
        assertEquals(DrawableIds.channel_avatar_placeholder, CommunityPermissions.parseAvatar("").resId);
        assertEquals(DrawableIds.channel_avatar_placeholder, CommunityPermissions.getChannelAvatar(null).resId);
    }
}
