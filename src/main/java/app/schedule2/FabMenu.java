package app.schedule2;

import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuItem;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.REFABMenuOverlay;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.event.detail.UserEventEditPage;
import app.resources2.ColorUtils;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule4.CalendarDate;
import ui.courses.AddCoursePage;

import java.util.ArrayList;
import java.util.List;

abstract class FabMenu {
  private final REFABMenuOverlay menuOverlay;

  FabMenu(final MainActivityController host, final MainViewController controller, final BasePage parent) {
    menuOverlay = (REFABMenuOverlay) parent.findViewById(ResourceIds.scheduleFabMenuOverlay);

    final List<FABMenuItem> options = new ArrayList<>();
    // The new-class option appears only while host.hasNoCourseAccount() is true. Adding it first puts it
    // at the head of the list.
    if (host.hasNoCourseAccount()) {
      options.add(new FABMenuItem(DrawableIds.icNewClass,
          ColorUtils.getColorAt(host.getActivity(), 3), ResourceIds2.newClassLabel,
          new Runnable() {
            @Override public void run() {
              controller.openPage2(new AddCoursePage(controller));
            }
          }, AnalyticsAction.NEW_CLASS_BUTTON));
    }
    // getContextId runs inside the click handlers, not during construction, so the abstract
    // getCalendarContext is never called while this constructor is still running.
    options.add(new FABMenuItem(DrawableIds.icNewTodo, ColorUtils.getColorAt(host.getActivity(), 1),
        ResourceIds2.newTodoLabel, new Runnable() {
          @Override public void run() {
            controller.openPage2(
                new UserEventEditPage(controller, getContextId(), 13,
                    null));
          }
        }, AnalyticsAction.NEW_TODO_BUTTON));
    options.add(new FABMenuItem(DrawableIds.icNewEvent, ColorUtils.getColorAt(host.getActivity(), 2),
        ResourceIds2.newEventLabel, new Runnable() {
          @Override public void run() {
            controller.openPage2(new UserEventEditPage(controller, getContextId()));
          }
        }, AnalyticsAction.NEW_EVENT));

    menuOverlay.setFABMenuOptionList(host.getActivity(), options);
  }

  protected abstract CalendarDate getCalendarContext();

  /**
   * Converts the subclass's current date into the millisecond value that UserEventEditPage takes
   * as its context.
   */
  private long getContextId() {
    final CalendarDate date = getCalendarContext();
    return UserEventEditPage.dateToMillis(date);
  }

  /**
   * Returns true only when this call actually closed the menu, so a caller can treat the event as
   * consumed.
   */
  public boolean closeIfOpen() {
    if (menuOverlay.isMenuOpen()) {
      menuOverlay.closeMenu();
      return true;
    }
    return false;
  }

  public boolean isOpen() {
    return menuOverlay.isMenuOpen();
  }
}
