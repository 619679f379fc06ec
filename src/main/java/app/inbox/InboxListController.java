/*
 * Drives the paged list of the current user's conversations. A PagingListAdapter fetches inbox
 * ranges from the server and binds each row, taps open the other user's profile, and long presses
 * offer deletion through DeleteInboxRunnable and DeleteInboxConfirmRunnable, which end in
 * deleteInbox. initialize creates the adapter before registering any listener, then loads the
 * first data. The whole list reloads when the page stops, after a successful delete and on one
 * model event type. Opening a user profile page, or another event type, refetches only that user's
 * row through selectInboxForUser.
 */
package app.inbox;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.community.CommunityPermissions;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.format.UiUtils;
import app.listing.PagingListAdapter;
import app.model2.ProfileSection;
import app.notification.NotificationItem;
import app.profile.UserProfilePage;
import app.resources2.ColorIds;
import app.resources2.DisplayUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.listeners.ItemLongClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.UserInbox;
import com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback.DeleteRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import ui.listener.AbstractPageListener;

public class InboxListController
{
	private final MainViewController activity;
	/**
	 * Package-visible so DeleteInboxRunnable can reach the activity for its dialog; it is taken
	 * from the activity's controller in the constructor.
	 */
	final MainActivityController host;
	private final BasePage page;

	private final PullToRefreshListViewContainer listContainer;
	private final FloatingActionButton newMessageButton;
	/**
	 * Assigned in initialize before any listener that refreshes it is registered.
	 */
	private PagingListAdapter inboxAdapter;

	/**
	 * The list container is looked up in view and the new-message button in page. All wiring and
	 * the first load happen inside the constructor through initialize.
	 */
	public InboxListController(final MainViewController activity, final BasePage page, final View view, final int listContainerId, final int newMessageButtonId) {
		this.activity = activity;
		this.host = activity.getController();
		this.page = page;

		listContainer = view.findViewById(listContainerId);
		newMessageButton = (FloatingActionButton) page.findViewById(newMessageButtonId);

		initialize();
	}

	/**
	 * Adapter callbacks: rows come from getCurrentUserInbox in start/stop ranges, single rows are
	 * refetched by id, and the empty, footer and row views are supplied here.
	 */
	private PagingListAdapter createInboxAdapter() {
		return new PagingListAdapter(host.getActivity(), listContainer) {

			@Override
			protected View createEmptyView() {
				return createRetryView(host.getActivity(), host.getActivity().getString(ResourceIds2.inboxRetryText));
			}

			@Override
			protected long getRowId(final Object item) {
				// Row ids are inbox ids, and any other item gets 0.
				return item instanceof UserInbox ? ((UserInbox) item).id : 0;
			}

			@Override
			protected boolean isKnown(final Object item) {
				// Only UserInbox and User items can count as known, and then only if the base
				// adapter also knows them.
				return (item instanceof UserInbox || item instanceof User) && super.isKnown(item);
			}

			@Override
			protected void fetchRange(final int start, final int stop, final Runnable runIfSuccess, final Runnable runIfFailure) {
				// The server result goes, with both runnables, to the base adapter's
				// runLoadFromSource.
				host.getServerRequests().getCurrentUserInbox(start, stop, new GetRequestCallBack<ResourcesListResource<UserInbox>>() {
					@Override
					protected void requestResult(final ResourcesListResource<UserInbox> res) {
						runLoadFromSource(start, stop, runIfSuccess, runIfFailure, res);
					}
				});
			}

			@Override
			protected void replaceItemWith(final long id, final Object item) {
				// The item argument is not used: the replacement is refetched from the server by
				// inbox id and swapped in when it arrives.
				host.getServerRequests().getCurrentUserInboxById(id, new GetRequestCallBack<UserInbox>() {
					@Override
					public void requestResult(final UserInbox item) {
						replaceItem(id, item);
					}
				});
			}

			@Override
			protected View createItemView(final int position, final Object item, final ViewGroup parent, final View convertView) {
				// Casts the item to UserInbox and binds it, reusing convertView when the list
				// recycles one.
				return bindInboxRow(host, convertView, parent, (UserInbox) item);
			}

			@Override
			protected View createFooterView() {
				// Builds the footer from an empty-state block with the inbox icon, title and body
				// texts.
				return UIBlocksContainer.createUIBlock(host.getActivity(), new UIBEmptyStateListFooter.Params(host.getActivity())
						.setIconImageResId(DrawableIds.emptyInboxIcon)
						.setHintTitleText(ResourceIds2.inboxEmptyTitle)
						.setHintBodyText(ResourceIds2.inboxEmptyBody)
				).getInflatedView();
			}

		};
	}

