/*
 * Draws a header for a section that can be folded, with a title, an optional folded or unfolded
 * icon, and a count badge. The title comes from a string resource or a plain string, the icon
 * shows only when a fold state is set, and the count sets both the badge and a plural hint on the
 * title.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.resources2.DisplayUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.ImageUtils;
import app.format.UiUtils;

public class UIBFoldableSectionTitle extends AbstractUIB<UIBFoldableSectionTitle.Params> {

	private ImageView stateIcon;
	private TextView  titleTextView;
	private TextView  countTextView;
	
	public UIBFoldableSectionTitle(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() { return LayoutIds.foldableSectionTitle; }

	@Override
	protected void initView(View inflatedView) {
		
		stateIcon = (ImageView) inflatedView.findViewById(ResourceIds.foldableSectionTitleStateIcon);
		titleTextView   = (TextView) inflatedView.findViewById(ResourceIds.foldableSectionTitleText);
		countTextView   = (TextView) inflatedView.findViewById(ResourceIds.foldableSectionTitleCount);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The shared helper chooses between the resource id and the plain string, so a builder can
		// set either one.
		AbstractUIB.setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		titleTextView.setAllCaps(params.titleAllCaps);
		
		// The plural suffix for the count is set as the title's hint text, so it shows only while
		// the title view has no text.
		titleTextView.setHint(DisplayUtils.getPluralSuffix(context, params.count));
		
		// A null fold state means the section is not foldable; TRUE shows the folded icon and
		// FALSE shows the unfolded icon.
		if (params.foldedState == null) {
			stateIcon.setVisibility(View.GONE);
		} else {
			ImageUtils.setImage(context,  stateIcon, params.foldedState ? DrawableIds.foldedIcon : DrawableIds.unfoldedIcon);
			stateIcon.setVisibility(View.VISIBLE);
		}
		
		// The badge is refreshed on every bind from the same count used for the hint, so the two
		// always match.
		UiUtils.setBadgeText(countTextView, params.count);
	}
	
	public static final class Params extends AbstractUIBParams<UIBFoldableSectionTitle> {
		
		@Nullable @StringRes Integer titleTextResId;
		@Nullable            String  titleText;
		
		/**
		 * Starts at zero, so a header whose count is never set shows a zero count and the plural
		 * suffix for zero.
		 */
		int count        = 0;
		
		boolean titleAllCaps;
		
		@Nullable Boolean foldedState; // null hides the state icon
		
		public Params(@NonNull Context context) {
			super(context);

			// Sets defaults on purpose: plain-case title and no state icon unless the builder asks
			// for them.
			this.titleAllCaps = false;
			this.foldedState  = null;
		}
		
		public Params setCount(       int count)              { this.count              = count;       return this; }
		public Params setFoldedState( @Nullable Boolean value) { this.foldedState        = value;       return this; }
		public Params setTitleAllCaps(boolean  value)          { this.titleAllCaps       = value;       return this; }
		public Params setTitleText(   @Nullable String value)  { this.titleText          = value;       return this; }
		public Params setTitleTextResId(@Nullable Integer value){ this.titleTextResId   = value;       return this; }
	}
}
