/*
 * Checks that a pinned resource id keeps its numeric value and entry name at run time, that a
 * library's id is shared by the app's R, and that the app name string resolves.
 */
package app.resources2;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesPipelineTest {
    @Test
    public void pinnedIdsResolveThroughTheAppsR() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(2131296427, R.id.ID_2131296427);
        assertEquals("ID_2131296427", res.getResourceEntryName(2131296427));
        // The app's R must carry the fragment library's id value rather than a value of its own.
        assertEquals(androidx.fragment.R.id.fragment_container_view_tag, R.id.fragment_container_view_tag);
        assertEquals("Campus", res.getString(R.string.app_name));
    }
}
