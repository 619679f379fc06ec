/*
 * Immutable row data that pairs a UserFavorite with the flags the adapter reads. reorderable shows
 * the drag and move controls. removable and starred drive the add/remove toggle.
 */
package app.favorites2;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;

class FavoriteItem {
	
	public final UserFavorite userFavorite;
	public final boolean reorderable;
	public final boolean starred;
	public final boolean removable;
	
	FavoriteItem(UserFavorite userFavorite, boolean isReorderable, boolean isStarred, boolean isRemovable) {
		this.userFavorite = userFavorite;
		this.reorderable = isReorderable;
		this.starred = isStarred;
		this.removable = isRemovable;
	}
	
}
