/*
 * Lets the user pick one of a school's personas from a radio list and save it. Only personas kept
 * by filterListWithLoginableOnly are listed. Tapping a row records it in selectedPersona and
 * rebuilds the list. The done button sends the selection through saveSelectedPersona, which
 * subclasses may override, as SchoolSelectionPage does to fetch the school configuration instead.
 * The page closes once a non-null user comes back; otherwise it stays open with its wait view
 * hidden.
 */
package app.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBRowItemRadio;

import java.util.List;

public class SchoolPersonaPage extends SubPage {
    private final List<SchoolPersona> personas;
    private BlockRecyclerAdapter personaAdapter;
    private final long initialPersonaId;
    private SchoolPersona selectedPersona;
    private View doneButton;

    public SchoolPersonaPage(MainViewController controller, SchoolPersona currentPersona, List<SchoolPersona> personas) {
        super(controller);

        this.selectedPersona = currentPersona;
        // With no current persona the id is -1, so any row with a different id enables the done
        // button.
        this.initialPersonaId = currentPersona == null ? -1 : currentPersona.id;
        this.personas = SchoolPersona.filterListWithLoginableOnly(personas);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_PERSONA_USER_EDIT;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.page_school_persona;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.school_persona_title;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initComponents(View view) {
        setWaitViewVisible(false);

        RecyclerView courseRecyclerView = (RERecyclerView) view.findViewById(ResourceIds.school_persona_list);
        doneButton = view.findViewById(ResourceIds.school_persona_done_button);

        personaAdapter = new BlockRecyclerAdapter(controller.getMainActivity(), UIBRowItemRadio.Params.class);
        // The provider returns persona.id for the SchoolPersona that each row carries through
        // setAssociatedObject in refreshUIRun.
        personaAdapter.setStableIdProvider(new ResourceUIBlockListAdapter.ResourceRowSizer<SchoolPersona>() {
            @Override
            public long getResourceId(SchoolPersona persona) {
                return persona.id;
            }
        });
        courseRecyclerView.setAdapter(personaAdapter);

        // Stays disabled until a row other than the starting persona is tapped.
        doneButton.setEnabled(false);
        doneButton.setOnClickListener(new ClickListener(AnalyticsAction.USER_SCHOOL_PERSONA_EDIT_DONE_BUTTON) {
            @Override
            public void onClickImpl(View v, final ActionCallback callback) {
                // The selection is captured at click time, so row taps made while the save is
                // running don't change what is saved.
                final SchoolPersona persona = selectedPersona;
                if (persona == null) {
                    return;
                }

                setWaitViewVisible(true);
                saveSelectedPersona(persona.id, new NullableResultCallback<User>() {
                    @Override
                    public void result(User updatedUser) {
                        // A null user leaves the page open, with the wait view hidden so the list
                        // can be used again.
                        if (updatedUser == null) {
                            setWaitViewVisible(false);

                        } else {
                            closeSubPage();
                        }
                    }
                });

                // Runs as soon as the request has been started, not when its result arrives.
                callback.execute();
            }
        });

        refreshUI();
    }

    /**
     * Default save: sends the persona id in a PUT request and forwards the returned object, cast
     * to User, to the callback.
     */
    protected void saveSelectedPersona(long selectedPersonaId, final NullableResultCallback<User> callback) {
        controller.getServerRequests().putSchoolPersonaId(selectedPersonaId, new PutRequestCallBack() {
            protected void handleUpdatedUser(User updatedUser) {
                callback.result(updatedUser);
            }

            @Override
            protected void requestResult(Object o) {
                handleUpdatedUser((User) o);
            }
        });
    }

    @Override
    protected void refreshUIRun() {
        // Every refresh rebuilds all rows from personas, so the selection state lives only in
        // selectedPersona.
        personaAdapter.clearSections();

        // When nothing is selected the id is -1, so no row is marked.
        long selectedPersonaId = selectedPersona == null ? -1 : selectedPersona.id;
        for (final SchoolPersona persona : personas) {
            boolean isSelected = selectedPersonaId == persona.id;


            UIBRowItemRadio.Params param = new UIBRowItemRadio.Params(controller.getMainActivity());
            param.setSelected(isSelected)
                    .setTitle(persona.name)
                    .setAssociatedObject(persona)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(View v, ActionCallback callback) {
                            selectedPersona = persona;
                            // Example: with a starting persona id of 7, tapping persona 9 enables
                            // done, and tapping 7 again disables it.
                            doneButton.setEnabled(persona.id != initialPersonaId);

                            callback.execute();
                            // Rebuilds the rows so the radio marks follow the new selection.
                            refreshUI();
                        }
                    });
            personaAdapter.addSectionItem(param);
        }

        personaAdapter.notifyDataSetChanged();
    }


}
