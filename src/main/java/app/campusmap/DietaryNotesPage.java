/*
 * Shows dining dietary notes on their own sub page. The string given to the constructor is set
 * into the layout's notes TextView when components are set up. The page reports the dining dietary
 * analytics screen and the dietary page title.
 */
package app.campusmap;

import android.view.View;
import android.widget.TextView;

import app.analytics.Screen;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

class DietaryNotesPage extends SubPage {

    private final String dietaryNotes;

    DietaryNotesPage(final MainViewController controller, final String dietaryNotes) {
        super(controller);
        this.dietaryNotes = dietaryNotes;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DINING_DIETARY;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.dietaryNotesPage;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.dietaryPageTitle;
    }

    @Override
    public void initComponents(final View init_view) {
        final TextView notesView = (TextView) init_view.findViewById(ResourceIds.dietaryNotesText);
        notesView.setText(dietaryNotes);
    }

}
