/*
 * Builds the about page: a hidden spin animation on one view, the version label, and a list of
 * three tappable rows framed by separators. initComponents wires everything once the layout is
 * inflated. The two private factories build the individual steps of the animation. Each row's
 * click handler opens a page or calls the controller, then runs its analytics callback.
 */
package app.settings;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.format.UiUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

/**
 * Displays the version of the application and links to rating, terms of use and licenses.
 */
public class AboutAppPage extends SubPage {

	/**
	 * Package-private, so only code in app.settings can create this page.
	 */
	AboutAppPage(MainViewController controller) {
		super(controller);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.VERSION_INFORMATION;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.aboutAppPage;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820571;
	}
	
	@Override
	public void initComponents(View v) {	
		// Sets up the shared page parts before the page-specific views below are looked up.
		super.initCommonComponents(v);
		
		//easter egg: ten clicks spin the view around its parent
		
		final View spinner = v.findViewById(ResourceIds.aboutAppSpinner);
		
		spinner.setOnClickListener(new View.OnClickListener() {
			// The count lives in this anonymous listener, so it belongs to one binding and starts
			// over whenever initComponents attaches a new listener.
			private int clickCount = 0;

			@Override
			public void onClick(View v) {
				clickCount++;
				
				if (clickCount < 10) {
					return;
				}
				// Resetting here makes every tenth click trigger the spin, not only the first ten.
				clickCount = 0;
				
				// Free room is measured at click time, after layout. Example: a 400 px wide parent
				// and a 100 px spinner give 300, so each horizontal leg below moves 150 px.
				final int totalTranslationX = ((View) spinner.getParent()).getMeasuredWidth() - spinner.getMeasuredWidth();
				// The same vertically, with a 16 dp margin kept off the bottom. At density 2, a
				// 600 px parent and a 100 px spinner give 600 - 100 - 32 = 468, so each vertical
				// leg is 234 px. The cast to int drops any fraction left by the float conversion.
				final int totalTranslationY = (int) (((View) spinner.getParent()).getMeasuredHeight() - spinner.getMeasuredHeight()
						- UiUtils.dpToPx(controller.getActivity(), 16.0f));
				
				final Interpolator accelerateInterpolator = new AccelerateInterpolator(0.5f);
				final Interpolator decelerateInterpolator = new DecelerateInterpolator(0.5f);
				final Interpolator linearInterpolator = new LinearInterpolator();
				
				// Passing false keeps each child's own interpolator instead of sharing one across
				// the whole set.
				final AnimationSet animationSet = new AnimationSet(false);
				// Six back-to-back 500 ms turns cover 0 to 3000 ms. Accelerating the first and
				// decelerating the last makes the spin wind up and wind down.
				animationSet.addAnimation(createRotateAnimation(0, accelerateInterpolator));
				animationSet.addAnimation(createRotateAnimation(500, linearInterpolator));
				animationSet.addAnimation(createRotateAnimation(1000, linearInterpolator));
				animationSet.addAnimation(createRotateAnimation(1500, linearInterpolator));
				animationSet.addAnimation(createRotateAnimation(2000, linearInterpolator));
				animationSet.addAnimation(createRotateAnimation(2500, decelerateInterpolator));
				
				// Four 500 ms legs run from 500 to 2500 ms, inside the spin. The sign pairs (-,+),
				// (+,+), (+,-), (-,-) send the view left-down, right-down, right-up, then left-up,
				// and they add up to zero.
				animationSet.addAnimation(createTranslateAnimation(-totalTranslationX / 2, totalTranslationY / 2, 500, accelerateInterpolator));
				animationSet.addAnimation(createTranslateAnimation(totalTranslationX / 2, totalTranslationY / 2, 1000, linearInterpolator));
				animationSet.addAnimation(createTranslateAnimation(totalTranslationX / 2, -totalTranslationY / 2, 1500, linearInterpolator));
				animationSet.addAnimation(createTranslateAnimation(-totalTranslationX / 2, -totalTranslationY / 2, 2000, decelerateInterpolator));
				
				spinner.startAnimation(animationSet);
			}
		});
		
		final TextView version = (TextView) v.findViewById(ResourceIds.aboutAppVersionText);
		// The version text comes from the white-label config, not from the layout.
		version.setText(WhiteLabelConfig.getVersionName(controller.getActivity()));
		
		final UIBlocksContainer container = (UIBlocksContainer) v.findViewById(ResourceIds.aboutAppBlocksContainer);
		
		// A separator goes before, between and after the rows, so three rows are framed by four
		// separators.
		container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));

		final AnalyticsAction rateAction = AnalyticsAction.RATE_OUR_APP_BUTTON;
		// The title is a format string filled in with the app's label.
		container.addUIBlockItem(controller.getActivity(), (UIBLeftIconRowItem.Params) new UIBLeftIconRowItem.Params(controller.getActivity())
				.setIconImageResId(DrawableIds.rateAppIcon)
				.setIconUseBrandingColor(true)
				.setTitle(controller.getActivity().getString(ResourceIds2.resourceId2131821770, WhiteLabelConfig.getAppLabel(controller.getActivity())))
				.setOnClickListener(new ClickListener(rateAction) {
					@Override
					public void onClickImpl(View v, ActionCallback callback) {
						controller.rateApp();
					
						// The analytics callback runs after the action has been started.
						callback.execute();
					}
				}));
		container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
		container.addUIBlockItem(controller.getActivity(), (UIBLeftIconRowItem.Params) new UIBLeftIconRowItem.Params(controller.getActivity())
		.setIconImageResId(DrawableIds.termsOfUseIcon)
		.setIconUseBrandingColor(true)
		.setTitle(ResourceIds2.resourceId2131822023)
		.setOnClickListener(new ClickListener(rateAction) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				openPage(new TermsOfUsePage(mainView));
			
				callback.execute();
			}
		}));
		container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
		container.addUIBlockItem(controller.getActivity(), (UIBLeftIconRowItem.Params) new UIBLeftIconRowItem.Params(controller.getActivity())
		.setIconImageResId(DrawableIds.licensesIcon)
		.setIconUseBrandingColor(true)
		.setTitle(ResourceIds2.resourceId2131820617)
		.setOnClickListener(new ClickListener(AnalyticsAction.LICENSES_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				openPage(new LicensesPage(mainView));
			
				callback.execute();
			}
		}));
		container.addUIBlockItem(controller.getActivity(), new UIBHorizontalSeparator.Params(controller.getActivity()));
	}
	
	/**
	 * Each turn is one full 0 to 360 degree rotation about the view's own centre, lasting 500 ms
	 * after the given start offset.
	 */
	private Animation createRotateAnimation(final int startOffset, final Interpolator interpolator) {
		final Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);    
		animation.setDuration(500);
		animation.setStartOffset(startOffset);
		animation.setInterpolator(interpolator);
		
		return animation;
	}
	
	/**
	 * Moves by absolute pixels from the current position to the given deltas over 500 ms. Callers
	 * pass half of the free width and height for each leg.
	 */
	private Animation createTranslateAnimation(final int toXDelta, final int toYDelta, final int startOffset, final Interpolator interpolator) {
		final Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toXDelta, 
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, toYDelta);
		animation.setDuration(500);
		animation.setStartOffset(startOffset);
		animation.setInterpolator(interpolator);
		
		return animation;		
	}
}
