/*
 * Creates and rebinds list rows using the view-holder pattern. Each bind method inflates a layout
 * only when no recycled view is passed in, stores a holder in that view's tag, and on later calls
 * reads the holder back from the tag to refill its views. Simple rows are configured through
 * SimpleRowHolder.Builder, and detail rows through RowOptions, whose RowSize picks the layout.
 * Separator rows are handed to SeparatorViewHolder. A recycled view must come from the same bind
 * method, because its tag is cast to that method's holder type.
 */
package app.listing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.androidutils.view.uicomponents.legacyvh.SeparatorViewHolder;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;

import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.format.ImageUtils;
import app.resources2.LayoutIds;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.CommonUtils;

public abstract class ListRowFactory {

	/**
	 * Maps each row variant to the layout resource that bindRow inflates for it.
	 */
	public static enum RowSize {
		VERY_BIG_ROW(LayoutIds.very_big_row),
		VERY_BIG_ROW_ROUND(LayoutIds.very_big_row_round),
		BIG_ROW(LayoutIds.big_row),
		BIG_ROW_ROUND(LayoutIds.big_row_round),
		BIG_ROW_SIDE_HINT(LayoutIds.big_row_side_hint),
		BIG_ROW_ROUND_SIDE_HINT(LayoutIds.big_row_round_side_hint),
		MEDIUM_ROW(LayoutIds.medium_row),
		MEDIUM_ROW_SIDE_HINT(LayoutIds.medium_row_side_hint),
		SMALL_ROW(LayoutIds.small_row);
		
		public final int layoutRes;
		
		private RowSize(int layoutRes) {
			this.layoutRes = layoutRes;
		}
	}
	
	/*
	 * SIMPLE ROW
	 */
	
	public static final class SimpleRowHolder {

		public final View rootView;
		public final TextView titleText;
		public final TextView actionText;
		
		/**
		 * Looks up the title and action views once, at inflation, so that bindSimpleRow can reuse
		 * them through the view tag.
		 */
		SimpleRowHolder(View rootView) {
			this.rootView = rootView;
			this.titleText = (TextView) rootView.findViewById(ResourceIds.main_text);
			this.actionText = (TextView) rootView.findViewById(ResourceIds.action_text);
		}

		/**
		 * Collects what bindSimpleRow shows. If the fields are left unset, the title is empty and
		 * the action view is hidden.
		 */
		public static final class Builder {
			public final Context context;
			
			String title;
			Integer titleRes;
			boolean titleAllCaps;
			ClickListener clickListener;
			Integer actionRes;
			boolean actionAllCaps;

			public Builder(Context context) {
				this.context = context;
			}

			public Builder withClickListener(ClickListener clickListener) {
				this.clickListener = clickListener;
				return this;
			}
			
			public Builder withActionRes(int actionRes) {
				this.actionRes = actionRes;
				return this;
			}
			
			public Builder withTitle(String title) {
				this.title = title;
				return this;
			}
		}
	}
	
	public static View bindSimpleRow(SimpleRowHolder.Builder builder, View rowView, ViewGroup parent) {
		SimpleRowHolder holder;
		
		if (rowView == null) {
			// The background colour is set only at inflation, since a recycled view keeps it.
			rowView = UiUtils.getLayoutInflater2(builder.context).inflate(LayoutIds.simple_row, parent, false);
			holder = new SimpleRowHolder(rowView);
			holder.rootView.setBackgroundColor(UiUtils.getColor(builder.context, ColorIds.simple_row_background));
			rowView.setTag(holder);
		} else {
			holder = (SimpleRowHolder) rowView.getTag();
		}
		
		// The text comes from a non-empty title string first, then from titleRes, and otherwise is
		// cleared, so a recycled row never keeps its old title.
		if (CommonUtils.isEmpty(builder.title)) {
			if (builder.titleRes == null) {
				holder.titleText.setText("");
			} else {
				holder.titleText.setText(builder.titleRes);
			}
		} else {
			holder.titleText.setText(builder.title);
		}
		holder.titleText.setAllCaps(builder.titleAllCaps);
		
		// The action view is shown only when there is a listener; its text comes from actionRes,
		// or is empty when actionRes is null.
		if (builder.clickListener == null) {
			holder.actionText.setVisibility(View.GONE);
		} else {
			holder.actionText.setVisibility(View.VISIBLE);
			holder.actionText.setOnClickListener(builder.clickListener);
			if (builder.actionRes == null) {
				holder.actionText.setText("");
			} else {
				holder.actionText.setText(builder.actionRes);
			}
			holder.actionText.setAllCaps(builder.actionAllCaps);
		}
		
		return rowView;
	}
	
	/*
	 * MISC ROW
	 */
	public static View bindSeparatorRow(Context context, View rowView, ViewGroup parent) {
		// Creation and reuse of the separator view are left to AbstractViewHolder, for the
		// SeparatorViewHolder type.
		return AbstractViewHolder.getViewHolderRootView(SeparatorViewHolder.class, context, parent, rowView, null);
	}
	
