/*
 * Drives PagingListAdapter through finishLoad alone, using a subclass whose rows are Long ids,
 * whose item views are blank and whose fetchRange only records the range it is asked for. This
 * lets the tests check which rows a page adds, how many known rows it counts, and which range is
 * requested next.
 */
package app.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagingListAdapterTest {

    /**
     * The start and end of each fetchRange call, in call order; the last entry is the latest
     * request.
     */
    private final List<int[]> fetched = new ArrayList<>();
    private PagingListAdapter adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new PagingListAdapter(activity, new ListView(activity)) {
            @Override
            protected long getRowId(Object value) {
                // Each row's value is itself its id.
                return (Long) value;
            }

            @Override
            protected void fetchRange(int start, int end, Runnable before, Runnable after) {
                fetched.add(new int[] { start, end });
            }

            @Override
            protected View createItemView(int index, Object data, ViewGroup parent, View view) {
                return new View(parent.getContext());
            }
        };
    }

    private static List<Long> ids(long from, long to) {
        List<Long> list = new ArrayList<>();
        for (long i = from; i <= to; i++) list.add(i);
        return list;
    }

    @Test
    public void overlappingPageCountsLeadingKnownRowsAndDropsLaterOnes() {
        // The first page fills the list with rows 1 to 19.
        adapter.finishLoad(1, 19, null, null, ids(1, 19));
        // 2 and 3 were shown already; 20 is new; 5 comes back after it.
        adapter.finishLoad(20, 39, null, null, Arrays.asList(2L, 3L, 20L, 5L));

        // Of the four rows returned, only 20 is added, so the count is 19 + 1 = 20. Rows 2 and 3
        // come before it and are counted as already shown, giving a loaded count of 2; row 5 comes
        // after a new row and is dropped without being counted.
        assertEquals(20, adapter.getCount());
        assertEquals(20L, adapter.getItem(19));
        assertEquals(2, adapter.getLoadedCount());
        // Four rows where twenty were asked for: nothing lies beyond them.
        assertTrue(adapter.endReached);
    }

    @Test
    public void fullPageOfKnownRowsAsksForTheNextRangeAtOnce() {
        adapter.finishLoad(1, 19, null, null, ids(1, 19));
        List<Long> allKnown = ids(1, 19);
        allKnown.add(7L);
        // All 20 returned rows are already known (1 to 19, then 7 again), so the count stays 19.
        // With nothing new added, the adapter asks straight away for the next twenty rows, 40 to
        // 59.
        adapter.finishLoad(20, 39, null, null, allKnown);

        assertEquals(19, adapter.getCount());
        int[] next = fetched.get(fetched.size() - 1);
        assertEquals(40, next[0]);
        assertEquals(59, next[1]);
    }
}