	/**
	 * Binds one inbox row, inflating the layout and caching its views in an InboxRowHolder tag
	 * only when no recycled view is given. Every field is set on each call, since a recycled row
	 * still carries the previous inbox's values.
	 */
	private static View bindInboxRow(final MainActivityController controller, View v, final ViewGroup parent, final UserInbox inbox) {
		if (v == null) {
			v = controller.getActivity().getLayoutInflater().inflate(LayoutIds.inboxRow, parent, false);
			v.setTag(new InboxRowHolder(v));
		}

		final InboxRowHolder h = (InboxRowHolder) v.getTag();
		h.avatar.setBitmapUrl(ProfileSection.ProfileViewHolder.thumbUrl(inbox.other_user));
		h.ccBadge.setVisibility(inbox.other_user.hasCCUserBadge() ? View.VISIBLE : View.GONE);
		h.usernameText.setText(inbox.other_user.username);

		h.statusIndicator.setVisibility(View.VISIBLE);

		// A last_message_time of -1 marks a conversation with no message yet, so the row shows a
		// prompt with the other user's first name and hides the time. The long-press handler
		// checks the same value.
		if (inbox.last_message_time == -1) {
			h.lastMessageText.setText(controller.getActivity().getString(ResourceIds2.inboxNoMessageFormat, inbox.other_user.firstname));
			h.timeText.setVisibility(View.GONE);
		} else {
			// Image messages show a fixed character instead of the message text.
			if (inbox.last_message_is_image) {
				h.lastMessageText.setText("\uD83D\uDCF7");//camera char
			} else {
				h.lastMessageText.setText(inbox.last_message);
			}
			h.timeText.setVisibility(View.VISIBLE);
			// last_message_time is read as epoch seconds.
			h.timeText.setText(RETimeFormatter.pastMessageTimeToString(controller.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(inbox.last_message_time)));
		}
		// The hint is set from num_unread through getPluralSuffix whatever the badge state.
		h.lastMessageText.setHint(DisplayUtils.getPluralSuffix(controller.getActivity(), inbox.num_unread));

		// A count above zero is written to the badge through the UI-thread helper; zero or less
		// hides the badge.
		if (inbox.num_unread > 0) {
			UiUtils.setBadgeTextOnUiThread(controller.getActivity(), h.unreadBadge, inbox.num_unread);
		} else {
			h.unreadBadge.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Shows a bottom overflow dialog whose single item deletes the conversation. The action
	 * callback runs right after the dialog is shown, not after a choice.
	 */
	private void showInboxOptions(final ActionCallback actionCallback, final UserInbox inbox) {
		final UiUtils.MultiChoiceBuilder multiChoiceBuilder = new UiUtils.MultiChoiceBuilder(host.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		multiChoiceBuilder
				.addItem(AnalyticsAction.DIALOG_OPTION_DELETE)
				.setText(ResourceIds2.deleteConversation)
				.setItemStyle(UiUtils.ItemStyle.LIGHT_RED_ROUNDED)
				.setClickRunnable(new DeleteInboxRunnable(this, inbox));

		UiUtils.showMultiChoiceDialog(multiChoiceBuilder);
		actionCallback.execute();
	}

	/**
	 * For a user profile page, asks for that user's first chat message (range 1 to 1) and, once a
	 * non-null result arrives, refetches that user's inbox row. Other pages are ignored.
	 */
	private void onPageOpened(final BasePage basePage) {
		if (!(basePage instanceof UserProfilePage)) {
			return;
		}

		final long userId = ((UserProfilePage) basePage).getUserId();

		host.getServerRequests().getUserChatMessages(userId, 1, 1, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
			@Override
			protected void requestResult(final ResourcesListResource<UserChatMessage> res) {
				// A null result leaves the list untouched; the returned messages themselves are
				// not read.
				if (res == null) {
					return;
				}

				selectInboxForUser(userId);
			}
		});
	}

	/**
	 * The adapter is created and attached before the listeners that refresh it. The divider is a
	 * 1-pixel line in the list divider color, and the first load comes last.
	 */
	private void initialize() {
		this.inboxAdapter = createInboxAdapter();
		listContainer.setAdapter(inboxAdapter);
		listContainer.getListView().setDivider(new ColorDrawable(UiUtils.getColor(host.getActivity(), ColorIds.listDivider)));
		listContainer.getListView().setDividerHeight(1);

		listContainer.getListView().setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(final AdapterView<?> adapter, final View view, final int position, final long id, final ActionCallback actionCallback) {
				Object o = listContainer.getListView().getAdapter().getItem(position);
				if (o instanceof UserInbox) {
					// The tapped inbox opens the other user's profile, and that user id is passed
					// to the analytics callback.
					final long userId = ((UserInbox) o).other_user_id;
					openUserChat(userId);
					actionCallback.executeWithExtra(userId);
				}
			}
		});

		listContainer.getListView().setOnItemLongClickListener(new ItemLongClickListener(AnalyticsAction.ROW_LONG_CLICK) {
			@Override
			protected boolean onItemLongClickImpl(final AdapterView<?> adapter, final View view, final int position, final long id, final ActionCallback actionCallback) {
				Object o = listContainer.getListView().getItemAtPosition(position);
				if (o instanceof UserInbox) {
					final UserInbox inbox = (UserInbox) o;
					// Conversations without messages return false, so no option menu appears for
					// them.
					if (inbox.last_message_time == -1) {
						return false;
					}

					showInboxOptions(actionCallback, inbox);
					return true;
				} else {
					return false;
				}
			}
		});

		// The floating button opens a UserSelectPage and is then tinted with the theme's main
		// color and the icon color.
		newMessageButton.setOnClickListener(new ClickListener(AnalyticsAction.COMMUNITY_MESSAGES_NEW) {
			@Override
			public void onClickImpl(final View view, final ActionCallback actionCallback) {
				host.getPageNavigator().openPage(new UserSelectPage(host.getPageNavigator()));

				actionCallback.execute();
			}
		});
		UiUtils.tintFab(newMessageButton, ThemeColors.getMainColor(host.getActivity()), UiUtils.getColor(host.getActivity(), ColorIds.floatingButtonIcon));

		// Each time the page stops, the whole inbox is reloaded.
		page.addSessionManagerListener(new AbstractPageListener() {
			@Override
			public void onStop() {
				refresh();
			}
		});

		// Page changes and notification events from the page's model are routed to onPageOpened
		// and onModelEvent.
		page.addModelListener(new SocialEventAdapter() {
			@Override
			public void onPageChanged(final BasePage basePage) {
				onPageOpened(basePage);
			}

			@Override
			public void onEvent(final NotificationItem item) {
				onModelEvent(item);
			}
		});

		inboxAdapter.refresh();
	}

