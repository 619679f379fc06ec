/*
 * Shows the current user's health pass and closes itself once the pass's validity period runs out.
 * Each time the view is added, refreshUIImpl requests the pass. PassRequestCallback either closes
 * the page when no pass arrives or posts PassDisplayRunnable to the UI thread, which calls
 * bindPass. bindPass starts the per-second countdown through RefreshHandler, fills the views found
 * in initComponents and hides the wait view. initComponents must run before bindPass, since
 * bindPass writes to those fields.
 */
package app.health;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import app.analytics.Screen;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.List;

public class HealthPassPage extends SubPage {
    private View backgroundView;
    private TextView descriptionView;
    private WebImageView iconView;
    private View validityRow;
    private TextView labelView;
    /**
     * Seconds left before the page closes itself; it holds Integer.MAX_VALUE until bindPass sets
     * it from the pass.
     */
    private int remainingSeconds = Integer.MAX_VALUE;
    /**
     * Its target may be cleared, so RefreshHandler checks for null before each tick.
     */
    private final MainActivity.WeakHandler refreshHandler = new RefreshHandler(this);
    private TextView usernameView;
    private TextView identifierView;
    private TextView passNameView;
    private View descriptionRow;
    private TextView validityView;

    public HealthPassPage(MainViewController mainViewController) {
        super(mainViewController);
    }

    // Counts down once per second and closes the page when the pass expires
    private void tickRefreshCountdown() {
        // A killed page stops ticking and schedules nothing further, which ends the chain of
        // delayed messages.
        if (!isKilled()) {
            int i = this.remainingSeconds;
            // At zero the page closes instead of scheduling another tick. For example, with 60
            // seconds set, the ticks see 60 down to 0, and the close happens on the 61st tick,
            // about a minute later.
            if (i <= 0) {
                closeSubPageAsAutomaticAction();
                return;
            }
            this.remainingSeconds = i - 1;
            this.refreshHandler.sendDelayed(1000L);
        }
    }

    private static Drawable createBackground(HealthPass healthPass) {
        return new GradientDrawable(getGradientOrientation(healthPass), getGradientColors(healthPass));
    }

    private String formatValidity(HealthPass healthPass) {
        // A default pass gets no validity text, which makes bindPass hide the validity row, the
        // validity text and the label.
        if (healthPass.is_default) {
            return null;
        }
        // The text is the current time formatted as a date string, not a value taken from the
        // pass.
        return RETimeFormatter.dateToString(this.controller.getMainActivity(), System.currentTimeMillis(), Boolean.FALSE);
    }

    private static int[] getGradientColors(HealthPass healthPass) {
        ColorGradientData colorGradientData = healthPass.color_gradient_data;
        // Unless there are at least two colors, the fixed two-color default pair is used.
        if (colorGradientData == null || colorGradientData.colors.size() < 2) {
            return new int[]{-2302756, -1907998};
        }
        List<String> list = healthPass.color_gradient_data.colors;
        int size = list.size();
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            // Each entry goes through UiUtils.parseColorOr with the first default color as its
            // fallback, and the array keeps one entry per string.
            colors[i] = UiUtils.parseColorOr(list.get(i), -2302756);
        }
        return colors;
    }

    private static GradientDrawable.Orientation getGradientOrientation(HealthPass healthPass) {
        ColorGradientData colorGradientData = healthPass.color_gradient_data;
        // Only the angles 90, 180 and 270 are mapped; null data, 0 or any other angle such as 45
        // gives left-to-right.
        if (colorGradientData != null) {
            int angle = colorGradientData.angle;
            if (angle == 90) {
                return GradientDrawable.Orientation.BOTTOM_TOP;
            }
            if (angle == 180) {
                return GradientDrawable.Orientation.RIGHT_LEFT;
            }
            if (angle == 270) {
                return GradientDrawable.Orientation.TOP_BOTTOM;
            }
        }
        return GradientDrawable.Orientation.LEFT_RIGHT;
    }

    final void bindPass(User user, HealthPass healthPass) {
        // The countdown never starts below 60 seconds: valid_for 30 gives 60, and valid_for 300
        // gives 300.
        this.remainingSeconds = Math.max(60, healthPass.valid_for);
        tickRefreshCountdown();
        UiUtils.setBackground(this.backgroundView, createBackground(healthPass));
        this.iconView.setBitmapUrl(healthPass.icon_url);
        this.labelView.setText(healthPass.label);
        String validityText = formatValidity(healthPass);
        // The validity row, the validity text and the label are shown or hidden together,
        // depending on whether there is validity text.
        if (CommonUtils.isEmpty(validityText)) {
            this.validityRow.setVisibility(8);
            this.validityView.setVisibility(8);
            this.labelView.setVisibility(8);
        } else {
            this.validityRow.setVisibility(0);
            this.validityView.setVisibility(0);
            this.labelView.setVisibility(0);
            this.validityView.setText(validityText);
        }
        this.usernameView.setText(user.username);
        this.identifierView.setText(user.student_identifier);
        this.passNameView.setText(healthPass.name);
        if (CommonUtils.isEmpty(healthPass.description)) {
            this.descriptionRow.setVisibility(8);
        } else {
            this.descriptionRow.setVisibility(0);
            this.descriptionView.setText(healthPass.description);
        }
        setWaitViewVisible(false);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_PASS;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.healthPassPage;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.healthPassTitle;
    }

    @Override
    protected void initComponents(View view) {
        this.backgroundView = view.findViewById(ResourceIds.passBackground);
        this.iconView = (WebImageView) view.findViewById(ResourceIds.passIcon);
        this.validityRow = view.findViewById(ResourceIds.passValidityRow);
        this.labelView = (TextView) view.findViewById(ResourceIds.passLabel);
        this.validityView = (TextView) view.findViewById(ResourceIds.passValidity);
        this.usernameView = (TextView) view.findViewById(ResourceIds.passUsername);
        this.identifierView = (TextView) view.findViewById(ResourceIds.passStudentIdentifier);
        this.passNameView = (TextView) view.findViewById(ResourceIds.passName);
        this.descriptionRow = view.findViewById(ResourceIds.passDescriptionRow);
        this.descriptionView = (TextView) view.findViewById(ResourceIds.passDescription);
    }

    @Override
    protected void refreshUIImpl(Runnable runnable) {
        User user = this.controller.getUserManager().getCurrentUser();
        if (user == null) {
            // With no signed-in user the page closes with 404 instead of sending a request.
            closeSubPageWithHttpErrorCode(404);
        } else {
            // The callback keeps this page and user so the result can be bound later on the UI
            // thread.
            this.controller.getRequestManager().getHealthPass(new PassRequestCallback(this, user));
        }
        // The refresh is over once the request is sent, so the next viewAdded fetches again.
        runnable.run();
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

    private static class RefreshHandler extends MainActivity.WeakHandler {
        RefreshHandler(HealthPassPage healthPassPage) {
            super(healthPassPage);
        }

        @Override
        public void handleMessage(Message message) {
            HealthPassPage healthPassPage = (HealthPassPage) this.target.get();
            // Ticks only while the page is still referenced and not killed; otherwise the message
            // is dropped and the countdown ends.
            if (healthPassPage != null && !healthPassPage.killed) {
                healthPassPage.tickRefreshCountdown();
            }
        }
    }
}
