/*
 * Drives a header that shrinks between a fixed 64dp minimum and a resource-defined maximum height
 * as a scroll offset changes, resizing a paired content view in step and fading its avatar, title
 * row and margin container. The constructor resolves every child view once. setOffset and
 * setExpandedSides store new inputs and post updateHeader on the header view. updateHeader
 * compares the incoming HeaderState and offset with the last applied ones, sets the title text or
 * image, the bar color and the click listener. It then either collapses everything to the minimum
 * or lays out heights and side margins from the offset.
 */
package app.favorites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.accessibility.AccessibilityHelper;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;

public class CollapsingHeader {
	
	private final MainActivityController host;
	private final float minHeight;
	private final float maxHeight;
	private final float minMargin;
	private final float maxMargin;
	
	private final View headerView;
	private final View contentView;

	private final View titleRowView;
	private final View colorBar;
	private final View avatarView;
	private final TextView titleText;
	private final WebImageView imageView;
	private final View marginView;
	private final View actionView;

	private HeaderState currentState = null;
	/**
	 * offset is boxed so that null can mean no scroll position, in which case updateHeader lays
	 * out the collapsed minimum instead of interpolating. previousOffset holds the offset applied
	 * by the last updateHeader.
	 */
	private Integer offset = 0, previousOffset = 0;
	/**
	 * Per-side limits: a side whose flag is set may grow its margin up to maxMargin, otherwise it
	 * stays at minMargin. Both start true.
	 */
	private boolean leftExpanded = true, rightExpanded = true;

	public CollapsingHeader(MainActivityController host, View headerView, View contentView){
		this.host = host;
		
		FragmentActivity activity = host.getActivity();
		this.minHeight = UiUtils.dpToPx(activity, 64);
		this.maxHeight = activity.getResources().getDimension(DimenIds.collapsing_header_expanded_height);
		
		this.minMargin = UiUtils.dpToPx(activity, 8);
		this.maxMargin = UiUtils.dpToPx(activity, 45);
		
		// The headerView field is the child with the collapsing_header id inside the passed view,
		// while the other children below are looked up on the passed view itself.
		this.headerView = headerView.findViewById(ResourceIds.collapsing_header);
		// With no content view given, a fresh one is inflated with no parent, so it has no layout
		// params until it is attached somewhere; applyHeight skips views without params when not
		// animating.
		this.contentView = (contentView == null)
				? UiUtils.getLayoutInflater2(host.getActivity()).inflate(LayoutIds.collapsing_header_content, null)
				: contentView;

		this.titleRowView = headerView.findViewById(ResourceIds.collapsing_header_title_row);
		this.colorBar = headerView.findViewById(ResourceIds.collapsing_header_color_bar);
		this.avatarView = headerView.findViewById(ResourceIds.collapsing_header_avatar);
		this.titleText = (TextView) headerView.findViewById(ResourceIds.collapsing_header_title);
		this.imageView = (WebImageView) headerView.findViewById(ResourceIds.collapsing_header_image);
		this.marginView = headerView.findViewById(ResourceIds.collapsing_header_margin_container);
		this.actionView = headerView.findViewById(ResourceIds.collapsing_header_action);
	}

	/**
	 * Animated changes go through UiUtils.animateHeight. Otherwise the height is truncated to
	 * whole pixels, e.g. 131.9 becomes 131, and written back through setLayoutParams so a new
	 * layout pass is requested.
	 */
	private static void applyHeight(View v, float h, boolean animate){
		if (animate){
			UiUtils.animateHeight(v, h);
		} else {
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (params == null){
				return;
			}
			params.height = (int) h;
			v.setLayoutParams(params);
		}
	}
	/**
	 * Only views whose params are MarginLayoutParams get margins; any other view, or one with no
	 * params yet, is left as it is.
	 */
	private static void applyMargins(View v, float left, float right){
		ViewGroup.LayoutParams params = v.getLayoutParams();
		if ((params != null) && (params instanceof ViewGroup.MarginLayoutParams)){
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			marginParams.leftMargin = (int) left;
			marginParams.rightMargin = (int) right;
			v.setLayoutParams(params);
		}
	}
	
	/**
	 * HeaderState does not override equals, so updateHeader's equality check is reference
	 * identity: a new instance with the same values is always applied again.
	 */
	static final class HeaderState {
		final String title;
		final String imageUrl;
		final int color;
		final View.OnClickListener clickListener;
		final boolean expanded;
		HeaderState(String title, String imageUrl, int color, View.OnClickListener clickListener, boolean expanded){
			this.title = title;
			this.imageUrl = imageUrl;
			this.color = color;
			this.clickListener = clickListener;
			this.expanded = expanded;
		}
	}

