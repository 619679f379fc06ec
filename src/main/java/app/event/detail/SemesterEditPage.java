/*
 * Creates a semester when no calendar is given, and edits or deletes an existing one otherwise.
 * Read-only calendars are shown with both the delete and validate buttons hidden. The form values
 * come from CalendarFormFields, built in initComponents. Validating requires a non-empty name,
 * then calls either addUserCalendarAsync with TypedItemParams of type 1 or saveCalendar with
 * CalendarUpdateParams. The page closes without waiting for any result from the network scheduler.
 * Deleting asks for confirmation first.
 */
package app.event.detail;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.pagehelpers.CalendarFormFields;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.planner.model.CalendarUpdateParams;
import app.planner.model.TypedItemParams;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public class SemesterEditPage extends SubPage
{
    /**
     * Null means add mode. It decides the title, the analytics screen, which buttons are visible
     * and which scheduler call validation makes.
     */
    private final UserCalendar calendar;
    /**
     * Built in initComponents. Both actionValidateButton and viewAdded read it, so they must run
     * after setup.
     */
    private CalendarFormFields formHelper;

    public SemesterEditPage(MainViewController mainViewController, UserCalendar semester)
    {
        super(mainViewController);
        this.calendar = semester;
    }

    @Override
    protected int getTitleStringResId()
    {
        return calendar == null ? ResourceIds2.add_semester : ResourceIds2.semester_details;
    }

    @Override
    protected void actionValidateButton(final ActionCallback callback)
    {
        // A blank name shows an alert and returns, leaving the page open without running the
        // action callback.
        if (CommonUtils.isEmpty(formHelper.getName()))
        {
            UiUtils.showAlertDialog(
                    new UiUtils.AlertBuilder(controller.getMainActivity()).
                            setMessage(ResourceIds2.semester_name_required));
            return;
        }

        // Null when no color has been chosen.
        Integer color = formHelper.getSelectedColor();

        if (calendar == null)
        {
            // In add mode a null color is stored as is, and TitledParams.getSubtitle then returns
            // an empty string.
            controller.getSyncService().getNetworkScheduler().addUserCalendarAsync((TypedItemParams) new TypedItemParams(1, formHelper.getName())
                    .setSubtitleResId(color).setStartTime(formHelper.getStartMillis()).setEndTime(formHelper.getEndMillis()));
        }
        else
        {
            // In edit mode a missing color is replaced by the theme's default color, so the update
            // always sends a hex color string.
            int defaultColor = color == null ? ThemeColors.getDefaultColor(controller.getMainActivity()) : color;
            controller.getSyncService().getNetworkScheduler().saveCalendar((CalendarUpdateParams) new CalendarUpdateParams(calendar.id).setSubtitleResId(defaultColor)
                    .setTitle(formHelper.getName()).setStartTime(formHelper.getStartMillis()).setEndTime(formHelper.getEndMillis()));
        }

        // Closes right after the request is queued, so the page never shows a save failure.
        closeSubPage();
        callback.execute();
    }

    private void deleteSemester()
    {
        // Does nothing in add mode. The delete button is hidden in that mode as well.
        if (calendar == null) return;

        Runnable onYes = new Runnable()
        {
            @Override
            public void run()
            {
                // Runs only when the user confirms. The delete request is sent first, and then the
                // page closes.
                controller.getSyncService().getNetworkScheduler().deleteCalendar(calendar.id);

                closeSubPage();
            }
        };

        UiUtils.showAlertDialog(
                new UiUtils.AlertBuilder(controller.getMainActivity()).
                        setMessage(ResourceIds2.delete_semester_confirmation)
                        .setTitle(ResourceIds2.delete_semester_title)
                        .setPositiveText(ResourceIds2.delete)
                        .setPositiveRunnable(onYes));
    }

    @Override
    public int getLayoutID()
    {
        return LayoutIds.page_semester_edit;
    }

    @Override
    public void initComponents(View mainView)
    {

        formHelper = new CalendarFormFields(controller,calendar, mainView);

        View deleteSemesterBtn = mainView.findViewById(ResourceIds.delete_semester_button);

        // Add mode hides delete, read-only calendars hide delete and validate, and any other
        // calendar gets a delete handler.
        if (calendar == null)
        {
            deleteSemesterBtn.setVisibility(View.GONE);
        } else if (UserCalendar.isReadOnlyCalendar(calendar))
        {
            deleteSemesterBtn.setVisibility(View.GONE);
            setValidateButtonVisible(false);
        }
        else
        {
            deleteSemesterBtn.setOnClickListener(new ClickListener(AnalyticsAction.SEMESTER_DELETE_BUTTON)
            {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback)
                {
                    deleteSemester();
                    actionCallback.execute();
                }
            });
        }


    }

    @Override
    public void viewAdded()
    {
        super.viewAdded();

        // The keyboard opens only when the name field is enabled.
        if (formHelper.nameField.isEnabled()) {
            UiUtils.showKeyboard(controller.getMainActivity(), formHelper.nameField);
        }
    }

    @Override
    public Screen getAnalyticsCurrentContext()
    {
        return calendar == null ? Screen.ADD_SEMESTER : Screen.SEMESTER_DETAILS;
    }
}
