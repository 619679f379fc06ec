package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebFlatScaledImageView;

import app.accessibility.AccessibilityHelper;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.DisplayUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

/**
 * Drawer row for one category: name, icon, either a plain unread marker or a count badge, and a
 * left line that is colored only when selected.
 */
public class UIBCategoryDrawerEntry extends AbstractUIB<UIBCategoryDrawerEntry.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBCategoryDrawerEntry> {
		@Nullable
		String                categoryName;
		@Nullable
		ImageUtils.ImageResource icon;
		boolean               hasUnreadContent;
		Integer               unreadCount;
		boolean               selected;
		boolean               colorizeIcon;
		
		public Params(@NonNull final Context _context) {
			super(_context);
		}
		
		public Params setCategoryName(@Nullable final String _categoryName) {
			categoryName = _categoryName;
			return this;
		}
		
		public Params setIcon(final ImageUtils.ImageResource _icon) {
			icon = _icon;
			return this;
		}
		
		public Params setColorizeIcon(final boolean _colorizeIcon) {
			colorizeIcon = _colorizeIcon;
			return this;
		}
		
		public Params setHasUnreadContent(final boolean _hasUnreadContent) {
			hasUnreadContent = _hasUnreadContent;
			return this;
		}
		
		/**
		 * Also sets hasUnreadContent, which is true only for counts above 1.
		 */
		public Params setUnreadCount(@Nullable final Integer _unreadCount) {
			unreadCount = _unreadCount;
			// This overwrites any earlier setHasUnreadContent call, and a later call overrides
			// this. Passing null resets the flag to false.
			hasUnreadContent = unreadCount != null && unreadCount.intValue() > 1;
			return this;
		}
		
		public Params setSelected(final boolean _selected) {
			selected = _selected;
			return this;
		}
	}
	
	private View              leftLineView;
	private WebFlatScaledImageView iconImageView;
	private TextView          nameTextView;
	private View              unreadMarkerView;
	private TextView          badgeCountText;
	
	public UIBCategoryDrawerEntry(@NonNull final Context _context) {
		super(_context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.categoryDrawerEntry;
	}
	
	@Override
	protected void initView(final View _pageView) {
		leftLineView     = _pageView.findViewById(ResourceIds.categoryDrawerEntryLeftLine);
		iconImageView    = (WebFlatScaledImageView) _pageView.findViewById(ResourceIds.categoryDrawerEntryIcon);
		nameTextView     = (TextView)               _pageView.findViewById(ResourceIds.categoryDrawerEntryName);
		unreadMarkerView = _pageView.findViewById(ResourceIds.categoryDrawerEntryUnreadMarker);
		badgeCountText   = (TextView)               _pageView.findViewById(ResourceIds.categoryDrawerEntryBadgeCount);
	}
	
	@Override
	protected void applyParams(@NonNull final Params _params) {
		super.applyParams(_params);
		
		iconImageView.setImage(_params.icon);
		nameTextView.setText(_params.categoryName);
		
		// A non-null count takes priority. The marker is then always hidden and hasUnreadContent
		// is ignored. Only a null count lets the flag show the plain marker.
		if (_params.unreadCount == null) {
			unreadMarkerView.setVisibility(_params.hasUnreadContent ? View.VISIBLE : View.GONE);
			badgeCountText.setVisibility(View.GONE);
		}else {
			unreadMarkerView.setVisibility(View.GONE);
			UiUtils.setBadgeText(badgeCountText, _params.unreadCount);
		}
		
		{ // Accessibility
			// The label joins the name, the count text and the selected text with ", ". The
			// content description is only written while accessibility is enabled.
			if (AccessibilityHelper.isEnabled()) {
				final StringBuilder sb = new StringBuilder();
				
				sb.append(_params.categoryName);
				
				if (_params.unreadCount != null) {
					sb.append(", ").append(DisplayUtils.getPluralSuffix(context, _params.unreadCount.intValue()));
				}
				if (_params.selected) {
					sb.append(", ").append(context.getString(ResourceIds2.selectedDescription));
				}
				
				AccessibilityHelper.setContentDescriptionText(nameTextView, sb.toString());
			}
		}
		
		final int mainColorFilter;
		final int textColor;
		// Both branches set the line, icon filter, text color and importance, because the same
		// views are rebound. Skipping one would keep the previous entry's state.
		if (_params.selected) {
			leftLineView.setBackgroundColor(ThemeColors.getMainColor(context));
			// With colorizeIcon off, the filter is 0 in both states, so selection changes only the
			// line and text color.
			mainColorFilter = _params.colorizeIcon ? ThemeColors.getMainColor(context) : 0;
			textColor       = UiUtils.getColor(context, ColorIds.selectedItemText);
			
			// A selected entry and its descendants are hidden from accessibility services.
			// Unselected entries go back to AUTO.
			AccessibilityHelper.setImportance(getOnClickListenerTargetView(), AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);
		}else {
			leftLineView.setBackgroundColor(Color.TRANSPARENT);
			mainColorFilter = _params.colorizeIcon ? UiUtils.getColor(context, ColorIds.unselectedItem) : 0;
			textColor       = UiUtils.getColor(context, ColorIds.unselectedItem);
			
			AccessibilityHelper.setImportance(getOnClickListenerTargetView(), AccessibilityHelper.Importance.AUTO);
		}
		setOnClickListener(getBackgroundView(), getOnClickListenerTargetView(), _params.onClickListener, _params.backgroundDrawableDisabled, _params.backgroundDrawableActive);
		
		
		iconImageView.getImageView().setAllPaintColors(mainColorFilter);
		
		nameTextView.setTextColor(textColor);
	}
	
}
