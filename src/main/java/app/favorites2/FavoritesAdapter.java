/*
 * Binds a draggable list of favorite rows and plain text rows into one shared FavoriteViewHolder
 * layout, showing one of its two containers per row. A favorite row gets at most one kind of
 * control. Reorderable rows get a drag handle, plus up/down buttons when accessibility is on. Rows
 * that are removable but not reorderable get a star toggle. Up/down clicks reorder mItemList
 * directly, refresh the whole list, then call onMoveItem, while toggles call onToggleFavorite.
 * Item ids pack the favorite's type and id so rows keep stable identities.
 */
package app.favorites2;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Objects;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RoundImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.view.uicomponents.READragListView;
import com.jalladex.view.uicomponents.uiblock.UIBUserFavorite;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

/**
 * mItemList mixes FavoriteItem and TextItem entries. Any other type fails the casts below. Subclasses
 * persist moves and toggles.
 */
public abstract class FavoritesAdapter extends READragListView.DraggableAdapter {
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.favoriteListItem;
	}
	
	@Override
	public int getDragHandleId() {
		return ResourceIds.reorderHandle;
	}
	
	/**
	 * Copies the source row's favorite title and current image drawable onto the target view, then
	 * tints the target's favorite container with the dragged-row color.
	 */
	@Override
	protected void onItemDragged(View from, final View to) {
		TextView fromTitle = (TextView) from.findViewById(ResourceIds.favoriteTitle);
		TextView toTitle = (TextView) to.findViewById(ResourceIds.favoriteTitle);
		toTitle.setText(fromTitle.getText());
		
		RoundImageView fromImage = ((WebRoundImageView) from.findViewById(ResourceIds.favoriteImage)).getImageView();
		WebRoundImageView toImage = (WebRoundImageView) to.findViewById(ResourceIds.favoriteImage);
		toImage.setImageDrawable(fromImage.getDrawable());
		
		final Context context = to.getContext();
		final View toContainer = to.findViewById(ResourceIds.favoriteRow);
		toContainer.setBackgroundColor(UiUtils.getColor(context, ColorIds.draggedRowBackground));
	}

	@Override
	public FavoriteViewHolder createViewHolder(View v) {
		return new FavoriteViewHolder(v, this);
	}
	
	// Text rows get negative ids so they don't collide with favorite ids
	@Override
	public long getUniqueItemId(int position) {
		// Example: obj_type 2 and obj_id 5 give 2 × 4294967296 + 5 = 8589934597.
		Object genericObj = mItemList.get(position);
		if (genericObj instanceof FavoriteItem) {
			UserFavorite uf = ((FavoriteItem)genericObj).userFavorite;
			// obj_type fills the high bits and obj_id the low bits.
			return ((long) uf.obj_type << 32) + uf.obj_id;
		} else {
			TextItem textItem = (TextItem) genericObj;
			// The hash is masked to 0..4294967295 and subtracted from -1. A hash of 0 gives -1,
			// and a hash of -1 masks to 4294967295, giving -4294967296. Equal title and subtitle
			// give equal ids.
			return -1L - (Objects.hash(textItem.title, textItem.subtitle) & 0xFFFFFFFFL);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createViewHolder builds a FavoriteViewHolder for every row.
		FavoriteViewHolder fvh = (FavoriteViewHolder) holder;
		bindRow(fvh, position);
	}
	
	public void bindRow(FavoriteViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		
		Object o = mItemList.get(position);
		if (o instanceof FavoriteItem) {
			
			final FavoriteItem favorite = (FavoriteItem) o;
			final boolean removable = favorite.removable;
			// count includes the row at index 0, so count-1 is the last index and is spoken as the
			// total. For example, with 5 rows, the row at index 3 reads as 3 of 4.
			final int count = mItemList.size();
			
			final Context c = holder.favoriteContainer.getContext();
			final String title = UIBUserFavorite.getFavoriteTitleText(c, favorite.userFavorite);
		
			// Both containers are set on every bind because a reused holder may last have shown
			// the other row type.
			holder.textRowContainer.setVisibility(View.GONE);
			holder.favoriteContainer.setVisibility(View.VISIBLE);
			holder.favoriteImage.setBitmapUrl(UIBUserFavorite.getFavoriteImageURL(favorite.userFavorite));
			holder.favoriteTitle.setText(title);
			if (favorite.reorderable) {
				AccessibilityHelper.setContentDescriptionText(holder.favoriteTitle,
						c.getString(ResourceIds2.reorderableItemDescription, Integer.toString(position), Integer.toString(count-1), title)); 
			} else {
				AccessibilityHelper.setContentDescriptionText(holder.favoriteTitle, title);
			}
			holder.reorderHandle.setVisibility(favorite.reorderable ? View.VISIBLE : View.GONE);
			
			// Up/down buttons appear only while accessibility is enabled, alongside the drag
			// handle.
			if (favorite.reorderable && AccessibilityHelper.isEnabled()) {
				holder.moveBar.setVisibility(View.VISIBLE);
				
				// Binds one button targeting the row above and one targeting the row below.
				// bindMoveButton hides a button whose target falls outside 1..count-1.
				bindMoveButton(holder, title, position, position-1, count);
				bindMoveButton(holder, title, position, position+1, count);
			} else {
				holder.moveBar.setVisibility(View.GONE);
			}
			
			// The toggle appears only for rows that are removable and not reorderable. starred
			// picks the remove icon and text, otherwise the add ones.
			if (!favorite.reorderable && removable) {
				holder.favoriteButton.setVisibility(View.VISIBLE);
				
				int buttonListIcon;
				int buttonText;
				if (favorite.starred) {
					buttonListIcon = DrawableIds.removeFavoriteIcon;
					buttonText = ResourceIds2.removeFromFavorites;
				} else {
					buttonListIcon = DrawableIds.addFavoriteIcon;
					buttonText = ResourceIds2.addToFavorites;
				}
				ImageUtils.setImage(c, holder.favoriteIcon, buttonListIcon);
				
				CampusLink link = favorite.userFavorite.getObjAsCampusLink();
				if (link == null) {
					// Without a campus link there is no name to format into the description, so it
					// is set empty.
					AccessibilityHelper.setContentDescriptionText(holder.favoriteButton, "");
				} else {
					AccessibilityHelper.setContentDescriptionText(holder.favoriteButton, c.getString(buttonText, link.name));
				}
				
				holder.favoriteButton.setOnClickListener(new ClickListener(AnalyticsAction.TOGGLE_USER_FAVORITE) {
					@Override
					public void onClickImpl(View v, ActionCallback callback) {
						// The subclass is notified first. The analytics extra is 0 when the row
						// was starred (a removal) and 1 when it was not (an addition). Because
						// starred is final, the value reflects what the row showed when it was
						// bound.
						onToggleFavorite(favorite.userFavorite.obj_type, favorite.userFavorite.obj_id);
						if (favorite.starred) {
							callback.executeWithExtra(0L);
						} else {
							callback.executeWithExtra(1L);
						}
					}
				});
				
			} else {
				holder.favoriteButton.setVisibility(View.GONE);
				// Clearing the listener keeps a reused holder from firing a previous row's toggle.
				holder.favoriteButton.setOnClickListener(null);
			}
			
		} else {
			
			final TextItem textItem = (TextItem) o;
			
			holder.textRowContainer.setVisibility(View.VISIBLE);
			holder.favoriteContainer.setVisibility(View.GONE);
			
			boolean isTitleEmpty = CommonUtils.isEmpty(textItem.title);
			
			if (isTitleEmpty) {
				holder.titleView.setVisibility(View.GONE);
			} else {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.titleView.setText(textItem.title);
			}
			
			if (CommonUtils.isEmpty(textItem.subtitle)) {
				holder.subtitleView.setVisibility(View.GONE);
			} else {
				holder.subtitleView.setVisibility(View.VISIBLE);
				// With no title the subtitle stands alone and is centered. With a title it is
				// left-aligned and vertically centered.
				if (isTitleEmpty) {
					holder.subtitleView.setGravity(Gravity.CENTER);
				} else {
					holder.subtitleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}
				holder.subtitleView.setText(textItem.subtitle);
			}
			
			// The action link is shown only when it has both text and a listener.
			if (CommonUtils.isEmpty(textItem.actionText) || textItem.actionListener == null) {
				holder.actionView.setVisibility(View.GONE);
			} else {
				holder.actionView.setVisibility(View.VISIBLE);
				holder.actionView.setText(textItem.actionText);
				holder.actionView.setOnClickListener(textItem.actionListener);
			}
			
		}
		
		// The row view carries its holder as a tag so code given only the View can reach the
		// holder.
		holder.itemView.setTag(holder);
	}
	
	private void bindMoveButton(final FavoriteViewHolder holder, final String titleStr, final int from, final int to, final int count) {
		// A null title becomes empty so the spoken descriptions never contain a null title.
		final String title = titleStr != null ? titleStr : "";
				
		final View v = holder.itemView;
		// The button is chosen by direction: a target index above from uses the down button,
		// otherwise the up button.
		final View button = to > from ? holder.moveDownButton : holder.moveUpButton;
		
		final Context context = v.getContext();
		// Index 0 is never a valid target, nor is anything past count-1. Example with count 5:
		// from index 1, the up target 0 is hidden and the down target 2 is shown. From index 4,
		// the down target 5 is hidden.
		if (to < 1 || to > count-1 || from == to) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			AccessibilityHelper.setContentDescriptionText(button,
					to < from ? context.getString(ResourceIds2.moveItemUp, title, Integer.toString(to), Integer.toString(count-1))
							  : context.getString(ResourceIds2.moveItemDown, title, Integer.toString(to), Integer.toString(count-1))
							);
			
			button.setOnClickListener(new ClickListener(AnalyticsAction.UNDEFINED) {
				@Override
				public void onClickImpl(View view, ActionCallback callback) {
					// remove(from) shifts later entries before add(to) inserts, so a one-step move
					// swaps two neighbours. from and to were fixed at bind time.
					// notifyDataSetChanged rebinds every row, so the buttons get fresh indexes
					// before the next click.
					mItemList.add(to, mItemList.remove(from));
					notifyDataSetChanged();
					onMoveItem(from, to);
					
					// When the item lands at either end (index 1 or count-1), accessibility focus
					// is requested on this holder's row view. Otherwise the new position is
					// announced as to of count-1.
					if (to <= 1 || to >= count-1) {
						AccessibilityHelper.requestAccessibilityFocus(v);
					} else {
						AccessibilityHelper.announce(context, context.getString(ResourceIds2.itemPlacedAtPosition, title, Integer.toString(to), Integer.toString(count-1)));
					}
				}
			});
		}
	}
	
	/**
	 * Called after mItemList has already been reordered. Positions count the row at index 0.
	 */
	abstract void onMoveItem(int from, int to);
	abstract protected void onToggleFavorite(int obj_type, long obj_id);
	
}
