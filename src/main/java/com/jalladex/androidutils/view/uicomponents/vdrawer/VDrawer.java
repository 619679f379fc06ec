/*
 * Hosts a bottom drawer that rests docked at a given height and can be dragged open, or set open,
 * to its expanded height. Children are not moved in layout; instead, draw shifts the canvas down
 * by a base offset from getCurrentYOffset, minus the live drawYOffset. dispatchTouchEvent shifts
 * incoming y values by the same base, so children get matching coordinates. Drags update
 * drawYOffset. On release, setDrawerOpen rebases the offset, lets offsetAnimator ease it back to
 * zero, and then notifies listeners: onResume on open, onPause on close. setContent swaps the list
 * content, with an optional transition.
 */
package com.jalladex.androidutils.view.uicomponents.vdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.LifecycleListener;
import app.resources2.LayoutIds;
import app.format.StyleableAttrs;
import app.format.UiUtils;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

import java.util.ArrayList;
import java.util.List;

public class VDrawer extends FrameLayout {

	private View headerView;
	private REAListView listView;
	private View topSeparatorLine;
	/**
	 * Visible height of the drawer when closed, in pixels. It comes from the vdrawerDockedHeight
	 * attribute or from setDockedHeight, and is 0 otherwise.
	 */
	float dockedHeight = 0.0f;
	private ValueAnimator offsetAnimator;
	private LinearLayout contentLayout;
	private FrameLayout contentContainer;
	private DrawerListeners drawerListeners;

	/**
	 * Vertical travel needed before a move toward the other state starts a drag: 16dp converted to
	 * pixels.
	 */
	private float dragThreshold;
	/**
	 * The y of the ACTION_DOWN that may start a drag. It is null when no such down was recorded,
	 * for example when the gesture went straight to a scrolled list.
	 */
	private Float touchDownY = null;
	/**
	 * Holds up to the three most recent y values seen during a drag. On release they are read and
	 * emptied to pick the next state.
	 */
	private List touchYSamples = new ArrayList<Float>(3);
	/**
	 * Extra upward shift on top of the base offset. A positive value moves the drawer up and a
	 * negative one moves it down; the value is 0 whenever the drawer rests.
	 */
	private float drawYOffset = 0.0f;
	/**
	 * True while offsetAnimator runs; touch dispatch and interception are refused during that
	 * time.
	 */
	private boolean animating = false;
	private boolean dragging = false;
	private boolean drawerOpen = false;
	private ExpandedLimit expandedLimit = ExpandedLimit.EXPANDED_LIMIT_FULL;

	public enum AnimationType {
		ANIMATION_NONE,
		ANIMATION_FADE,
		ANIMATION_SLIDE_LEFT,
		ANIMATION_SLIDE_RIGHT
	}

	public enum ExpandedLimit {
		EXPANDED_LIMIT_FULL,  		  // set vdrawer height to full screen
		EXPANDED_LIMIT_WRAP_CONTENT   // set vdrawer height to the height of the content view and listview.
	}

	public void addDrawerListener(final LifecycleListener listener) {
		drawerListeners.addObserver(listener);
	}

	public boolean isOpen() {
		return drawerOpen;
	}

