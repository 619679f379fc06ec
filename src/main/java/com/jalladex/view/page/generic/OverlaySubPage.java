/*
 * Base for pages drawn as a transparent overlay, with a content layout from the subclass placed in
 * a fixed container layout. initComponents, which subclasses cannot override, wires the outside
 * area to close the page, inflates the content and positions it centered or docked at the bottom,
 * with an optional slide-up animation. It then sets up common components and finally hands the
 * content view to initSubComponents. Subclasses choose the layout, animation, height and
 * outside-click behavior through the protected hooks.
 */
package com.jalladex.view.page.generic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.analytics.AnalyticsAction;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public abstract class OverlaySubPage extends SubPage {

	protected enum AnimationPolicy {
		NONE,
		SLIDE_FROM_BOTTOM
	}
	
	protected OverlaySubPage(MainViewController controller) {
		super(controller);
	}
	
	protected abstract void initSubComponents(View parentView);
	protected abstract int getSubLayoutID();
	
	protected AnimationPolicy getSubViewAnimationPolicy() {
		return AnimationPolicy.NONE;
	}
	
	protected boolean isFullHeightContent() {
		return false;
	}
	
	@Override
	protected final int getLayoutID() {
		return LayoutIds.overlay_sub_page;
	}
	
	@Override
	protected final void initComponents(View parentView) {
		//set the top overlay view
		View containerLayout = parentView.findViewById(ResourceIds.overlay_container);
		
		// Taps on the surrounding area close the page only when the hook allows it; otherwise the
		// area is still made clickable but has no close action.
		if (canClickOutSideToClose()) {
			containerLayout.setOnClickListener(new ClickListener(AnalyticsAction.CLICK_OUTSIDE_TO_CLOSE) {
				@Override
				public void onClickImpl(View v, ActionCallback actionCallback) {
					closeSubPage();
					actionCallback.execute();
				}
			});
		} else {
			UiUtils.makeClickable(containerLayout);
		}

		boolean slideFromBottom = getSubViewAnimationPolicy() == AnimationPolicy.SLIDE_FROM_BOTTOM;
		
		Animation inAnimation = null;
		if (slideFromBottom) {
			// Initialize the animation
			Animation animate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
			);
			// The content starts one full own height below its final place (Y goes from 1.0 to 0.0
			// of itself) and moves up over 300 ms.
			animate.setDuration(300);

			inAnimation = animate;
		}

		// set the inflater view
		View inflaterView = controller.getActivity().getLayoutInflater().inflate(getSubLayoutID(), null);
		// The content was inflated with no parent, so the layout params of its XML root are
		// dropped, and the params built here decide its size and place. Full-height content fills
		// the height and wraps its width.
		if (isFullHeightContent()) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Pinned to the bottom center when sliding, otherwise centered.
			layoutParams.gravity = slideFromBottom ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM : Gravity.CENTER;
			((ViewGroup) view).addView(inflaterView, layoutParams);
		} else {
			LinearLayout centerLayout = new LinearLayout(view.getContext());
			centerLayout.setOrientation(LinearLayout.VERTICAL);

			// Without sliding, equal-weight spacers above and below the content split the leftover
			// height and so center it vertically; when sliding there are no spacers.
			if (!slideFromBottom)
				centerLayout.addView(new View(view.getContext()), createWeightParams());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			centerLayout.addView(inflaterView, layoutParams);

			if (!slideFromBottom)
				centerLayout.addView(new View(view.getContext()), createWeightParams());

			// Sliding content gets a column of wrapped height docked at the bottom; otherwise the
			// column fills the overlay.
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, slideFromBottom ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT);
			param.gravity = slideFromBottom ? Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM : Gravity.CENTER;

			((ViewGroup) view).addView(centerLayout, param);
		}

		if(inAnimation != null) {
			inflaterView.startAnimation(inAnimation);
		}


		// Clickable content consumes its own taps, so taps inside it never reach the container
		// listener and close the page.
		UiUtils.makeClickable(inflaterView);
		
		// Common components are set up on the whole page view before the subclass initializes its
		// content.
		initCommonComponents(view);

		//let the subview init itself
		initSubComponents(inflaterView);
	}

	protected boolean canClickOutSideToClose() {
		return true;
	}

	private LinearLayout.LayoutParams createWeightParams() {
		// Zero height with weight 1 gives each spacer an equal share of the space left over after
		// the content.
		LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		linearLayoutParams1.weight = 1;
		return linearLayoutParams1;
	}
	
	@Override
	public final int getInAnimation() {
		return 4;
	}
	@Override
	public final int getOutAnimation() {
		return 4;
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}
	
	@Override
	public boolean canBeClosedWithBackButton() {
		return true;
	}
	
	
	
}
