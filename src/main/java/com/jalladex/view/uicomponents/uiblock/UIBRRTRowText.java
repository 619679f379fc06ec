/*
 * Turns a text row of a rich-text (RRT) document into styled Android text inside a link-aware text
 * view. textContentToSpannable joins the text of every child span into one string, then walks the
 * children again, keeping a running character offset. At each child it applies size, bold or
 * italic, underline, colors and, for link children, a clickable span. Link taps go through
 * handleCampusLinkClick, which opens the campus link and records tracking. applyParams sets the
 * text and then applies the row's alignment and margins to the same text view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContentSpan;

import action.Action;
import app.action.ActionContext;
import app.analytics.AnalyticsActionParams;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.resources2.DisplayUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.theme.ThemeColors;
import app.tracking.TrackingDispatcher;
import app.format.UiUtils;

/**
 *	UI block for the "plain text" RRT row.
 *	It inflates the view and sets its params from the params received, by converting the RRTRowTextContent to an Android styled, spanned by spans, text.
 */
public class UIBRRTRowText extends AbstractUIB<UIBRRTRowText.Params> {
	
	private RETextView textView;
	
	public UIBRRTRowText(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_rrt_row_text;
	}
	
	/**
	 * Block-level click listeners attach to the text view rather than the root view.
	 */
	@NonNull
	@Override
	View getOnClickListenerTargetView() {
		return textView;
	}
	
