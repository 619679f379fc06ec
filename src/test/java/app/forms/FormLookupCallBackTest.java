/*
 * Builds a MainActivity bound to a real REService so that a FormBlockFlow can be created. It then
 * calls FormLookupCallBack's onFormLoaded directly three times and collects each value passed to
 * the error callback, a pair of status code and error name, for comparison in call order.
 */
package app.forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.Form;

import app.json.ResultCallback;
import tuple.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form the app can't fill, or that the user has used up, is refused before any of its blocks is
 * loaded, with the code and error name that the form page turns into its alert.
 */
@RunWith(RobolectricTestRunner.class)
public class FormLookupCallBackTest {

    /**
     * Builds a form from JSON in which only three fields vary: the app version it requires, the
     * per-user response limit and the user's response count.
     */
    private static Form form(int verRequired, int limit, int count) {
        return new Form(new JSONObject("{\"id\":1,\"name\":\"Survey\",\"init_form_block_id\":1,\"is_confirmation_required\":false,"
                + "\"ver_required\":" + verRequired + ",\"user_response_limit\":" + limit + ",\"user_response_count\":" + count + "}"));
    }

    @Test
    public void unusableFormsAreRefusedWithTheirReason() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not start services on binding by itself, so the REService intent is
        // registered to hand back this service's binder whenever it is bound during activity
        // setup.
        REService service = Robolectric.setupService(REService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FormBlockFlow flow = new FormBlockFlow(activity.getScreen().getPageNavigator(), "survey");

        final List<Pair> errors = new ArrayList<>();
        ResultCallback onError = new ResultCallback() {
            @Override
            public void result(Object error) {
                errors.add((Pair) error);
            }
        };
        // Only the flow and the error callback are given; the two remaining arguments are null.
        FormLookupCallBack lookup = new FormLookupCallBack(flow, onError, null, null);

        // A lookup that failed passes its own code and error name through unchanged.
        lookup.onFormLoaded(null, 404, "not_found");
        // Version 4 is refused as too recent while version 3 is accepted. The third form therefore
        // fails only because it has used 2 of its 2 allowed responses, and both refusals carry
        // code 403.
        lookup.onFormLoaded(form(4, 0, 0), 200, "");
        lookup.onFormLoaded(form(3, 2, 2), 200, "");

        assertEquals(3, errors.size());
        assertEquals(new Pair(404, "not_found"), errors.get(0));
        assertEquals(new Pair(403, "form_version_too_recent"), errors.get(1));
        assertEquals(new Pair(403, "form_response_limit_exceeded"), errors.get(2));
    }
}
