/*
 * Full-screen schedule sub page that delegates to a TimetableView helper. It sets up the helper's
 * views in initComponents, refreshes the helper each time the page is added, intercepts the back
 * button while the helper has a pending edit, and reports the helper's view type as the analytics
 * screen.
 */
package app.schedule2;

import android.view.View;

import app.analytics.Screen;
import app.resources2.LayoutIds;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public final class SchedulePage extends SubPage {
  private final TimetableView pageHelper;

  public SchedulePage(final MainViewController controller) {
    super(controller);

    pageHelper = new TimetableView(this.controller, mainView, this);
  }

  @Override protected int getLayoutID() {
    return LayoutIds.schedulePageLayout;
  }

  @Override protected void initComponents(final View contentView) {
    pageHelper.initViews();
  }

  @Override public void viewAdded() {
    super.viewAdded();
    pageHelper.refresh();
  }

  @Override public boolean canBeClosedWithBackButton() {
    return true;
  }

  @Override
  public boolean isFullScreen() {
    return true;
  }

  @Override
  public boolean interceptBackButtonAction() {
    return pageHelper.hasPendingEdit();
  }

  @Override public Screen getAnalyticsCurrentContext() {
    return pageHelper.getCurrentViewType();
  }
}
