/*
 * Base for the variants that UserProfilePage picks by mode: OtherUserProfileActions for mode 1,
 * otherwise FriendActionsPage. The page delegates its layout, title, view setup, content refresh
 * and analytics context to the variant. The three fields are fixed at construction. performAction
 * does nothing unless a variant overrides it.
 */
package app.profile;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.content.MainActivityController;

/**
 * Defines actions, the layout, analytics context and other specifics for a Profile page.
 */
abstract class ProfileActions {
   
   final MainViewController mainView;
   final MainActivityController controller;
   final UserProfilePage page;

   ProfileActions(MainActivityController controller, MainViewController mainView, UserProfilePage page) {
      this.controller = controller;
      this.mainView = mainView;
      this.page = page;
   }
   
   public abstract int getLayoutId();
   
   public abstract int getTitleResId();
   
   public abstract void initView(View view);
   
   public abstract void refreshContent();
   
   public abstract Screen getAnalyticsContext();
   
   void performAction(User profileUser, ActionCallback callback) {}
}
