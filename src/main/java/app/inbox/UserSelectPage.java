/*
 * A student-search list for picking a user, where selecting a result opens that user's profile.
 * The minimum search length is 0, so an empty query is searched too. With an empty query and a
 * non-zero current user id, it requests that user's friends. Any other query, or an empty one when
 * the current user id is 0, uses the inherited search.
 */
package app.inbox;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.model2.StudentSearchList;
import app.resources2.ResourceIds2;

public class UserSelectPage extends StudentSearchList {

	public UserSelectPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	protected void search(String text, NullableResultCallback callback) {
		long curUserId = controller.getCurrentUserId();
		// A current user id of 0 sends the empty query to the inherited search instead of
		// requesting friends.
		if (CommonUtils.isEmpty(text) && curUserId != 0L) {
			controller.getApiClient().getUserFriends(curUserId, curUserId, 1, 50, new GetRequestCallBack() {
				
				protected void handleResources(ResourcesListResource res) {
					// A failed request passes null to the callback rather than an empty list.
					if (res == null) {
						callback.result(null);
					}
					else {
						callback.result(res.resourcesList);
					}
				}
				
				@Override
				protected void requestResult(Object resources) {
					handleResources( (ResourcesListResource)resources);
				}
			});
		}
		else {
			super.search(text, callback);
		}
	}
	
	@Override
	protected void openProfile(User user) {
		CommunityPermissions.openUserProfile(mainView, user.id, 1);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_USER;
	}

	@Override
	protected void onItemSelected(Object resource) {
		openProfile((User)resource);
	}

	@Override
	protected int getMinSearchLength() {
		// Zero lets the empty query reach search, which is what triggers the friends list.
		return 0;
	}
	
	@Override
	protected String getHintText() {
		return controller.getMainActivity().getString(ResourceIds2.userSearchHint);
	}
}
