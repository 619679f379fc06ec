/*
 * Template for onboarding pages that show an image, a title, an optional description and one
 * button in a shared layout. Subclasses supply the resources and their step. initComponents binds
 * them and wires the button to onNextClicked, which completes the step and advances to the next
 * onboarding page. Subclasses may override the button text, its color or onNextClicked.
 */
package app.onboarding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.view.MainViewController;

import app.analytics.AnalyticsAction;
import app.drawable.TouchFeedbackDrawable;
import app.format.ImageUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;
import com.jalladex.androidutils.view.listeners.ClickListener;

public abstract class OnboardingContentPage extends OnboardingStepPage {
	OnboardingContentPage(MainViewController mainViewController) {
		super(mainViewController);
	}

	@Override
	protected final int getLayoutID() {
		return LayoutIds.ONBOARDING_CONTENT;
	}

	/**
	 * Appends the concrete class's hash code, so subclasses sharing this layout do not all report
	 * the base page's ID.
	 */
	@Override
	public final String getPageUniqueID() {
		return super.getPageUniqueID() + getClass().hashCode();
	}

	@Override
	protected final void initComponents(View mainView) {
		ImageView image = mainView.findViewById(ResourceIds.IMAGE);
		ImageUtils.setImage(controller.getActivity(), image, getImageResId());

		TextView title = mainView.findViewById(ResourceIds.TITLE);
		title.setText(getTitleResId());

		TextView description = mainView.findViewById(ResourceIds.DESCRIPTION);
		Integer descriptionResId = getDescriptionResId();
		// A null id, as on OnboardingCompletePage, hides the text view rather than leaving it
		// empty.
		if (descriptionResId == null) {
			description.setVisibility(View.GONE);
		} else {
			description.setVisibility(View.VISIBLE);
			description.setText(descriptionResId);
		}

		REButton nextButton = mainView.findViewById(ResourceIds.BUTTON);
		nextButton.setText(getButtonTextResId());

		// The fill color applies only when the background is a TouchFeedbackDrawable; any other
		// background keeps its own color.
		Drawable drawable = nextButton.getBackground();
		if (drawable instanceof TouchFeedbackDrawable) {
			((TouchFeedbackDrawable)drawable).setFillColor(getButtonBackgroundColor());
		}
		nextButton.setOnClickListener(new ClickListener(AnalyticsAction.WELCOME_SETUP_NEXT) {
			@Override
			public void onClickImpl(View view, ActionCallback onActionCompleteCallback) {
				onNextClicked(onActionCompleteCallback);
			}
		});
	}

	int getButtonTextResId() {
		return ResourceIds2.NEXT;
	}

	int getButtonBackgroundColor() {
		return ThemeColors.getAccentColor(controller.getActivity());
	}

	abstract int getImageResId();

	abstract int getTitleResId();

	abstract Integer getDescriptionResId();

	/**
	 * The step is recorded before advanceOrClose so the next-step search skips it; false opens the
	 * next page with openPage2.
	 */
	protected void onNextClicked(ActionCallback onActionCompleteCallback) {
		completeStep();
		advanceOrClose(mainView, this, false);
		onActionCompleteCallback.execute();
	}
}
