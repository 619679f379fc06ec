/*
 * Binds a WallComment to a comment block on a social group wall, shown either in full with a
 * status line, a sub comment counter and a reply action, or in a compact summary form. The static
 * factory picks a raw-text or HTML Params subclass from the comment and fills its flags. initView
 * looks up every child view once, so it must run before applyParams, which reads those fields to
 * set visibility, colors, texts and listeners after the superclass has applied its own part.
 * Subclasses render the body through setBodyTextFromSGC. The lastAlpha field persists between
 * applyParams calls, so dimming is pushed to the views only when it changes.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.ViewWithRotatableFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.utils.RETimeFormatter;

import app.json.CommonUtils;

import app.drawable.CircleDrawable;

import app.format.ImageUtils;
import app.format.UiUtils;

import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.PluralIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.theme.ThemeColors;

public abstract class AbstractUIBSocialGroupComment<T extends AbstractUIBSocialGroupComment.Params> extends AbstractUIBSocialPost<T> {

	/**
	 * Alpha used for the block's views while the comment is grayed out or syncing, so a disabled
	 * comment shows at half opacity.
	 */
	private final static float DISABLED_VIEWS_ALPHA = 0.5f;

	/**
	 * Alpha last pushed to the views. It starts at 1, so if the first params are not disabled,
	 * applyParams leaves every view's alpha untouched.
	 */
	private float lastAlpha = 1;

	/**
	 * Pair of side line views shown only for sub comments: one tinted with a faded theme color,
	 * the other with the solid theme color.
	 */
	private View sideLineViewTransparent;
	private View sideLineViewSolid;

	private TextView userNameAbrevTextView;
	private TextView userNameFullTextView;
	private TextView statusTextView;
	private ViewWithRotatableFlatScaledBackground statusIconView;
	private View bodyContainer;

	private TextView footerAddedTimeTextView;
	private View commentsCountContainer;
	private TextView commentsCounterTextView;
	private ViewWithRotatableFlatScaledBackground countIconView;

	private View replyContainer;
	private ViewWithFlatScaledBackground replyIconView;

	private View bottomSpacer;

	/**
	 * Chooses the Params subclass from the comment's HTML text and copies the display flags onto
	 * it. Sub comments also get the side line, which sets them apart from top-level comments.
	 */
	public static Params createViewParamsFromSocialGroupComment(@NonNull Context context, boolean forSummaryView, @NonNull WallComment socialGroupComment,
			boolean syncOfPostInProgress, boolean justPosted) {
		Params params;
		// An empty HTML text selects the raw-text block, and any other value selects the HTML
		// block.
		if (CommonUtils.isEmpty(socialGroupComment.getCommentHtmlText())) {
			params = new UIBSocialGroupCommentRaw.Params(context, socialGroupComment);
		} else {
			params = new UIBSocialGroupCommentHTML.Params(context, socialGroupComment);
		}

		if (socialGroupComment instanceof SocialGroupSubComment) {
			params.setSideLineVisible(true);
		}
		params.setSummaryViewMode(forSummaryView);
		params.setSyncing(syncOfPostInProgress);
		params.setJustPosted(justPosted);
		return params;
	}

	AbstractUIBSocialGroupComment(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void initView(@NonNull View view) {

		sideLineViewTransparent = view.findViewById(ResourceIds.wall_comment_side_line_transparent);
		sideLineViewSolid = view.findViewById(ResourceIds.wall_comment_side_line_solid);

		// Hidden until applyParams decides from sideLineVisible whether to show them.
		sideLineViewTransparent.setVisibility(View.GONE);
		sideLineViewSolid.setVisibility(View.GONE);

		userNameAbrevTextView = view.findViewById(ResourceIds.wall_comment_user_name_abrev_text_view);
		userNameFullTextView = view.findViewById(ResourceIds.wall_comment_user_name_full_text_view);
		statusTextView = view.findViewById(ResourceIds.wall_comment_status_text_view);
		statusIconView = view.findViewById(ResourceIds.wall_comment_status_icon_view);
		bodyContainer = view.findViewById(ResourceIds.wall_comment_body_container);

		footerAddedTimeTextView = view.findViewById(ResourceIds.wall_comment_footer_added_time_text_view);
		commentsCountContainer = view.findViewById(ResourceIds.wall_comment_comments_count_container);
		commentsCounterTextView = view.findViewById(ResourceIds.wall_comment_comments_count_text_view);
		countIconView = view.findViewById(ResourceIds.wall_comment_comments_count_icon_view);

		replyContainer = view.findViewById(ResourceIds.wall_comment_reply_container);
		replyIconView = view.findViewById(ResourceIds.wall_comment_reply_icon_view);

		bottomSpacer = view.findViewById(ResourceIds.wall_comment_bottom_spacer);
		// The spacer is shown only when a comment has a negative sub comment count, in full mode.
		bottomSpacer.setVisibility(View.GONE);
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// Routes a block-level click listener to the comment counter area only. When the sub
		// comment count is positive, applyParams sets its own listener on the same container,
		// which replaces this one.
		commentsCountContainer.setOnClickListener(l);
	}

	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);

		// Both grayed-out and syncing comments are treated as disabled: for example, a syncing
		// comment gets alpha 0.5 and a disabled reply container.
		boolean shouldBeDisabled = params.isGrayedOut || params.isSyncing;
		float alpha = shouldBeDisabled ? DISABLED_VIEWS_ALPHA : 1f;

		int themeColor = ThemeColors.getThemeColor(context);
		if (params.sideLineVisible) {
			sideLineViewTransparent.setVisibility(View.VISIBLE);
			sideLineViewSolid.setVisibility(View.VISIBLE);

			// The faded line uses the theme color at 0.2 alpha, while the solid line uses it
			// unchanged.
			sideLineViewTransparent.setBackgroundColor(UiUtils.setColorAlpha(themeColor, 0.2f));
			sideLineViewSolid.setBackgroundColor(themeColor);
		} else {
			sideLineViewTransparent.setVisibility(View.GONE);
			sideLineViewSolid.setVisibility(View.GONE);
		}

		WallComment feedPostComment = params.feedPostComment;

		String szUserName = feedPostComment.getAuthorDisplayName();
		UiUtils.setBackground(userNameAbrevTextView, new CircleDrawable(UiUtils.pickColor(context, szUserName)));
		// The avatar letter is the first character of the trimmed name, so "  Ana" gives "A". A
		// null or blank name gives an empty letter, and the circle color is still picked from the
		// name.
		userNameAbrevTextView.setText(!CommonUtils.isBlank(szUserName) ? "" + szUserName.trim().charAt(0) : "");
		userNameFullTextView.setText(szUserName);

		// Status line precedence: syncing beats just posted, which beats the relative added time.
		if (params.isSyncing) {
			// Kept fully opaque even though syncing makes alpha 0.5, so the syncing label stays
			// readable while the rest of the comment is dimmed.
			statusTextView.setAlpha(1f);
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setText(ResourceIds2.syncing_ellipsis);

			statusIconView.setAllPaintColors(themeColor);
			ImageUtils.setImage(context, statusIconView, DrawableIds.ic_cached_black_24dp);
			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(true);
		} else if (params.isJustPosted) {
			statusTextView.setAlpha(alpha);
			statusTextView.setVisibility(View.VISIBLE);
			statusTextView.setText(ResourceIds2.posted_just_now);

			statusIconView.setAllPaintColors(Color.TRANSPARENT);
			ImageUtils.setImage(context, statusIconView, DrawableIds.ic_check_black_24dp);
			statusIconView.setVisibility(View.VISIBLE);
			statusIconView.setRotateAnimationOn(false);
		} else {
			statusIconView.setVisibility(View.GONE);
			// Clearing the image as well as hiding the icon drops the cached or check icon left by
			// an earlier status.
			statusIconView.setImageBitmap(null);

			// In summary mode the time moves to the footer instead, so the status line is hidden
			// entirely.
			if (params.summaryViewMode) {
				statusTextView.setVisibility(View.GONE);// not shown in the comment section summary
			} else {
				statusTextView.setAlpha(alpha);
				statusTextView.setVisibility(View.VISIBLE);
				statusTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			}
		}

		setBodyTextFromSGC(feedPostComment);

		// Summary mode shows only the footer time and hides the counter, the count icon, the reply
		// action and the spacer.
		if (params.summaryViewMode) {
			footerAddedTimeTextView.setVisibility(View.VISIBLE);
			footerAddedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(feedPostComment.getAddedTimeEpochSeconds())));
			commentsCountContainer.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
			replyContainer.setVisibility(View.GONE);
			bottomSpacer.setVisibility(View.GONE);
		} else {
			footerAddedTimeTextView.setVisibility(View.GONE);

			// A negative count hides the whole sub comment area and shows the spacer in its place.
			// Zero and positive counts both keep the counter container visible.
			if (feedPostComment.getSubCommentsCount() < 0) {// in this case we hide the whole children comments area
				commentsCountContainer.setVisibility(View.GONE);
				replyContainer.setVisibility(View.GONE);
				bottomSpacer.setVisibility(View.VISIBLE);
			} else {
				commentsCountContainer.setVisibility(View.VISIBLE);
				bottomSpacer.setVisibility(View.GONE);

				int viewColor;
				// With zero sub comments the container is disabled, the number is hidden and the
				// icon takes the disabled text color. The down arrow is still drawn.
				if (feedPostComment.getSubCommentsCount() == 0) {
					commentsCountContainer.setEnabled(false);
					commentsCounterTextView.setVisibility(View.GONE);
					viewColor = UiUtils.getColor(context, ColorIds.disabled_text_color);
				} else {
					viewColor = themeColor;
					commentsCountContainer.setEnabled(!shouldBeDisabled);
					// While children are being fetched, the container is disabled and its listener
					// removed, so taps do nothing until the fetch flag is cleared.
					if (params.isFetchingChildren) {
						commentsCountContainer.setEnabled(false);
						commentsCountContainer.setOnClickListener(null);
					} else {
						commentsCountContainer.setEnabled(!shouldBeDisabled);
						commentsCountContainer.setOnClickListener(params.onCommentsClickAction);
					}
					commentsCounterTextView.setVisibility(View.VISIBLE);
					// The number takes the theme color while the children are expanded and the
					// gray text color while they are collapsed.
					commentsCounterTextView.setTextColor(params.isDisplayingChildren ? viewColor : UiUtils.getColor(context, ColorIds.gray_text_color));
					// The count serves both as the plural selector and as the value formatted into
					// the string.
					commentsCounterTextView.setText(context.getResources().getQuantityString(PluralIds.comments_number, feedPostComment.getSubCommentsCount(), feedPostComment.getSubCommentsCount()));
				}

				// Icon choice: a rotating cached icon while fetching, an up arrow when the
				// children are shown, and a down arrow otherwise.
				if (params.isFetchingChildren) {
					ImageUtils.setImage(context, countIconView, DrawableIds.ic_cached_black_24dp);
					countIconView.setRotateAnimationOn(true);
				} else if (params.isDisplayingChildren) {
					countIconView.setRotateAnimationOn(false);
					ImageUtils.setImage(context, countIconView, DrawableIds.ic_arrow_drop_up_black_24dp);
				} else {
					countIconView.setRotateAnimationOn(false);
					ImageUtils.setImage(context, countIconView, DrawableIds.ic_arrow_drop_down_black_24dp);
				}
				countIconView.setVisibility(View.VISIBLE);
				countIconView.setAllPaintColors(viewColor);

				replyIconView.setAllPaintColors(themeColor);
				// The reply action is shown only when a reply listener was provided.
				if (params.onReplyClickAction == null) {
					replyContainer.setVisibility(View.GONE);
				} else {
					replyContainer.setVisibility(View.VISIBLE);
					replyContainer.setOnClickListener(params.onReplyClickAction);
				}

			}
		}

		// Applied in every mode, including when the reply container is hidden.
		replyContainer.setEnabled(!shouldBeDisabled);

		// The alpha is pushed to the views only when it differs from the previous call. The status
		// text is left out here because each status branch sets its alpha itself.
		if (lastAlpha != alpha) {
			lastAlpha = alpha;

			sideLineViewTransparent.setAlpha(alpha);
			sideLineViewSolid.setAlpha(alpha);
			userNameAbrevTextView.setAlpha(alpha);
			userNameFullTextView.setAlpha(alpha);
			bodyContainer.setAlpha(alpha);

			footerAddedTimeTextView.setAlpha(alpha);
			commentsCountContainer.setAlpha(alpha);
			replyContainer.setAlpha(alpha);
			replyIconView.setAlpha(alpha);
			commentsCounterTextView.setAlpha(alpha);
			countIconView.setAlpha(alpha);
			bottomSpacer.setAlpha(alpha);
		}
	}

	/**
	 * Fills the body area from the comment. The raw or HTML subclass decides how the text is
	 * rendered.
	 */
	protected abstract void setBodyTextFromSGC(@NonNull WallComment socialGroupComment);

	/**
	 * Display state for one comment. The flags default to false and the listeners to null, and
	 * each setter returns this so calls can be chained.
	 */
	public static abstract class Params<T extends AbstractUIBSocialGroupComment> extends AbstractUIBSocialPost.Params<T> {
		@NonNull
		public final WallComment feedPostComment;

		boolean sideLineVisible = false;
		boolean isSyncing;
		boolean isJustPosted;
		boolean isDisplayingChildren;
		boolean isFetchingChildren;
		boolean isGrayedOut;

		/**
		 * Listener for the sub comment counter. It is attached only when the count is positive and
		 * children are not being fetched.
		 */
		@Nullable
		ClickListener onCommentsClickAction;
		@Nullable
		ClickListener onReplyClickAction;

		/**
		 * The comment is fixed for the lifetime of these params, while the flags can be changed
		 * through the setters before each apply.
		 */
		public Params(@NonNull Context context, @NonNull WallComment feedPostComment) {
			super(context);
			this.feedPostComment = feedPostComment;
		}

		public Params<T> setSideLineVisible(boolean sideLineVisible) {
			this.sideLineVisible = sideLineVisible;
			return this;
		}

		public Params<T> setSyncing(boolean syncing) {
			this.isSyncing = syncing;
			return this;
		}

		public Params<T> setJustPosted(boolean justPosted) {
			this.isJustPosted = justPosted;
			return this;
		}

		public Params<T> setDisplayingChildren(boolean displayingChildren) {
			this.isDisplayingChildren = displayingChildren;
			return this;
		}

		public Params<T> setFetchingChildren(boolean fetchingChildren) {
			this.isFetchingChildren = fetchingChildren;
			return this;
		}

		public Params<T> setOnCommentsClickAction(@Nullable ClickListener onCommentsClickAction) {
			this.onCommentsClickAction = onCommentsClickAction;
			return this;
		}

		public Params<T> setOnReplyClickAction(@Nullable ClickListener onReplyClickAction) {
			this.onReplyClickAction = onReplyClickAction;
			return this;
		}

		public Params<T> setGrayedOut(boolean grayedOut) {
			isGrayedOut = grayedOut;
			return this;
		}

		/**
		 * Ignored: use {@link #setOnCommentsClickAction} and {@link #setOnReplyClickAction} instead.
		 */
		@Deprecated
		@Override
		public Params<T> setOnClickListener(@Nullable ClickListener onClickListener) {
			return this;
		}
	}
}