	/**
	 * Type -1 events with a user id refetch that user's row unless the top page is already that
	 * user's profile. For example, with userId 42, a top profile page of user 42 skips the
	 * refetch, while one of user 7 refetches row 42. Type 201 reloads the whole list; other types
	 * do nothing.
	 */
	private void onModelEvent(final NotificationItem item) {
		if (item.type == -1) {
			final BasePage topPage = activity.getPagesContainer().getTopPage();
			if (item.userId != null) {
				if (!(topPage instanceof UserProfilePage)) {
					selectInboxForUser(item.userId);
				} else if (((UserProfilePage) topPage).getUserId() != item.userId) {
					selectInboxForUser(item.userId);
				}
			}
		} else if (item.type == 201) {
			inboxAdapter.refresh();
		}
	}

	/**
	 * Sends one bulk message delete for the inbox's other user. On success the list reloads;
	 * otherwise an error toast is shown.
	 */
	final void deleteInbox(final UserInbox inbox) {
		final long userId = inbox.other_user_id;
		host.getServerRequests().deleteChatMessageBulk(userId, new DeleteRequestCallBack() {
			@Override
			public void requestResult(final boolean res) {
				if (res) {
					inboxAdapter.refresh();
				} else {
					UiUtils.toastOnUiThread(host.getActivity(), ResourceIds2.deleteError);
				}
			}
		});
	}

	/**
	 * Posts to the UI thread, scans the loaded items in order and asks the adapter to refetch the
	 * first inbox whose other user matches. If that user's inbox is not loaded, nothing changes.
	 */
	private void selectInboxForUser(final long userId) {
		host.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Adapter adapter = listContainer.getListView().getAdapter();
				for (int i=0; i < adapter.getCount(); ++i) {
					final Object item = adapter.getItem(i);
					if (item instanceof UserInbox && ((UserInbox) item).other_user_id == userId) {
						inboxAdapter.updateById(((UserInbox) item).id);
						return;
					}
				}
			}
		});
	}

	/**
	 * Called by the item click handler with the tapped inbox's other user id.
	 */
	void openUserChat(final long userId) {
		CommunityPermissions.openUserProfile(activity, userId, 1);
	}

	/**
	 * Public full reload, also used by the page-stop listener.
	 */
	public void refresh() {
		inboxAdapter.refresh();
	}

	/**
	 * Views of one inbox row, looked up once when the row is inflated and stored as its tag.
	 */
	private static class InboxRowHolder
	{
		final WebRoundImageView avatar;
		final View ccBadge;
		final View statusIndicator;
		final TextView usernameText;
		final TextView lastMessageText;
		final TextView timeText;
		final TextView unreadBadge;

		InboxRowHolder(final View v) {
			avatar = v.findViewById(ResourceIds.inboxAvatar);
			ccBadge = v.findViewById(ResourceIds.inboxCcBadge);
			statusIndicator = v.findViewById(ResourceIds.inboxStatusIndicator);
			usernameText = v.findViewById(ResourceIds.inboxUsernameText);
			lastMessageText = v.findViewById(ResourceIds.inboxLastMessageText);
			timeText = v.findViewById(ResourceIds.inboxTimeText);
			unreadBadge = v.findViewById(ResourceIds.inboxUnreadBadge);
		}
	}

}
