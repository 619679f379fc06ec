package app.profile;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.notification.NotificationItem;
import tuple.SimplePair;
import ui.listener.AbstractPageListener;

import java.util.List;

/**
 * Displays another person's profile information.
 * Shows a different user interface based on the actions a user can take with another user.
 */
public final class UserProfilePage extends SubPage {

   private final long userId;
   private final int mode;
   private final ProfileActions actions;
   private AppConfiguration appConfiguration = null;
   private User currentUser=null;
   //the user shown on this page, read by the profile actions when refreshing the UI
   User profileUser = null;
   
   public UserProfilePage(MainViewController mainView, long userId, int mode) {
      super(mainView);
      this.userId = userId;
      this.mode = mode;
      
      // mode 1 selects OtherUserProfileActions, and any other value selects FriendActionsPage. The
      // choice is fixed for the page's lifetime.
      if(mode == 1){
         this.actions = new OtherUserProfileActions(controller, this.mainView, this);
      }else{
         this.actions = new FriendActionsPage(controller, this.mainView, this);
      }
   }

   /**Delegates to the given {@link ProfileActions}.*/
   @Override
   protected int getTitleStringResId() {
      return actions.getTitleResId();
   }
   
   /**Delegates to the given {@link ProfileActions}.*/
   @Override
   public int getLayoutID() {
      return actions.getLayoutId();
   }

   @Override
   protected void actionAvatarButton(ActionCallback onActionDoneCallback) {
      actionContextButton(onActionDoneCallback);
   }
   
   @Override
   protected void actionContextButton(ActionCallback onActionDoneCallback) {
      // Button presses are ignored until refreshUIRun has loaded the profile user.
      if(profileUser == null){
         return;
      }
      actions.performAction(profileUser, onActionDoneCallback);
   }
   
   /**Delegates to the given {@link ProfileActions}.*/
   @Override
   public void initComponents(View rootView) {
      
      // The more button stays hidden until the user loads. It is then shown for every action type
      // except FriendActionsPage.
      setMoreButtonVisible(false);
      actions.initView(rootView);
      addSessionManagerListener(new AbstractPageListener() {
         @Override
         public void onStop(){
            refreshUI();
         }
      });
      addModelListener(new SocialEventAdapter(){
         @Override
         public boolean onEventConsumed(NotificationItem baseEvent) {
            // Only these event types trigger a refresh, and only for this page's user. The
            // listener always returns false.
            switch(baseEvent.type){
            case 201:
            case 211:
               if(Long.valueOf(userId).equals(baseEvent.userId)){
                  refreshUI();
               }
               break;
            }
            return false;
         }
         
         @Override
         public void onResume() {
            refreshUI();
         }   
      });
      refreshUI();
   }
   
   /**Defines analytics tag based on the action context.*/
   @Override
   public Screen getAnalyticsCurrentContext() {
      return actions.getAnalyticsContext();
   }


   /**Marks new chat message notifications from this user as viewed.*/
   @Override
   protected void getViewedNotification(List result) {
      //add new chat messages notifications related to this user.
      result.add(new SimplePair(NotificationHelper.NotificationType.NEW_CHAT_MESSAGE, Long.valueOf(userId)));
   }

   public long getUserId() {
      return userId;
   }
   
   /**
    * Extra id logged with the page viewed event.
    */
   @Override
   protected Long getLogEventPageViewedExtraId() {
      return userId;
   }
   
   /**
    * Returns a page ID that is unique for each user and profile mode.
    */
   @Override
   public String getPageUniqueID() {
      // userId and mode are appended directly to the base ID. For example, user 42 in mode 1 adds
      // "421".
      return super.getPageUniqueID() + userId + mode;
   }

   @Override
   protected void refreshUIRun() {
      super.refreshUIRun();
      // The last non-null current user and configuration are kept, so a momentary null does not
      // discard them. The user request is sent only when both are known.
      User user = controller.getAuthService().getCurrentUser();
      if(user != null){
         currentUser = user;
      }
      AppConfiguration appConfig = controller.getAppState().getConfigHolder().getConfiguration();
      if(appConfig != null){
         appConfiguration = appConfig;
      }
      if(currentUser != null && appConfiguration != null){
         //get the required other user and update accordingly.
         
         controller.getServerRequests().getUserFromId(userId, new GetRequestCallBack() {
            @Override
            protected void requestResult(Object responseObj, int responseCode, String errorMessage) {
               handleUser((User) responseObj, responseCode, errorMessage);
            }
               
            protected void handleUser(User otherUser, int responseCode, String errorMessage) {
               // A null result closes the page, using the response code for the error.
               if(otherUser == null){
                  closeSubPageWithHttpErrorCode(responseCode);
                  return;
               }
               profileUser = otherUser;
               setMoreButtonVisible(!(actions instanceof FriendActionsPage));
               setWaitViewVisible(false);
               
               // refreshContent is posted to the UI thread. profileUser is assigned before it
               // runs, which refreshContent relies on.
               controller.getActivity().runOnUiThread(new Runnable(){
                  
                  @Override
                  public void run(){
                     actions.refreshContent();
                  }
               });
            }  
         });
      }
   }
   
}
