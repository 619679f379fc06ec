/*
 * Caches the child views of one shared row layout. That layout holds both a plain text row and a
 * favorite row, so the adapter can show one container per row and fill it without repeated
 * lookups. The adapter is passed on to the draggable base holder.
 */
package app.favorites2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.view.uicomponents.READragListView;

import app.resources2.ResourceIds;

public class FavoriteViewHolder extends READragListView.DraggableViewHolder {
		
	final View textRowContainer;
	final TextView titleView;
	final TextView subtitleView;
	final TextView actionView;
	
	final View favoriteContainer;
	final WebRoundImageView favoriteImage;
	final TextView favoriteTitle;
	final View favoriteButton;
	final ImageView favoriteIcon;
	
	final View moveBar;
	final View moveUpButton;
	final View moveDownButton;

	final View reorderHandle;
	
	FavoriteViewHolder(View itemView, READragListView.DraggableAdapter adapter) {
		super(itemView, adapter);
		
		// The row itself takes no clicks or long clicks. Taps go to its inner controls: the toggle
		// button, the move buttons and the action text. It stays focusable so accessibility focus
		// can land on the whole row, which the adapter requests after some moves.
		itemView.setClickable(false);
		itemView.setLongClickable(false);
		itemView.setFocusable(true);
		
		// Both containers' views are looked up on every holder, because the adapter switches
		// between the text row and the favorite row by visibility.
		textRowContainer = itemView.findViewById(ResourceIds.textRow);
		titleView = (TextView) itemView.findViewById(ResourceIds.textRowTitle);
		subtitleView = (TextView) itemView.findViewById(ResourceIds.textRowSubtitle);
		actionView = (TextView) itemView.findViewById(ResourceIds.textRowAction);
		
		favoriteContainer = itemView.findViewById(ResourceIds.favoriteRow);
		favoriteImage = (WebRoundImageView) itemView.findViewById(ResourceIds.favoriteImage);
		favoriteTitle = (TextView) itemView.findViewById(ResourceIds.favoriteTitle);
		favoriteButton = itemView.findViewById(ResourceIds.favoriteButton);
		favoriteIcon = (ImageView) itemView.findViewById(ResourceIds.favoriteButtonIcon);
		
		// The move bar and its up/down buttons are shown only for reorderable rows while
		// accessibility is enabled. reorderHandle matches the drag handle id the adapter reports.
		moveBar = itemView.findViewById(ResourceIds.moveBar);
		moveUpButton = itemView.findViewById(ResourceIds.moveUpButton);
		moveDownButton = itemView.findViewById(ResourceIds.moveDownButton);
		
		reorderHandle = itemView.findViewById(ResourceIds.reorderHandle);
	}
	
}
