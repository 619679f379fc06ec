/*
 * Shows the app's bundled open-source licences as a list of title and description blocks.
 * parseLicenses reads a raw JSON resource into title/body pairs, populateLicenses turns each pair
 * into two adapter items, and viewAdded drives this once the page is on screen, closing the page
 * if anything goes wrong.
 */
package app.settings;

import android.content.Context;
import android.view.View;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.RecyclerPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import app.adapter.SectionedAdapter;
import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.RawIds;
import app.resources2.ResourceIds2;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicensesPage extends RecyclerPage {
    public LicensesPage(MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.LICENSES;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.licensesTitle;
    }

    @Override
    protected SectionedAdapter createAdapter() {
        // The adapter is limited to the two block types this page adds: section titles and
        // descriptions.
        return new BlockRecyclerAdapter(this.controller.getActivity(), UIBListSectionTitle.Params.class, UIBDescription.Params.class);
    }

    @Override
    protected void initComponents(View rootView) {
        super.initComponents(rootView);
        // Runs after the base setup so the base class's adapter exists; clears the adapter
        // callback, as the rows are read-only.
        this.adapter.setCallback(null);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        try {
            populateLicenses();
        } catch (Throwable e) {
            e.printStackTrace();
            closeSubPageWithHttpErrorCode(404);
        }
    }

    private void populateLicenses() throws JSONException {
        List<SimplePair<String, String>> licenses = parseLicenses(this.controller.getActivity());
        for (SimplePair<String, String> license : licenses) {
            // Each licence adds two items, a title then its body, and the adapter is notified
            // after every pair.
            this.adapter.addSectionItem(new UIBListSectionTitle.Params(this.controller.getActivity()).setTitleText(license.getFirst()));
            this.adapter.addSectionItem(new UIBDescription.Params(this.controller.getActivity()).setText(license.getSecond()));
            this.adapter.notifyDataSetChanged();
        }
    }

    private static List<SimplePair<String, String>> parseLicenses(Context context) throws JSONException {
        List<SimplePair<String, String>> lic = new ArrayList<>();
        String conf = UiUtils.readRawResource(context, RawIds.licenses);
        // Expects a JSON array of objects; [{"title":"A","body":"B"}] yields one pair ("A","B").
        // getString throws JSONException when title or body is missing, which stops the whole
        // parse.
        JSONArray jarray = new JSONArray(conf);
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject jobj = jarray.getJSONObject(i);
            String title = jobj.getString("title");
            String body = jobj.getString("body");
            lic.add(new SimplePair<>(title, body));
        }
        return lic;
    }
}