	/**
	 * Posts the scroll so it runs after any pending layout. It does nothing before setContent has
	 * created a list.
	 */
	public void scrollListToTop() {
		if(listView == null) return;
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.smoothScrollToPositionFromTop(0, 0);
			}
		});
	}

	/**
	 * Builds a new list and layout around adapter and the optional topView, and adds them to
	 * contentContainer on top of the previous layout. The previous layout is removed when the
	 * enter animation ends, or at once for ANIMATION_NONE. expandedLimit is stored first because
	 * getExpandedHeight reads it.
	 */
	public void setContent(@Nullable View topView, ListAdapter adapter, final ExpandedLimit expandedLimit, final AnimationType animation) {
		this.expandedLimit = expandedLimit;
		final LinearLayout content_old = contentLayout;
		
		if (listView != null) {
			// Hides the scroll bar of the outgoing list, which may still be visible during its
			// exit animation.
			listView.setVerticalScrollBarEnabled(false);
		}
		
		listView = new REAListView(getContext());
		listView.hideKeyboardOnScroll(this);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);

		if(content_old != null) {
			// Stops any transition still running on the previous layout before the new one starts.
			content_old.clearAnimation();
		}


		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		if(topView != null){
			// A view can have only one parent, so topView is first detached from any earlier
			// layout.
			if(topView.getParent() != null) ((ViewGroup)topView.getParent()).removeView(topView);
			contentLayout.addView(topView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		int listviewheight = LayoutParams.WRAP_CONTENT;
		// In full mode the list and its container fill the drawer. In wrap mode they size to their
		// content, which getExpandedHeight then measures.
		if (expandedLimit ==  ExpandedLimit.EXPANDED_LIMIT_FULL) {

			listviewheight = LayoutParams.MATCH_PARENT;

		}

		contentLayout.addView(listView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listviewheight));

		contentContainer.addView(contentLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, listviewheight));
		Animation exitAnimation = null;
		Animation enterAnimation = null;
		final Runnable removeLayout = new Runnable() {
			@Override
			public void run() {
				if(content_old == null) return;
				content_old.removeAllViews();
				contentContainer.removeView(content_old);
			}
		};

		if(animation == AnimationType.ANIMATION_FADE){
			exitAnimation = new AlphaAnimation(1, 0);
			enterAnimation = new AlphaAnimation(0, 1);
		} else if(animation == AnimationType.ANIMATION_SLIDE_LEFT){
			// The slide distance is the measured width, so a drawer that has not been measured yet
			// slides by 0.
			int width = getMeasuredWidth();
			exitAnimation = new TranslateAnimation(0, -width, 0, 0);
			enterAnimation = new TranslateAnimation(width, 0, 0, 0);
		} else if(animation == AnimationType.ANIMATION_SLIDE_RIGHT){
			int width = getMeasuredWidth();
			exitAnimation = new TranslateAnimation(0, width, 0, 0);
			enterAnimation = new TranslateAnimation(-width, 0, 0, 0);
		}

		if(enterAnimation == null){
			// With no animation, the old layout is removed at once.
			removeLayout.run();
		} else {
			enterAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(final Animation animation) {
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {
				}

				@Override
				public void onAnimationEnd(final Animation animation) {
					removeLayout.run();
				}
			});
			enterAnimation.setDuration(300);
			contentLayout.startAnimation(enterAnimation);	
		}


		// Both animations run for 300 ms side by side. Only the end of the enter animation removes
		// the old layout.
		if(exitAnimation != null && content_old != null) {
			exitAnimation.setDuration(300);
			content_old.startAnimation(exitAnimation);
		}
	}

	public void setContent(final ListAdapter adapter, final ExpandedLimit expandedLimit, final AnimationType animation) {
		setContent(null, adapter, expandedLimit, animation);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Nothing is intercepted while animating, or for points above the drawer's top, which have
		// a negative y after dispatchTouchEvent shifted them.
		if(animating) {
			return false;
		}

		if(ev.getY() < 0) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	public void setDockedHeight(final float h) {
		dockedHeight = h;
		postInvalidate();
	}

	public void setDrawerOpen(final boolean open) {
		setDrawerOpen(open, true);
	}
	
	public void setTopSeparatorLineVisible(boolean visible) {
		topSeparatorLine.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * On a state change the base offset jumps by lowest, so drawYOffset moves by the same amount
	 * to keep the drawer where it is drawn; the animator then eases it to 0. Example: height 1000,
	 * full limit, docked 200, closed and dragged up 300 (offset 300, top at 500). Opening gives
	 * base 0 and offset 300 - 800 = -500, so the top stays at 500 and then slides to 0.
	 */
	public void setDrawerOpen(final boolean open, final boolean animate) {
		float lowest = getExpandedHeight() - dockedHeight;
		Boolean stateChanged = null;

		if(drawerOpen != open) {
			drawerOpen = open;
			stateChanged = open;
			if(open) {
				drawYOffset = drawYOffset - lowest;
			} else {
				drawYOffset = drawYOffset + lowest;
				// Closing also returns the list to its first row.
				scrollListToTop();
			}
		}

		if(animate) {
			if(animating) {
				offsetAnimator.cancel();
			}
			// cancel runs the animator's end listener, which clears animating, so the flag is set
			// again afterwards.
			animating = true;
			offsetAnimator.setFloatValues(drawYOffset, 0f);
			offsetAnimator.start();
		} else {
			if(animating) {
				offsetAnimator.cancel();
			}
			// Without animation, the drawer snaps to the rest position for its current state.
			drawYOffset = 0f;
		}

		invalidate();
		// Listeners hear only real state changes, and only after the redraw is requested.
		if (stateChanged != null) {
			if (stateChanged) drawerListeners.onResume();
			else drawerListeners.onPause();
		}
	}

	//---------------------------------------------
	//----------------Constructor------------------
	//---------------------------------------------

	public VDrawer(@NonNull final Context context) {
		super(context);
		initialize(null);
	}

	public VDrawer(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initialize(attrs);
	}

	public VDrawer(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(attrs);
	}

	//---------------------------------------------
	//----------------Private Methods--------------
	//---------------------------------------------

	private ValueAnimator createOffsetAnimator() {
		// On each frame the animator writes its value into drawYOffset and redraws; when it ends
		// it clears animating. setDrawerOpen sets the float range before each start.
		ValueAnimator animator = new ValueAnimator();
		animator.setDuration(200);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				drawYOffset = (float) animation.getAnimatedValue();
				postInvalidate();
			}
		});

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				animating = false;
				UiUtils.releaseDrawables(contentLayout);
				postInvalidate();
			}
		});
		animator.setRepeatCount(0);
		return animator;
	}

	/**
	 * Returns the y offset of the drawer.
	 */
	private int getCurrentYOffset() {
		int baseYOffset;
		// Top of the drawer in this view's coordinates: the view height minus the expanded height
		// when open, or minus dockedHeight when closed.
		if (drawerOpen) baseYOffset = getMeasuredHeight() - getExpandedHeight();
		else baseYOffset = (int) (getMeasuredHeight() - dockedHeight);
		return baseYOffset;
	}

	/**
	 * Returns the height of the drawer when expanded
	 */
	private int getExpandedHeight() {
		int expandedHeight;
		// Wrap mode uses the content height plus the header height, but never less than
		// dockedHeight. With docked 200 and header 50, content 300 gives 350, while content 100
		// gives 200.
		if (expandedLimit == ExpandedLimit.EXPANDED_LIMIT_FULL || contentLayout == null) expandedHeight = getMeasuredHeight();
		else expandedHeight = (int) Math.max(dockedHeight, contentLayout.getMeasuredHeight() + headerView.getMeasuredHeight());
		return expandedHeight;
	}

	private void initialize(final AttributeSet attrs) {
		drawerListeners = new DrawerListeners();
		offsetAnimator = createOffsetAnimator();
		// Keeps all pointers of one gesture on a single child.
		setMotionEventSplittingEnabled(false);
		// A ViewGroup skips draw by default; clearing that flag lets the overridden draw apply its
		// translation.
		setWillNotDraw(false);
		dragThreshold = UiUtils.dpToPx(getContext(), 16.0f);

		final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.vdrawer, 0, 0);
		try {
			dockedHeight = styledAttributes.getDimension(StyleableAttrs.vdrawerDockedHeight, dockedHeight);
		} finally {
			// Recycling in finally releases the TypedArray even if reading it fails.
			styledAttributes.recycle();
		}

		UiUtils.getLayoutInflater2(getContext()).inflate(LayoutIds.vdrawer, this);
		headerView = findViewById(ResourceIds.vdrawerHeader);
		UiUtils.makeClickable(headerView);
		topSeparatorLine = findViewById(ResourceIds.vdrawerTopSeparator);
		contentContainer = (FrameLayout) findViewById(ResourceIds.vdrawerContent);
	}

	private void setDrawYOffsetWithSanityCheck(final float y) {
		int upper = 0;
		int lower = 0;
		// An open drawer may only move down, as far as the docked position; a closed drawer may
		// only move up, as far as the expanded position. With expanded 1000 and docked 200, the
		// range is [0, 800] when closed and [-800, 0] when open.
		if (drawerOpen) {
			lower = (int) (dockedHeight - getExpandedHeight());
		} else {
			upper = (int) (getExpandedHeight() - dockedHeight);
		}

		if(y > upper) {
			drawYOffset = upper;
		} else if(y < lower) {
			drawYOffset = lower;
		} else {
			drawYOffset = y;
		}
	}

	//---------------------------------------------
	//----------------Override Methods-------------
	//---------------------------------------------

	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		if(animating) {
			// All touches are dropped during the offset animation.
			return false;
		}
		int baseYOffset = getCurrentYOffset();

		if( event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownY = null;
			// A press above the drawer's top is not taken, which leaves the gesture for views
			// beneath.
			if(event.getY() < baseYOffset) {
				return false;
			}
		}

		if(dragging) {     // dragging the drawer

			// A drag needs the recorded down position; without it, the event is dropped.
			if(null == touchDownY) {
				return false;
			}

			final float currentY = event.getY();
			// The offset follows the finger: moving up by d gives an offset of d, kept within the
			// allowed range.
			setDrawYOffsetWithSanityCheck(touchDownY - currentY);
			if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				dragging = false;
				touchDownY = null;
				boolean nextState = drawerOpen;

				// Fewer than two samples give no direction, so release simply toggles the state.
				if(touchYSamples.size() < 2) {
					nextState = !drawerOpen;
					touchYSamples.clear();
				} else {
					// Sums the first sample minus each later one. Since y grows downward, a
					// positive sum means the finger went up: samples 500, 480 and 470 give 20 + 30
					// = 50, which opens a closed drawer.
					float direction = 0;
					float currentPos = (Float) touchYSamples.remove(0);
					while(!touchYSamples.isEmpty()) {
						float value = (Float) touchYSamples.remove(0);
						direction += (currentPos - value);
					}

					// The state changes only when the finger moved toward the other state;
					// otherwise the drawer returns to its current one.
					if(drawerOpen && direction < 0) {
						nextState = false;
					}
					if(!drawerOpen && direction > 0) {
						nextState = true;
					}
				}

				setDrawerOpen(nextState);
				invalidate();
			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				// Keeps only the three latest samples.
				if(touchYSamples.size() >= 3) {
					touchYSamples.remove(0);
				}
				touchYSamples.add(event.getY());
				invalidate();
			}
			// Drag events are never passed on to children.
			return false;
		} else {

			// When the drawer is open and the list is scrolled away from its top, touches below
			// the header go to the list. touchDownY stays null on this path, so such a gesture can
			// never turn into a drag.
			if(drawerOpen && null != listView
					&&
					(
							listView.getFirstVisiblePosition() != 0
							||
							null == listView.getChildAt(0)
							||
							listView.getChildAt(0).getTop() != 0
							)
					) {
				int headerHeight = baseYOffset + headerView.getMeasuredHeight();
				if(event.getY() >= headerHeight) {
					if(null == touchDownY || touchDownY >= headerHeight) {
						// scroll content
						event.setLocation(event.getX(), event.getY() - baseYOffset);
						return super.dispatchTouchEvent(event);

					}

				}
			}


			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				touchDownY = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				touchDownY = null;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if(null != touchDownY) {
					float currentY = event.getY();
					float diff = touchDownY - currentY;
					// Only movement toward the other state counts here: up when closed, down when
					// open. Such movement is withheld from children and becomes a drag once it
					// passes dragThreshold.
					if((diff > 0 && !drawerOpen) || (diff < 0 && drawerOpen)) {
						if(Math.abs(diff) > dragThreshold) {
							setDrawYOffsetWithSanityCheck(diff);
							dragging = true;
							UiUtils.releaseDrawables(contentLayout);
							contentLayout.postInvalidate();
						}
						return false;
					}
				}
			}
			// Children are laid out from the top but drawn shifted by the base offset, so y is
			// shifted by the same amount before they see it.
			event.setLocation(event.getX(), event.getY() - baseYOffset);
			return super.dispatchTouchEvent(event);

		}
	}

	@Override
	public void draw(final Canvas canvas) {
		int y = getCurrentYOffset();
		canvas.save();
		// Moves everything down to the base offset, less any live drag or animation offset.
		canvas.translate(0, y - drawYOffset);
		super.draw(canvas);
		canvas.restore();
	}

}
