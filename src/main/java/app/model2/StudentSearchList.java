/*
 * A searchable page that looks up students by name through the server and shows each match as a
 * user row; selecting a match opens that user's page. Each SearchablePage hook casts the untyped
 * item to User and forwards it to a protected per-User method, so a subclass can change one
 * aspect, such as filtering or subtitles, by overriding that method alone.
 */
package app.model2;

import android.view.View;
import android.view.ViewGroup;

import app.analytics.Screen;
import app.community.CommunityPermissions;
import app.json.NullableResultCallback;
import app.listing.ListRowFactory;
import app.resourcelist.SearchablePage;
import app.resources2.R;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBUserRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

public class StudentSearchList extends SearchablePage {

	public StudentSearchList(MainViewController mainController) {
		super(mainController);
	}

	@Override
	protected void search(String typedText, final NullableResultCallback callback) {
		// A null response is passed on as a null result; otherwise the resources list is delivered
		// to the callback.
		controller.getServerRequests().getUserListFromName(typedText, new GetRequestCallBack() {
			protected void deliverResources(ResourcesListResource users) {
				if (users == null) {
					callback.result(null);
				} else {
					callback.result(users.resourcesList);
				}
			}

			@Override
			protected void requestResult(Object result) {
				// Casts the raw result; a null result casts to null and reaches the null branch
				// above.
				deliverResources((ResourcesListResource) result);
			}
		});
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.STUDENTS_SEARCH;
	}

	@Override
	protected void onItemSelected(Object item) {
		openProfile((User) item);
	}

	@Override
	protected String getEmptyText() {
		return controller.getActivity().getString(R.string.search_activity_no_students_found);
	}

	@Override
	protected String getHintText() {
		return controller.getActivity().getString(R.string.search_activity_hint_students);
	}

	@Override
	protected ListRowFactory.RowSize getRowStyle() {
		return ListRowFactory.RowSize.VERY_BIG_ROW_ROUND;
	}

	@Override
	protected long getItemId(Object item) {
		return getId((User) item);
	}

	@Override
	protected boolean isItemVisibleToUser(long ccOrgId, Object item) {
		return acceptsUser(ccOrgId, (User) item);
	}

	@Override
	protected String getItemImageUrl(Object item) {
		return getAvatarUrl((User) item);
	}

	@Override
	protected String getSuffixText(Object item) {
		return getLookingFor((User) item);
	}

	@Override
	protected View getRowView(View convertView, ViewGroup parent, Object item) {
		return createRowView(convertView, parent, (User) item);
	}

	@Override
	protected String getPrefixText(Object item) {
		return getSubtitle((User) item);
	}

	@Override
	protected String getPrimaryText(Object item) {
		return getUsername((User) item);
	}
	
	protected void openProfile(User user) {
		CommunityPermissions.openUserPage(mainView, user.id);
	}

	/**
	 * Passes convertView to the UI block helper so a recycled list row can be reused for this
	 * user.
	 */
	protected View createRowView(View convertView, ViewGroup parent, User user) {
		return UIBlocksContainer.getAsViewHolder(controller.getActivity(),
				new UIBUserRowItem.Params(controller.getActivity()).setUser(user), convertView).getInflatedView();
	}

	protected long getId(User user) {
		return user.id;
	}

	/**
	 * By default every user is accepted, whatever ccOrgId is.
	 */
	protected boolean acceptsUser(long ccOrgId, User user) {
		return true;
	}

	protected String getAvatarUrl(User user) {
		// Uses the thumbnail, falling back to the default avatar url when the user has none.
		return ProfileSection.ProfileViewHolder.thumbUrl(user);
	}

	protected String getLookingFor(User user) {
		return user.looking_for;
	}

	protected String getSubtitle(User user) {
		// Rows have no prefix text by default.
		return null;
	}

	protected String getUsername(User user) {
		return user.username;
	}
}
