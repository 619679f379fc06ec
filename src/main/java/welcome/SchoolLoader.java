package welcome;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.page.BasePage;

import app.content.MainActivityController;
import app.json.NullableResultCallback;
import tuple.SimplePair;
import tuple.SimpleTriple;

import java.util.List;

/**
 * Loads the school picked on a selection page together with its personas. The page shows its wait
 * view while the load runs.
 */
public class SchoolLoader {

    private final MainActivityController controller;
    private final BasePage page;

    /**
     * -1 until a school is picked; any value <= 0 loads nothing.
     */
    private long selectedSchoolId = -1;

    public SchoolLoader(MainActivityController controller, BasePage page) {
        this.controller = controller;
        this.page = page;
    }

    public void setSelectedSchoolId(long selectedSchoolId) {
        this.selectedSchoolId = selectedSchoolId;
    }

    /**
     * Reports (school changed, school, personas), where "school changed" is true when the picked
     * school is not the one held in the school configuration. Reports null when nothing is picked
     * or when the school or its personas can't be loaded.
     */
    public void getSchoolAsync(final NullableResultCallback callback) {
        final long schoolId = selectedSchoolId;
        if (schoolId <= 0) {
            NullableResultCallback.result(callback, null);
            return;
        }

        page.setWaitViewVisible(true);
        controller.getServerRequests().getSchoolWithPersonas(schoolId, new NullableResultCallback() {
            @Override
            public void result(Object data) {
                page.setWaitViewVisible(false);

                SimplePair schoolAndPersonas = (SimplePair) data;
                if (schoolAndPersonas == null) {
                    NullableResultCallback.result(callback, null);
                    return;
                }

                School school = (School) schoolAndPersonas.getFirst();
                School currentSchool = controller.getAppState().getSchoolConfig().getSchool();
                boolean schoolChanged = currentSchool == null || currentSchool.id != school.id;
                NullableResultCallback.result(callback, new SimpleTriple(schoolChanged, school, (List) schoolAndPersonas.getSecond()));
            }
        });
    }
}
