/*
 * Supplies the chat view used when UserProfilePage runs in mode 1. Its context action hides the
 * keyboard and opens the profile user's page. refreshContent creates a ChatPresenter once the
 * configuration, the current user and the page's profileUser are all available, then refreshes its
 * header on every call. Account events of type 3 carry a bitmap. If one arrives before the
 * presenter exists, it is kept in avatar and passed to the constructor; afterwards it is uploaded
 * through the presenter. Both paths lock this instance, so a bitmap cannot fall between the check
 * and the creation.
 */
package app.profile;

import android.graphics.Bitmap;
import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.R;

/**
 * Defines actions associated with a user profile, such as messages, interactions with other users.
 */
class OtherUserProfileActions extends ProfileActions {

   //chat presenter, created once the profile user is loaded
   private ChatPresenter chatPage = null;
   /**
    * Holds a bitmap received before the presenter exists; it is read only when the presenter is
    * constructed.
    */
   private Bitmap avatar = null;
   
   OtherUserProfileActions(MainActivityController controller, MainViewController mainView, UserProfilePage parent) {
      super(controller, mainView, parent);
   }
   
   @Override
   public int getTitleResId() {
      return R.string.chat;
   }
   
   @Override
   void performAction(User profileUser, ActionCallback onActionDoneCallback){
      UiUtils.hideKeyboard(controller.getActivity(), page.getView());
      CommunityPermissions.openUserPage(mainView, profileUser.id);        
      // The profile user's id is handed back to the caller as the callback's extra.
      onActionDoneCallback.executeWithExtra(profileUser.id);
   }
   
   @Override
   public int getLayoutId() {
      return LayoutIds.page_user_chat;
   }

   @Override
   public void initView(View view) {
      page.addActivityListener(new AccountListenerAdapter() {
         
         @Override
         public void onAccountEvent(AccountListener.AccountEvent accountEvent) {
            // Only events of type 3 are handled; all other account events are ignored.
            if(accountEvent.type == 3){
               synchronized (OtherUserProfileActions.this) {
                  if(chatPage == null){
                     avatar = accountEvent.bitmap;
                  }else{
                     chatPage.uploadImage(accountEvent.bitmap);
                  }
               }
            }
         }
         
      });
   }

   @Override
   public void refreshContent() {
      // The presenter is built only once. Each early return below leaves chatPage null, so a later
      // refresh tries again.
      if(chatPage == null){
         
         AppConfiguration appConfiguration = controller.getAppState().getConfigHolder().getConfiguration();
         if(appConfiguration == null){
            return;
         }
         final User currentUser = controller.getAuthService().getCurrentUser();
         if(currentUser == null){
            return;
         }
         // profileUser is set by UserProfilePage.handleUser before it posts refreshContent to the
         // UI thread.
         if(UserProfilePage.class.cast(page).profileUser == null){
            return;
         }
         //this is an other user's chat
         final User otherUser = UserProfilePage.class.cast(page).profileUser;
         
         page.setTitleComponentText(otherUser.username); 
         
         synchronized (OtherUserProfileActions.this) {
            // The outer null test runs without the lock, so this second test stops a second
            // presenter from being created, and it agrees with the event listener about whether to
            // store or upload a bitmap.
            if(chatPage == null){
               chatPage = new ChatPresenter(controller, mainView, page, appConfiguration, currentUser, otherUser, page.getView(), avatar);
               page.addKillableResource(chatPage);
            }
         }
      }
      chatPage.refreshHeader();
   }

   @Override
   public Screen getAnalyticsContext() {
      // Analytics tag reported while the chat variant is shown.
      return Screen.OTHER_USER_CHAT;
   }

}
