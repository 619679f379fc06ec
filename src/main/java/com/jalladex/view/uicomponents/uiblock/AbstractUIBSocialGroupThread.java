/*
 * Binds a SocialGroupThread to a thread block showing a title, a body, an added time and, outside
 * summary mode, a category label and a comment counter. The static factory picks a raw-text or
 * HTML Params subclass and always enables summary mode. initView caches the child views, and
 * applyParams then fills them after the superclass has applied its part, delegating the body to
 * subclasses through setBodyTextFromSGT.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.utils.RETimeFormatter;

import app.json.CommonUtils;

import app.resources2.PluralIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.theme.ThemeColors;

public abstract class AbstractUIBSocialGroupThread<T extends AbstractUIBSocialGroupThread.Params> extends AbstractUIBSocialPost<T> {

	private TextView categoryTextView;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	private TextView commentsCounterTextView;
	private ViewWithFlatScaledBackground countIconView;

	/**
	 * An empty message_html selects the raw-text block, otherwise the HTML block is used. Summary
	 * mode is always on for params built here.
	 */
	public static Params createSummaryViewParamsFromSocialGroupThread(@NonNull Context context, @NonNull SocialGroupThread socialGroupThread) {
		Params params;
		if (CommonUtils.isEmpty(socialGroupThread.message_html)) {
			params = new UIBSocialGroupThreadRaw.Params(context, socialGroupThread);
		} else {
			params = new UIBSocialGroupThreadHTML.Params(context, socialGroupThread);
		}
		params.setSummaryViewMode(true);
		return params;
	}

	AbstractUIBSocialGroupThread(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void initView(@NonNull View view) {
		categoryTextView = view.findViewById(ResourceIds.ui_block_wall_social_thread_category);
		titleTextView = view.findViewById(ResourceIds.ui_block_wall_social_thread_title);
		addedTimeTextView = view.findViewById(ResourceIds.ui_block_wall_social_thread_footer_added_time_text_view);
		commentsCounterTextView = view.findViewById(ResourceIds.ui_block_wall_social_thread_comments_count_text_view);
		countIconView = view.findViewById(ResourceIds.ui_block_wall_social_thread_comments_count_icon_view);
	}

	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		SocialGroupThread socialGroupThread = params.socialGroupThread;

		if (params.summaryViewMode) {
			categoryTextView.setVisibility(View.GONE);
		} else {
			categoryTextView.setVisibility(View.VISIBLE);
			categoryTextView.setText(ResourceIds2.thread_text);
		}

		// Ellipsized params limit the title to one line; otherwise Integer.MAX_VALUE lets it wrap
		// without a limit.
		titleTextView.setMaxLines(params.isTextEllipsized ? 1 : Integer.MAX_VALUE);
		titleTextView.setText(socialGroupThread.subject);
		setBodyTextFromSGT(socialGroupThread);

		// The added time is shown in both modes, formatted relative to now from epoch seconds.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(socialGroupThread.added_time)));

		if (params.summaryViewMode) {
			commentsCounterTextView.setVisibility(View.GONE);
			countIconView.setVisibility(View.GONE);
		} else {
			commentsCounterTextView.setVisibility(View.VISIBLE);
			countIconView.setVisibility(View.VISIBLE);

			// comment_count is both the plural selector and the formatted number, so a count of 1
			// picks the singular form.
			commentsCounterTextView.setText(context.getResources().getQuantityString(PluralIds.posted_comments_number, socialGroupThread.comment_count, socialGroupThread.comment_count));

			int viewColor = ThemeColors.getThemeColor(context);
			// Normal, pressed and disabled paints all use the theme color, so the icon looks the
			// same in every state.
			countIconView.setPaintColor(viewColor);
			countIconView.setPaintPressedColor(viewColor);
			countIconView.setPaintDisabledColor(viewColor);
		}
	}

	protected abstract void setBodyTextFromSGT(@NonNull SocialGroupThread socialGroupThread);

	public static abstract class Params<T extends AbstractUIBSocialGroupThread> extends AbstractUIBSocialPost.Params<T> {
		@NonNull
		public final SocialGroupThread socialGroupThread;

		/**
		 * False by default, which leaves the title free to wrap.
		 */
		boolean isTextEllipsized;

		public Params(@NonNull Context context, @NonNull SocialGroupThread socialGroupThread) {
			super(context);
			this.socialGroupThread = socialGroupThread;
		}

		public Params<T> setTextEllipsized(boolean textEllipsized) {
			isTextEllipsized = textEllipsized;
			return this;
		}
	}
}
