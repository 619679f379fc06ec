/*
 * Shows a one-time welcome dialog for favorites, created only through showWelcome because the
 * class is abstract with a private constructor.
 */
package app.favorites;

import app.analytics.Screen;
import app.resources2.DrawableIds;
import app.resources2.ColorIds;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;

public abstract class FavoriteWelcomeDialog extends InfoSubPage {

	public static void showWelcome(final MainViewController mainViewController){
		// The shown flag is written in closeSubPage, not on open, so each call opens the welcome
		// again until the user has closed it once.
		if (mainViewController.getController().getSettingsService().isFavoritesWelcomeShown()){
			return;
		}
		mainViewController.openPage2(new FavoriteWelcomeDialog(mainViewController){
			@Override
			public void closeSubPage() {
				super.closeSubPage();
				mainViewController.getController().getSettingsService().setFavoritesWelcomeShown(true);
			}
		});
	}

	private FavoriteWelcomeDialog(MainViewController mainViewController) {
		super(mainViewController, ColorIds.favorites_welcome_color, DrawableIds.FAVORITES_WELCOME_IMAGE, ResourceIds2.favorites_welcome_title, 
				ResourceIds2.favorites_welcome_message, null);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext(){
		return Screen.USER_FAVORITE_WELCOME_DIALOG;
	}
}
