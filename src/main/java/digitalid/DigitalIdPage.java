/*
 * Shows the signed-in user's digital id full screen, fetched from the server with a cached copy as
 * fallback. initComponents turns on fullscreen, finds the view block and calls refreshUI, which
 * requests the id. A successful response is written to a StringPreference as JSON under the user
 * id; a failed one is replaced by the cached entry for the current user. When neither is
 * available, the page closes with the HTTP code. Fullscreen is cleared once the removal animation
 * finishes.
 */
package digitalid;

import android.view.View;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.DigitalId;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBDigitalId;
import com.jalladex.view.uicomponents.uiblock.UIBVDigitalId;

import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import prefs.store.StringPreference;

import org.json.JSONObject;

public class DigitalIdPage extends SubPage {

    /**
     * Holds one JSON string with an empty default, so a missing cache reads as empty and yields no
     * digital id.
     */
    private final StringPreference cache;
    private UIBVDigitalId digitalIdBlock;

    public DigitalIdPage(final MainViewController mainView) {
        super(mainView);
        this.cache = new StringPreference(mainView.getController().getActivity(), "DigitalIdCache", "DigitalIdJsonString", "");
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DIGITAL_ID;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.digital_id;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.digital_id_page;
    }

    @Override
    protected void initComponents(final View view) {
        // Fullscreen stays on until viewAnimationRemovalOver clears it.
        UiUtils.setFullscreen(controller.getActivity());
        digitalIdBlock = view.findViewById(ResourceIds.digital_id_view);
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(final Runnable onComplete) {
        setWaitViewVisible(true);
        controller.getServerRequests().getDigitalId(new GetRequestCallBack<DigitalId>() {
            @Override
            protected void requestResult(DigitalId digitalId, final int httpCode, final String error) {
                // fall back to the cached digital id when the request fails
                if (digitalId == null) {
                    digitalId = getCachedDigitalId();
                    if (digitalId == null) {
                        closeSubPageWithHttpErrorCode(httpCode);
                        return;
                    }
                } else {
                    cacheDigitalId(digitalId);
                }
                // digitalId is reassigned above, so the anonymous Runnable needs a final copy.
                final DigitalId digitalIdRef = digitalId;
                // The view update is posted to the UI thread because the result arrives in a
                // request callback.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDigitalId(digitalIdRef);
                    }
                });
                setWaitViewVisible(false);
                onComplete.run();
            }
        });
    }

    private DigitalId getCachedDigitalId() {
        final String json = (String) cache.getValue();
        if (CommonUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Reads only the entry for the current user id; for example, user 42 reads key "42". A
            // cache written for another user lacks that key, so parsing throws and this returns
            // null.
            final JSONObject jsonObj = new JSONObject(json).getJSONObject(Long.toString(controller.getAuthService().getUserId()));
            return new DigitalId(jsonObj);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    private void showDigitalId(final DigitalId digitalId) {
        // The block is null until initComponents has run.
        if (digitalIdBlock == null) return;
        digitalIdBlock.setParams(new UIBDigitalId.Params(controller.getActivity()).setDigitalId(digitalId));
    }

    // the cached JSON object is keyed by the user id
    private void cacheDigitalId(final DigitalId digitalId) {
        // Replaces the whole stored value, so the cache holds only the latest user's digital id.
        final String json = "{ \"" + controller.getAuthService().getUserId() + "\": " + AbstractResource.toJSONObject(digitalId) + " }";
        cache.setValue(json);
    }

    @Override
    public void viewAnimationRemovalOver() {
        super.viewAnimationRemovalOver();
        // Undoes the setFullscreen call made in initComponents.
        UiUtils.clearFullscreen(controller.getActivity());
    }
}