	@Override
	protected void initView(View inflatedView) {
		textView = inflatedView.findViewById(ResourceIds.uib_rrt_row_text_view);
		// LinkMovementMethod is needed for ClickableSpans to react to taps. The text view's own
		// link-click analytics are switched off because handleCampusLinkClick does the tracking.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHandleLinkClickAnalytics(false);
	}
	
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		textView.setText(textContentToSpannable(context, _params.textContent, _params.linkClickAnalyticsExtraInt));
		applyTextAlign(_params.textContent);
		applyTextPadding(_params.textContent);
	}
	
	/**
	 * Works in two passes over content.children, which must run in the same order so the offsets
	 * line up. For example, children "Hi " and "there" give "Hi there", with the first child
	 * styled over [0,3) and the second over [3,8).
	 */
	@Nullable
	static private Spanned textContentToSpannable(@NonNull Context context,
		@Nullable RRTRow textContentRow, @Nullable Long linkClickAnalyticsExtraInt) {
		
		RRTRowTextContent content = null;
		if (textContentRow != null && 
			textContentRow.content instanceof RRTRowTextContent) {
			
			content = (RRTRowTextContent) textContentRow.content;
		}
		
		// Returns null when the row is null or not text content, which leaves the text view empty.
		if (content == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for (RRTRowTextContentSpan span : content.children) {
			sb.append(span.text);
		}
		
		Spannable res = new SpannableString(sb.toString());
		
		int startIndex = 0;
		int endExclusiveIndex;
		for (RRTRowTextContentSpan span : content.children) {
			endExclusiveIndex = startIndex + span.text.length();
			
			applyTextSize(context, res, startIndex, endExclusiveIndex, span);
			applyBoldItalicIfNeeded(res, startIndex, endExclusiveIndex, span);
			applyUnderlineToSpanIfNeeded(res, startIndex, endExclusiveIndex, span);
			applyTextColorIfNeeded(res, startIndex, endExclusiveIndex, span);
			applyBackgroundColorIfNeeded(res, startIndex, endExclusiveIndex, span);
			applyHyperlinkIfNeeded(context, res, startIndex, endExclusiveIndex, span, linkClickAnalyticsExtraInt);
			
			// The next child starts where this one ended, so the children's ranges tile the whole
			// string with no gaps.
			startIndex = endExclusiveIndex;
		}
		
		return res;
	}
	
	/**
	 * The requested size is clamped twice. First the sp value is held to 8..40. Then its pixel
	 * size, which follows the user's font scale, is held between 8 dp and 40 dp in pixels. For
	 * example, at density 2 and font scale 1.5, size 30 gives 90 px; the cap of 40 dp is 80 px, so
	 * the span uses 80.
	 */
	private static void applyTextSize(@NonNull Context context, @NonNull Spannable res, int startIndex, int endExclusiveIndex, @NonNull RRTRowTextContentSpan span) {
		int textSize = span.text_size;
		if (textSize < 8) {
			textSize = 8;
		}
		if (textSize > 40) {
			textSize = 40;
		}
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float minPXSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
		float maxPXSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
		float actualPXSize =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics);
		if (actualPXSize < minPXSize) {
			actualPXSize = minPXSize;
		}
		if (actualPXSize > maxPXSize) {
			actualPXSize = maxPXSize;
		}
		
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(Math.round(actualPXSize));
		res.setSpan(absoluteSizeSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
	}
	
	private static void applyBoldItalicIfNeeded(@NonNull Spannable res, int startIndex, int endExclusiveIndex, @NonNull RRTRowTextContentSpan span) {
		// Link children skip bold and italic, so is_bold and is_italic have no effect on a link.
		if (span.link_data != null) { // links are styled by applyHyperlinkIfNeeded
			return;
		}
		
		Integer boldItalicType = null;
		if (span.is_bold && span.is_italic) {
			boldItalicType = Typeface.BOLD_ITALIC;
		}
		else if (span.is_bold) {
			boldItalicType = Typeface.BOLD;
		}
		else if (span.is_italic) {
			boldItalicType = Typeface.ITALIC;
		}
		
		if (boldItalicType != null) {
			StyleSpan styleSpan = new StyleSpan(boldItalicType);
			res.setSpan(styleSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
		}
	}

	private static void applyTextColorIfNeeded(@NonNull Spannable res, 
		int startIndex, int endExclusiveIndex, 
		@NonNull RRTRowTextContentSpan span) {
		
		if (span.link_data != null) { // links are styled by applyHyperlinkIfNeeded
			return;
		}
		
		// Every non-link child gets a foreground color. An unparsable or missing color becomes
		// #333333, or black if that string cannot be parsed.
		Integer color = UiUtils.parseColor(span.text_color);
		if (color == null) {
			color = UiUtils.parseColorOr("#333333", Color.BLACK);
		}
		
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
		
		res.setSpan(colorSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
	}
	
	private static void applyBackgroundColorIfNeeded(@NonNull Spannable res, 
		int startIndex, int endExclusiveIndex, 
		@NonNull RRTRowTextContentSpan span) {
		
		if (span.link_data != null) { // links are styled by applyHyperlinkIfNeeded
			return;
		}
		
		// A background is added only when the color parses; otherwise the child has no background
		// span.
		Integer color = UiUtils.parseColor(span.background_color);
		if (color == null) {
			return;
		}
		
		BackgroundColorSpan colorSpan = new BackgroundColorSpan(color);
		
		res.setSpan(colorSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
	}
	
	private static void applyUnderlineToSpanIfNeeded(@NonNull Spannable res, int startIndex, int endExclusiveIndex, @NonNull RRTRowTextContentSpan span) {
		if (span.link_data != null || !span.is_underlined) { // links are styled by applyHyperlinkIfNeeded
			return;
		}
		
		UnderlineSpan underlineSpan = new UnderlineSpan();
		res.setSpan(underlineSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
	}
	
	/**
	 * A link child gets the theme link color, an underline and a ClickableSpan, and its own color
	 * and underline flags are ignored. Taps pass a null routed action.
	 */
	private static void applyHyperlinkIfNeeded(@NonNull final Context context, @NonNull Spannable res, 
		int startIndex, int endExclusiveIndex, @NonNull RRTRowTextContentSpan span, @Nullable Long linkClickAnalyticsExtraInt) {
		if (span.link_data == null) {
			return;
		}
		
		final CampusLink campusLink = span.link_data;
		
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeColors.getLinkColor(context));
		res.setSpan(colorSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);

		UnderlineSpan underlineSpan = new UnderlineSpan();
		res.setSpan(underlineSpan, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
		
		res.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				handleCampusLinkClick(context, campusLink, null, linkClickAnalyticsExtraInt);
			}
		}, startIndex, endExclusiveIndex, Spannable.SPAN_COMPOSING);
	}
	
	/**
	 * Public entry point for opening a campus link and tracking it. The tracking context is taken
	 * from the activity before navigation. The current page is read after openLink, so tracking
	 * binds to whichever page is current once the link has opened.
	 */
	public static void handleCampusLinkClick(@NonNull Context context, @NonNull CampusLink campusLink, @Nullable Action routedAction, 
		@Nullable Long linkClickAnalyticsExtraInt) {
		
		MainActivityController mainActivityController = MainActivityController.getController(context);
		// With no controller, the link is neither opened nor tracked.
		if (mainActivityController == null) {
			return;
		}
		
		ActionContext contextInfo = TrackingDispatcher.getContextInfo(mainActivityController.getActivity());
		
		CampusLinkListPage.openLink(mainActivityController.getPageNavigator(), campusLink);
		
		AnalyticsActionParams customDimensionsHandler = new AnalyticsActionParams(routedAction, linkClickAnalyticsExtraInt);
		
		TrackingDispatcher.bindViewProperty(mainActivityController.getPageNavigator().getCurrentPage(), 
			contextInfo, campusLink.getRawLinkURL(), customDimensionsHandler);
	}
	
	private void applyTextAlign(@Nullable RRTRow textContentRow) {
		textView.setGravity(DisplayUtils.getRowGravity(textContentRow));
	}
	
	private void applyTextPadding(@Nullable RRTRow textContentRow) {
		// A null row leaves the existing margins unchanged.
		if (textContentRow == null) {
			return;
		}
		
		ViewGroup.LayoutParams textViewLayoutParams = textView.getLayoutParams();
		// Margins are set only when the parent gives the text view margin layout params; otherwise
		// padding is silently skipped.
		if (textViewLayoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textViewLayoutParams;
			
			marginLayoutParams.topMargin =  Math.round(UiUtils.dpToPx(context, textContentRow.padding_top));
			marginLayoutParams.leftMargin = Math.round(UiUtils.dpToPx(context, textContentRow.padding_left));
			marginLayoutParams.bottomMargin = Math.round(UiUtils.dpToPx(context, textContentRow.padding_bottom));
			marginLayoutParams.rightMargin = Math.round(UiUtils.dpToPx(context, textContentRow.padding_right));
			
			textView.setLayoutParams(marginLayoutParams);
		}
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowText> {
		@Nullable
		private RRTRow textContent;
		
		@Nullable
		private Long linkClickAnalyticsExtraInt;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Passed as the extra value of AnalyticsActionParams for each link click in this text.
		 */
		public Params setLinkClickAnalyticsExtraInt(@Nullable Long linkClickAnalyticsExtraInt) {
			this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
			return this;
		}
		
		public Params setTextContent(@Nullable RRTRow textContent) {
			this.textContent = textContent;
			return this;
		}
	}
}
