/*
 * Builds a store list page directly from category ids and opens it through the screen's page
 * navigator, without tapping. Store names are read straight from the adapter of the page's
 * recycler view. Stores arrive after the page opens, so each step waits on the count of listed
 * names before comparing them. The search field then narrows the same adapter.
 */
package app.store.list;

import static org.junit.Assert.assertEquals;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;
import app.resources2.R;

/**
 * The store list against the API stand-in: a category link lists that category's stores, and
 * the search text narrows them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreListPageTest {

    private AppHarness app;
    /**
     * Captured in start from the signed-in screen, so the test can push its own page.
     */
    private MainViewController navigator;

    @Before
    public void start() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        navigator = app.activity.getScreen().getPageNavigator();
    }

    @After
    public void stop() {
        app.stop();
    }

    private static List<String> listed(StoreListPage page) {
        REPullRecyclerView list = page.getView().findViewById(R.id.storeListRecyclerView);
        // REPullRecyclerView wraps a RecyclerView. The adapter is cast to the resource list
        // adapter so its items and associated objects can be reached.
        ResourceUIBlockListAdapter adapter = (ResourceUIBlockListAdapter) list.getRecyclerView().getAdapter();
        List<String> names = new ArrayList<>();
        // Only the section's item count is walked, and each item's associated object is read as a
        // Store. A row in that range holding anything else would fail here.
        for (int i = 0; i < adapter.getSectionItemCount(); i++) {
            Store store = AbstractUIBParams.getAssociatedObject(adapter.getItem(i));
            names.add(store.name);
        }
        return names;
    }

    @Test
    public void categoryAndSearchNarrowTheStores() throws Exception {
        // Only the first id of the link's list filters the stores.
        StoreListPage page = new StoreListPage(navigator, Arrays.asList(2L, 1L));
        // openPage2 shows the page before its stores have loaded, which is why the next line waits
        // on the count.
        navigator.openPage2(page);
        app.idleUntil(() -> listed(page).size() == 2);
        // Both stores of the first listed category, in the order the adapter holds them.
        assertEquals(Arrays.asList("Campus Cafe", "Bookstore"), listed(page));

        // Typing into the open page's search input narrows the same list, leaving one store for
        // the text "Book".
        page.getView().<android.widget.EditText>findViewById(R.id.search_input).setText("Book");
        app.idleUntil(() -> listed(page).size() == 1);
        assertEquals("Bookstore", listed(page).get(0));
    }
}
