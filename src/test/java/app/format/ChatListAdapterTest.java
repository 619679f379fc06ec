/*
 * Checks that ChatListAdapter shows the wrapped ArrayAdapter's items in reverse order, so a list
 * held newest first shows its oldest item at position 0, and that later changes to the wrapped
 * adapter show through.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatListAdapterTest {

    @Test
    public void newestMessageIsAtTheBottomAndFollowsInserts() {
        ArrayAdapter<String> messages = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("newest", "older", "oldest")));
        ChatListAdapter chat = new ChatListAdapter(messages);

        assertEquals("oldest", chat.getItem(0));
        assertEquals("newest", chat.getItem(2));

        // An insert at the front of the wrapped list must show at the reversed end, index 3 of
        // four.
        messages.insert("just sent", 0);
        assertEquals(4, chat.getCount());
        assertEquals("just sent", chat.getItem(3));
    }
}
