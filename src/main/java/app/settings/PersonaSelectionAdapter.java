/*
 * Base list adapter for choosing one school persona: each row is a button that shows whether it is
 * the current choice. A tap stores the persona, redraws the list and then calls the subclass's
 * onPersonaSelected hook, which can read the choice through getSelectedPersona.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.legacyvh.SchoolPersonaSelectionButtonViewHolder;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.listing.StyledArrayAdapter;
import tuple.SimplePair;

import java.util.List;

public abstract class PersonaSelectionAdapter extends StyledArrayAdapter {
    private final MainViewController parentPage;
    /**
     * Starts as null; set only by a row tap.
     */
    private SchoolPersona selectedPersona;

    protected abstract void onPersonaSelected();

    protected PersonaSelectionAdapter(MainActivityController controller, MainViewController parentPage, List<SchoolPersona> personaList) {
        super(controller.getActivity(), android.R.layout.simple_list_item_1, personaList);
        this.parentPage = parentPage;
    }

    @Override
    protected boolean isSelectable(int position) {
        // Rows never act as list selections themselves; taps are handled by each row's button.
        return false;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        final SchoolPersona persona = (SchoolPersona) getItem(position);
        // Personas are matched by id, so a row shows as selected even if it holds a different
        // object with the same id.
        boolean persBelongsHere = this.selectedPersona != null && persona.id == this.selectedPersona.id;
        SchoolPersonaSelectionButtonViewHolder viewHolder = SchoolPersonaSelectionButtonViewHolder.getViewHolder(this.parentPage, parent, convertView, new SimplePair(Boolean.valueOf(persBelongsHere), persona.name));
        viewHolder.rowButton.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View v, ActionCallback actionCallback) {
                // The choice is stored before the redraw and the hook, so the hook sees the new
                // persona and only the tapped row is drawn as selected; the persona id is sent
                // with the analytics action.
                PersonaSelectionAdapter.this.selectedPersona = persona;
                PersonaSelectionAdapter.this.notifyDataSetChanged();
                PersonaSelectionAdapter.this.onPersonaSelected();
                actionCallback.executeWithExtra(persona.id);
            }
        });
        return viewHolder.rootView;
    }

    public SchoolPersona getSelectedPersona() {
        return this.selectedPersona;
    }
}