	/*
	 * DETAIL ROW
	 */
	
	public static final class DetailRowHolder {
		
		public final View rootView;
		public final View leftIcon;
		public final AbstractWebImageView image;
		final ViewWithFlatScaledBackground background;
		public final TextView title;
		public final TextView subtitle;
		final View padding;
		
		final View sideHint;
		
		public final TextView footer;
		public final TextView footerLabel;
		
		/**
		 * Resolves every child view once. bindRow also uses the package-private padding, sideHint
		 * and background fields.
		 */
		public DetailRowHolder(View rootView) {
			this.rootView = rootView;
			this.leftIcon = rootView.findViewById(ResourceIds.left_icon);
			this.sideHint = rootView.findViewById(ResourceIds.side_hint);
			this.image = (AbstractWebImageView) rootView.findViewById(ResourceIds.image);
			this.background = (ViewWithFlatScaledBackground) rootView.findViewById(ResourceIds.background);
			this.title = (TextView) rootView.findViewById(ResourceIds.title);
			this.padding = rootView.findViewById(ResourceIds.padding);
			this.subtitle = (TextView) rootView.findViewById(ResourceIds.main_text);
			this.footer = (TextView) rootView.findViewById(ResourceIds.footer);
			this.footerLabel = (TextView) rootView.findViewById(ResourceIds.footer_label);
		}
	}
	
	/**
	 * With null options the row is inflated as VERY_BIG_ROW when needed and returned with no
	 * content bound. The layout is chosen only at inflation, so a recycled rowView keeps its
	 * original size even when options.size differs.
	 */
	public static View bindRow(Context context, View rowView, ViewGroup parent, RowOptions options) {
		
		if (rowView == null) {
			rowView = UiUtils.getLayoutInflater2(context).inflate(options == null ? RowSize.VERY_BIG_ROW.layoutRes : options.size.layoutRes, parent, false);
			rowView.setTag(new DetailRowHolder(rowView));
		}
		
		if (options == null) {
			return rowView;
		}
		
		DetailRowHolder holder = (DetailRowHolder) rowView.getTag();
		
		int horizontalPadding;
		// Clearing the drawable stops a recycled row from showing the previous image. Without an
		// icon the left padding widens to 16dp; with an icon it is 4dp.
		if (options.image == null) {
			holder.leftIcon.setVisibility(View.GONE);
			holder.image.setImageDrawable(null);
			
			horizontalPadding = 16;
		} else {
			// showBackground only affects rows that have an image, because this branch is skipped
			// when there is none.
			if (options.showBackground) {
				holder.sideHint.setBackgroundResource(DrawableIds.side_hint_background); 
			} else {
				holder.sideHint.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.leftIcon.setVisibility(View.VISIBLE);
			
			// imageSize is in dp and is applied to both width and height, so 40 gives a square of
			// dpToPx(40) pixels. When it is null the layout's own size is kept.
			if (options.imageSize != null) {
				ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.width = layoutParams.height = (int) UiUtils.dpToPx(context, options.imageSize);
					holder.image.setLayoutParams(layoutParams);
				}
			}
			holder.image.setImage(options.image);
			
			horizontalPadding = 4;
		}
		// The left padding comes from the image branch above. The right padding is always 16dp.
		holder.padding.setPadding((int) UiUtils.dpToPx(context, horizontalPadding), 0, (int) UiUtils.dpToPx(context, 16), 0);
		
		// The background is visible only when there is a fallback image, but applyImage runs in
		// both cases, including with null.
		if (options.fallbackImage == null) {
			holder.background.setVisibility(View.GONE);
		} else {
			holder.background.setVisibility(View.VISIBLE);
		}
		ImageUtils.applyImage(context, holder.background, options.fallbackImage);
		
		// The title, description, footer and extra each hide their view when null. An empty but
		// non-null string still shows the view.
		if (options.title == null) {
			holder.title.setVisibility(View.GONE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(options.title);
		}
		
		if (options.description == null) {
			holder.subtitle.setVisibility(View.GONE);
		} else {
			holder.subtitle.setVisibility(View.VISIBLE);
			holder.subtitle.setText(options.description);
		}
		
		if (options.footer == null) {
			holder.footer.setVisibility(View.GONE);
		} else {
			holder.footer.setVisibility(View.VISIBLE);
			holder.footer.setText(options.footer);
		}
		
		if (options.extra == null) {
			holder.footerLabel.setVisibility(View.GONE);
		} else {
			holder.footerLabel.setVisibility(View.VISIBLE);
			holder.footerLabel.setText(options.extra);
		}
		
		return rowView;
	}

	/**
	 * Returns the holder from the view's tag. With null options this is the holder made at
	 * inflation, or the existing tag of a recycled view, with nothing bound.
	 */
	public static DetailRowHolder getRowHolder(Activity activity, View rowView, ViewGroup parent, RowOptions options) {
		return (DetailRowHolder) bindRow(activity, rowView, parent, options).getTag();
	}
	
}