	public void setExpandedSides(boolean leftExpanded, boolean rightExpanded){
		this.leftExpanded = leftExpanded;
		this.rightExpanded = rightExpanded;
		// Nothing is posted before the first updateHeader, since there is no state to replay, but
		// the new sides are kept for later layouts.
		if (currentState != null){
			headerView.post(new Runnable() {
				@Override
				public void run() {
					// Update on the next pass of the UI thread's message loop.
					HeaderState currentState = CollapsingHeader.this.currentState;
					CollapsingHeader.this.updateHeader(currentState);
				}
			});
		}
	}

	public void setOffset(Integer offset){
		this.offset = offset;
		if (currentState != null){
			headerView.post(new Runnable() {
				@Override
				public void run() {
					// Update on the next pass of the UI thread's message loop.
					HeaderState currentState = CollapsingHeader.this.currentState;
					CollapsingHeader.this.updateHeader(currentState);
				}
			});
		}
	}

	void updateHeader(HeaderState newState) {
		// Work is skipped only when the same state instance comes in and the offset is unchanged
		// since the last run; the boxed Integers are compared through CommonUtils.areEqual rather
		// than by reference.
		if (currentState != null && currentState.equals(newState) && CommonUtils.areEqual(previousOffset, offset)){
			return;
		}
		HeaderState oldState = currentState;
		
		// True on the first call, when there is no old state to compare or animate from.
		boolean incompatibleState = (oldState == null || newState == null);
		
        // Exactly one of title text or image is visible. In the text case the image URL is reset
        // to null; otherwise the title becomes the image's content description and the URL is
        // resolved through the menu controller.
        boolean noImage = CommonUtils.isEmpty(newState.imageUrl);
        if (noImage){
            titleText.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            titleText.setText(newState.title);
            imageView.setBitmapUrl(null);
        } else {
        	titleText.setVisibility(View.GONE);
        	imageView.setVisibility(View.VISIBLE);
        	AccessibilityHelper.setContentDescriptionText(imageView, newState.title);
            imageView.setBitmapUrl(host.getMenuController().getImageUrl(newState.imageUrl));
        }

        colorBar.setBackgroundColor(newState.color);

        actionView.setOnClickListener(newState.clickListener);
        
        // In the expanded state both views are animated to minHeight and the avatar, title row and
        // margin container fade to INVISIBLE. This happens only on entry, so further offsets while
        // expanded change no heights.
        if (newState.expanded){
        	boolean wasntExpanded = incompatibleState || !oldState.expanded;
			if (wasntExpanded){
			    UiUtils.setVisibilityFaded(avatarView, View.INVISIBLE);
			    UiUtils.setVisibilityFaded(titleRowView, View.INVISIBLE);
			    UiUtils.setVisibilityFaded(marginView, View.INVISIBLE);
				applyHeight(headerView, minHeight, true);
				applyHeight(contentView, minHeight, true);
			}
		} else {
		    UiUtils.setVisibilityFaded(avatarView, View.VISIBLE);
		    UiUtils.setVisibilityFaded(titleRowView, View.VISIBLE);
		    UiUtils.setVisibilityFaded(marginView, View.VISIBLE);
			float headerHeight, contentHeight, leftMargin, rightMargin;
			// With a null offset both views sit at minHeight, each margin takes its side's limit
			// and the avatar is fully transparent.
			if (offset == null){
				headerHeight = minHeight;
				contentHeight = minHeight;
				leftMargin = leftExpanded ? maxMargin : minMargin;
				rightMargin = rightExpanded ? maxMargin : minMargin;
				avatarView.setAlpha(0.0f);
			} else {
				// Example at 1 px per dp with a 200 px maximum and offset 68: difference 136,
				// delta 0.5, header 132, avatar alpha 0.5, marginSum 8 + 37 × 0.5 = 26.5. A side
				// with its flag set gets min(45, 26.5) = 26.5, one without gets min(8, 26.5) = 8.
				// Content stays at maxHeight.
				headerHeight = Math.max(minHeight, maxHeight - offset);
				contentHeight = maxHeight;
				float difference = maxHeight - minHeight;
				float delta = (float)offset/difference;
				avatarView.setAlpha(1.0f-delta);
				float marginSum = minMargin + (maxMargin-minMargin)*delta;
				// An offset above the height difference pushes delta past 1 and marginSum past
				// maxMargin, but the min against each side's limit keeps margins within range
				// while the header height stops at minHeight.
				leftMargin =  Math.min(leftExpanded ? maxMargin : minMargin, marginSum);
				rightMargin =  Math.min(rightExpanded ? maxMargin : minMargin, marginSum);
			}
			// Heights animate only when leaving the expanded state. Moving between non-expanded
			// layouts, or the first layout, jumps straight to the target so the header tracks the
			// offset directly.
			boolean animate = !incompatibleState && oldState.expanded;
			applyHeight(headerView, headerHeight, animate);
			applyHeight(contentView, contentHeight, animate); 
			applyMargins(marginView, (int) leftMargin, (int) rightMargin);
		}
		
        // Recorded last, so the next call's identity and offset check compares against what was
        // actually applied.
        currentState = newState;
        previousOffset = offset;
	}
}
