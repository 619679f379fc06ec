/*
 * Lists up to four health and wellness rows, each added only when the school configuration enables
 * it: health pass, health history, contact log and an optional testing center link. The rows are
 * added in viewAdded on the adapter made by createAdapter. Clicking a row opens the matching page
 * or link and then runs the action callback.
 */
package app.health;

import android.view.View;

import app.adapter.SectionedAdapter;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.campus.links.CampusLinkListPage;
import app.data.SchoolConfigState;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.RecyclerPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

public class HealthWellnessHomePage extends RecyclerPage {
    public HealthWellnessHomePage(MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_AND_WELLNESS_HOME;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.healthAndWellnessTitle;
    }

    @Override
    protected SectionedAdapter createAdapter() {
        // The adapter is built for UIBLeftIconRowItem.Params, the one row type added in viewAdded.
        return new BlockRecyclerAdapter(this.controller.getMainActivity(), UIBLeftIconRowItem.Params.class);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // The school config is read on every viewAdded, so a changed feature setting shows up the
        // next time the page is added.
        SchoolConfigState schoolConfig = this.controller.getSessionManager().getSchoolConfig();
        // No adapter-level callback is set; each row carries its own click listener.
        this.adapter.setCallback(null);
        if (schoolConfig.isCtHealthPassEnabled()) {
            // Row order follows the checks (pass, history, contact log, testing center), and a
            // disabled feature leaves no gap.
            this.adapter.addSectionItem(new UIBLeftIconRowItem.Params(this.controller.getMainActivity()).setTitle(Integer.valueOf(ResourceIds2.healthPassTitle))
                    .setIconImageResId(DrawableIds.healthPassIcon)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, ActionCallback actionCallback) {
                    HealthWellnessHomePage healthWellnessHomePage = HealthWellnessHomePage.this;
                    healthWellnessHomePage.openPage(new HealthPassPage(healthWellnessHomePage.mainView));
                    // The callback runs only after the page has been opened.
                    actionCallback.execute();
                }
            }));
        }
        if (schoolConfig.isCtHealthHistoryEnabled()) {
            this.adapter.addSectionItem(new UIBLeftIconRowItem.Params(this.controller.getMainActivity()).setTitle(Integer.valueOf(ResourceIds2.healthHistoryTitle))
                    .setIconImageResId(DrawableIds.healthHistoryIcon)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, ActionCallback actionCallback) {
                    HealthWellnessHomePage healthWellnessHomePage = HealthWellnessHomePage.this;
                    healthWellnessHomePage.openPage(new HealthHistoryPage(healthWellnessHomePage.mainView));
                    actionCallback.execute();
                }
            }));
        }
        if (schoolConfig.isCtContactLogEnabled()) {
            this.adapter.addSectionItem(new UIBLeftIconRowItem.Params(this.controller.getMainActivity()).setTitle(Integer.valueOf(ResourceIds2.contactLogTitle))
                    .setIconImageResId(DrawableIds.contactLogIcon)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, ActionCallback actionCallback) {
                    HealthWellnessHomePage healthWellnessHomePage = HealthWellnessHomePage.this;
                    // This row opens the service-provider attendance page, which closes itself
                    // when the school has no service provider id.
                    healthWellnessHomePage.openPage(new ServiceProviderAttendancePage(healthWellnessHomePage.mainView));
                    actionCallback.execute();
                }
            }));
        }
        // The variable is final so the click listener below can capture it; a null link means no
        // testing center row.
        final CampusLink ctTestingCenterLink = schoolConfig.getCtTestingCenterLink();
        if (ctTestingCenterLink != null) {
            this.adapter.addSectionItem(new UIBLeftIconRowItem.Params(this.controller.getMainActivity()).setTitle(Integer.valueOf(ResourceIds2.testingCenterTitle))
                    .setIconImageResId(DrawableIds.testingCenterIcon)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View view, ActionCallback actionCallback) {
                    // Opens the configured link through CampusLinkListPage rather than a new page
                    // of this app.
                    CampusLinkListPage.openLink(HealthWellnessHomePage.this.mainView, ctTestingCenterLink);
                    actionCallback.execute();
                }
            }));
        }
        // A single notify after all rows are added refreshes the list once.
        this.adapter.notifyDataSetChanged();
    }
}
