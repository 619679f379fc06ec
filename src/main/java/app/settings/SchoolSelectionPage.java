/*
 * Lets a signed-in user pick a school from the controller's school list, then a persona, and then
 * switches the app to that school. Row taps update selectedSchoolId and pass it to the
 * SchoolLoader. The next button asks the loader for the school and its personas, and choosePersona
 * either fetches the configuration directly or opens a persona picker. fetchAppConfiguration
 * starts the SchoolConfigCallBack and UserUpdateCallBack chain, which stores the new school and
 * opens the start page. The page closes itself whenever the school list is empty or no user is
 * signed in.
 */
package app.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.SimpleSchool;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItemRadio;
import tuple.SimpleTriple;
import welcome.SchoolLoader;

import java.util.List;

public class SchoolSelectionPage extends SubPage {

    private final SchoolLoader schoolLoader;
    private BlockRecyclerAdapter schoolAdapter;

    /**
     * A value of -1 means no choice has been made yet; refreshUIRun seeds it from the user's
     * school_id.
     */
    private long selectedSchoolId = -1;

    public SchoolSelectionPage(MainViewController mainView) {
        super(mainView);

        this.schoolLoader = new SchoolLoader(controller, this);
    }

    private void onNextClicked(final ActionCallback callback) {
        List<SimpleSchool> schools = controller.getSchools();
        User user = controller.getSessionManager().getCurrentUser();

        // Same exit rule as refreshUIRun: with no schools or no user, the page closes.
        if (schools.isEmpty() || user == null) {
            closeSubPage();
            callback.execute();

        } else if (selectedSchoolId <= 0) {
            return;

        } else if (controller.getAppSettings().getStoredIndex() == null) {
            callback.execute();

        } else {
            schoolLoader.getSchoolAsync(new NullableResultCallback<SimpleTriple<Boolean, School, List<SchoolPersona>>>() {
                @Override
                public void result(SimpleTriple<Boolean, School, List<SchoolPersona>> result) {
                    // The triple's Boolean is not read here. A null result or an empty persona
                    // list opens nothing, but the click callback still runs.
                    if (result != null && ! result.getThird().isEmpty()) {
                        choosePersona(result.getSecond(), result.getThird());

                    }
                    callback.execute();
                }
            });
        }
    }

    /**
     * Shows the wait view; SchoolConfigCallBack or UserUpdateCallBack hides it again when their
     * step returns null.
     */
    private void fetchAppConfiguration(School school, List<SchoolPersona> personas, long personaId, NullableResultCallback<User> callback) {
        setWaitViewVisible(true);
        controller.getServerRequests().getAppConfiguration(
                school.id,
                personaId,
                new SchoolConfigCallBack(this, callback, school, personaId, personas)
        );
    }

    private void choosePersona(final School school, final List<SchoolPersona> personas) {
        List<SchoolPersona> loginablePersonas = SchoolPersona.filterListWithLoginableOnly(personas);
        // Exactly one loginable persona skips the picker and uses that persona's id with no
        // callback. Zero or several open SchoolPersonaPage, which does its own filtering.
        if (loginablePersonas.size() == 1) {
            // The full, unfiltered persona list is what gets stored with the school once the chain
            // succeeds.
            fetchAppConfiguration(school, personas, loginablePersonas.get(0).id, null);

        } else {
            // No current persona is passed, so the picker's done button is enabled by the first
            // tap. Its save step is replaced so that it fetches the configuration instead of
            // sending the persona id.
            openPage(new SchoolPersonaPage(mainView, null, personas) {
                @Override
                protected void saveSelectedPersona(long selectedPersonaId, NullableResultCallback<User> callback) {
                    fetchAppConfiguration(school, personas, selectedPersonaId, callback);
                }
            });
        }
    }


    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.USER_SCHOOL_SELECTION;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.page_school_selection;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.select_school;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initComponents(View view) {
        setWaitViewVisible(false);

        RecyclerView courseRecyclerView = (RERecyclerView) view.findViewById(ResourceIds.school_selection_list);


        schoolAdapter = new BlockRecyclerAdapter(controller.getMainActivity(), UIBImageRowItemRadio.Params.class);
        schoolAdapter.setStableIdProvider(new ResourceUIBlockListAdapter.ResourceRowSizer<SimpleSchool>() {
            @Override
            public long getResourceId(SimpleSchool school) {
                return school.id;
            }
        });
        courseRecyclerView.setAdapter(schoolAdapter);

        view.findViewById(ResourceIds.school_selection_next_button).setOnClickListener(new ClickListener(AnalyticsAction.USER_SCHOOL_EDIT_NEXT) {
            @Override
            public void onClickImpl(View v, final ActionCallback callback) {
                onNextClicked(callback);
            }
        });
    }

    @Override
    protected void refreshUIRun() {
        List<SimpleSchool> schools = controller.getSchools();
        User user = controller.getSessionManager().getCurrentUser();
        if (schools.isEmpty() || user == null) {
            closeSubPage();

        } else {
            // Only on the first build: preselect the user's current school and pass it to the
            // loader.
            if (selectedSchoolId <= 0) {
                selectedSchoolId = user.school_id;
                schoolLoader.setSelectedSchoolId(selectedSchoolId);
            }

            schoolAdapter.clearSections();

            // Rows are rebuilt from scratch on each refresh, and the row whose id equals
            // selectedSchoolId is marked.
            for (final SimpleSchool school : schools) {
                UIBImageRowItemRadio.Params param = new UIBImageRowItemRadio.Params(controller.getMainActivity());
                param.setSelected(selectedSchoolId == school.id)
                        .setImage(new ImageUtils.ImageResource(school.logo_url))
                        .setTitle(school.name)
                        .setAssociatedObject(school)
                        .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            public void onClickImpl(View v, ActionCallback callback) {
                                selectedSchoolId = school.id;
                                schoolLoader.setSelectedSchoolId(selectedSchoolId);
                                callback.execute();
                                refreshUI();
                            }
                        });
                schoolAdapter.addSectionItem(param);
            }

            schoolAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void viewAdded() {
        super.viewAdded();
        // The list is rebuilt when the user changes or data syncs, since both feed refreshUIRun's
        // exit check and its rows.
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onUserChanged() {
                refreshUI();
            }

            @Override
            public void onSync() {
                refreshUI();
            }
        });
        refreshUI();
    }
}
