/*
 * Tells a signed-in user which campus-link favorites were removed and, once the dialog closes,
 * deletes those favorites locally and on the server. showRemovedFavorites is the only way to
 * create the dialog: the class is abstract with a private constructor, and the anonymous subclass
 * carries the cleanup in closeSubPage.
 */
package app.favorites;

import app.analytics.Screen;
import app.data.UserContentState;
import app.favorites2.EditUserFavoritesPage;
import app.json.CommonUtils;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import java.util.ArrayList;
import java.util.List;

public abstract class FavoriteRemovedDialog extends InfoSubPage {

	public static void showRemovedFavorites(final MainViewController mainViewController){
		// Guests, users with no such favorites, and the case where this dialog is already on top
		// all return early, so the dialog is never stacked on itself.
		if (mainViewController.getController().getAuthService().isGuestUser()){
			return;
		}
		UserContentState userContentState = mainViewController.getController().getAppState().getUserContentState();
		List<Long> favoriteCampusLinkIds = userContentState.getFavoriteCampusLinkIds();
		if (favoriteCampusLinkIds.isEmpty()){
			return;
		}

		BasePage topPage = mainViewController.getPagesContainer().getTopPage();
		if (topPage instanceof FavoriteRemovedDialog){
			return;
		}

		List<String> favoriteCampusLinkNames = new ArrayList<String>();
		// Ids without a stored name are left out of the text but are still deleted on close.
		for (Long favoriteCampusLinkId : favoriteCampusLinkIds){
			String favoriteCampusLinkName = userContentState.getFavoriteCampusLinkName(favoriteCampusLinkId);
			if (favoriteCampusLinkName != null){
				favoriteCampusLinkNames.add(favoriteCampusLinkName);
			}
		}
		
		// Names A and B become "• A\n• B"; with no names at all the dialog gets no info text.
		String favoritesList = favoriteCampusLinkNames.isEmpty() ? null :
			"\u2022 " + CommonUtils.joinWithSeparator(favoriteCampusLinkNames, "\n\u2022 ");
		mainViewController.openPage2(new FavoriteRemovedDialog(mainViewController, favoritesList){
			
			@Override
			public void closeSubPage() {
				super.closeSubPage();
				
				// Clears every id captured when the dialog opened. No callback is passed, so
				// results are not observed. They leave the local list at once: until the delete's
				// answer lands, a home page refresh would announce them again.
				for (Long linkId : favoriteCampusLinkIds){
					userContentState.removeFavorite(linkId);
					controller.getServerRequests().deleteUserFavorite(linkId, null);
				}
				// After the deletes are sent, an edit-favorites page that is now on top is asked
				// to set up its session refresh.
				BasePage topPage = mainViewController.getPagesContainer().getTopPage();
				if (topPage instanceof EditUserFavoritesPage){
					((EditUserFavoritesPage)topPage).setupSessionRefresh();
				}
			}
		});
	}
	
	private FavoriteRemovedDialog(MainViewController mainViewController, String infoStr) {
		super(mainViewController, ColorIds.favorites_removed_color, 
				DrawableIds.favorites_removed_icon, null, ResourceIds2.favorites_removed_message, infoStr);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext(){
		return Screen.USER_FAVORITE_REMOVED_DIALOG;
	}
}
