/*
 * Runs a chat screen with one other user, or a group when the other user's jid is empty. It binds
 * the message list, text input and send and picture buttons, and keeps the list in step with
 * server pages and live chat events. A PagingListAdapter loads message pages from the server,
 * while a ChatEventListener registered with the cache controller adds incoming messages, updates
 * the read or seen status text and shows or removes a typing placeholder row. Typed text and
 * uploaded images both go through sendMessage, which adds the message to the list at once and
 * queues messages the callback reports as unsent; the queue is resent after a reconnect or a
 * history sync. The flags typing and sending and the statusText field are shared by the listeners
 * and read by buildRow whenever rows are drawn, and kill must be called to unregister the two
 * listeners the constructor adds.
 */
package app.profile;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ResizeListenableFrameLayout;
import com.jalladex.androidutils.view.uicomponents.ResizeListener;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UploadedImage;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.accessibility.AccessibilityHelper;
import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.analytics.AnalyticsAction;
import app.chat.ChatEventListener;
import app.chat.ChatEventManager;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.format.ChatListAdapter;
import app.format.UiUtils;
import app.inbox.MessageRowViews;
import app.json.CommonUtils;
import app.json.Killable;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.model.BaseRecord;
import app.model.EmptyRecord;
import app.model.OffsetTimedRecord;
import app.model.PlainRecord;
import app.model.TextRecord;
import app.model.TimedEventRecord;
import app.model.TimedRecord;
import app.model2.ProfileSection;
import app.notification.NotificationItem;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.List;

class ChatPresenter implements Killable {

    /**
     * Sentinel row for the other side's typing indicator. buildRow recognises it only by its id of
     * -1, and one static instance is added, moved and removed by refreshPlaceholder and
     * onPlaceholderRemoved.
     */
    private static final UserChatMessage placeholderMessage = new UserChatMessage(
            -1L,
            null,
            0L,
            0L,
            null, 0L, false, null, true);

    private final User currentUser;
    private final User otherUser;
    private final AppConfiguration config;
    /**
     * Messages whose send callback reported FALSE. The reconnect and history-sync handlers copy
     * and clear the list while holding a lock on it, then resend each copy, so a message that
     * fails again is queued again rather than lost.
     */
    private final List pendingMessages = new ArrayList();

    private final MainActivityController host;
    private final MainViewController navigator;
    private final EditText messageInput;
    private final PagingListAdapter adapter;
    private final BasePage page;

    private final View emptyView;

    private final ListView messageList;

    /**
     * True while the typing placeholder should be shown; refreshPlaceholder is only re-run after
     * new rows when this is set.
     */
    private boolean typing = false;
    /**
     * Set at the start of sendMessage and cleared once the send succeeds or cannot start; while
     * set, the row at index 0 is drawn with the sending indicator.
     */
    private boolean sending = false;
    /**
     * Read or seen-at text shown under the current user's own row at index 0; null shows nothing
     * and is set that way whenever a new message is sent.
     */
    private String statusText = null;

    private final ChatEventManager chatListener;
    private final AccountListener visibilityListener;

    /**
     * Binds the chat views found in {@code container} and prepares adapter/listeners.
     * Initializes inputs, sending logic, online status subscription and pagination loader.
     * @param host activity host for UI thread and services
     * @param navigator main view controller to open pages/modals
     * @param page base page wrapper
     * @param config app configuration constants
     * @param currentUser current logged in user
     * @param otherUser user being chatted with
     * @param container root chat view to populate
     * @param uploadedImageBitmap image to upload and send, may be null
     */
    ChatPresenter(final MainActivityController host,
                  final MainViewController navigator,
                  final BasePage page,
                  final AppConfiguration config,
                  final User currentUser,
                  final User otherUser,
                  final View container,
                  final Bitmap uploadedImageBitmap) {
        this.host = host;
        this.navigator = navigator;
        this.page = page;
        this.config = config;
        this.currentUser = currentUser;
        this.otherUser = otherUser;

        // we initialize all the ui boxes
        final View placeholder = container.findViewById(ResourceIds.chat_loading);
        messageList = container.findViewById(ResourceIds.chat_list);
        messageList.setDivider(null);
        messageList.setDividerHeight(0);

        // Group chats have no last-seen status, so the status view is hidden and a notice with no
        // line limit is added as a list footer instead.
        if (isGroupChat()) {
            final View status = container.findViewById(ResourceIds.chat_status);
            if (status != null) {
                status.setVisibility(View.GONE);
            }
            messageList.addFooterView(UIBlocksContainer.createUIBlock(host.getActivity(), new UIBBaseRowItem.Params(host.getActivity())
                    .setDescriptionMaxLines(Integer.MAX_VALUE)
                    .setDescription(Integer.valueOf(ResourceIds2.chat_group_notice))
                    .setDescriptionTextSizeSP(12f)).getInflatedView());
        }

        emptyView = container.findViewById(ResourceIds.chat_empty);
        container.findViewById(ResourceIds.chat_send_picture).setOnClickListener(new ClickListener(AnalyticsAction.CHAT_PICTURE_SEND) {
            @Override
            public void onClickImpl(final View clickingView, final ActionCallback callback) {
                ChatPresenter.this.host.showPhotoDialog(3);
                callback.execute();
            }
        });
        final View btnSend = container.findViewById(ResourceIds.chat_send);
        btnSend.setEnabled(false); //disabled until we have input text
        btnSend.setOnClickListener(new ClickListener(AnalyticsAction.CHAT_MESSAGE_SEND) {
            @Override
            public void onClickImpl(final View clickingView, final ActionCallback callback) {
                sendInputText();
                callback.execute();
            }
        });
        messageInput = container.findViewById(ResourceIds.chat_input);
        // max length control
        final InputFilter[] messageLengthFilter = new InputFilter[1];
        // Caps typed or pasted input at chat_char_limit characters; sendInputText repeats the
        // check before sending.
        messageLengthFilter[0] = new InputFilter.LengthFilter(this.config.chat_char_limit);
        messageInput.setFilters(messageLengthFilter);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Runs on every text change, including the clear in sendInputText, so the send
                // button follows whether the field is empty and a typing notice goes to the other
                // user each time.
                btnSend.setEnabled(!messageInput.getText().toString().isEmpty());
                ChatPresenter.this.host.getCacheController().notifyTyping(ChatPresenter.this.otherUser);
            }
        });
        adapter = new PagingListAdapter(host.getActivity(), messageList) {
            // Draws one row. The placeholder never counts as the user's own message, so it takes
            // the other user's avatar and badge. Index 0 is the only row that may show the sending
            // indicator, and it shows statusText only when it is the user's own message. For
            // example, at index 0 with sending true, the sending flag is passed; at index 3 both
            // extra values are false and null. The item at index + 1 is passed as the row below,
            // and it is null for the final row.
            protected View buildRow(int index, UserChatMessage item, ViewGroup parent, View reuseView) {
                final boolean isPlaceholder = item.id == placeholderMessage.id;
                final boolean isMessageFromSelf = !isPlaceholder && ChatPresenter.this.currentUser.id == item.from_user_id;
                boolean shouldShowLastReadOrTyping = index == 0;
                UserChatMessage itemBelow = ((index + 1) < getCount()) ? (UserChatMessage) getItem(index + 1) : null;
                return MessageRowViews.createView(
                        ChatPresenter.this.navigator,
                        ChatPresenter.this.page,
                        index,
                        item,
                        itemBelow,
                        reuseView,
                        parent,
                        isMessageFromSelf,
                        isPlaceholder,
                        isMessageFromSelf ? ProfileSection.ProfileViewHolder.thumbUrl(ChatPresenter.this.currentUser) : ProfileSection.ProfileViewHolder.thumbUrl(ChatPresenter.this.otherUser),
                        (isMessageFromSelf ? ChatPresenter.this.currentUser : ChatPresenter.this.otherUser).hasCCUserBadge(),
                        ChatPresenter.this.sending && shouldShowLastReadOrTyping,
                        isMessageFromSelf && shouldShowLastReadOrTyping ? ChatPresenter.this.statusText : null
                );
            }

            @Override
            public boolean isSelectable(int position) {
                // we don't use selection
                return false;
            }

            @Override
            protected View createItemView(int index, Object item, ViewGroup parent, View reuseView) {
                return buildRow(index, (UserChatMessage) item, parent, reuseView);
            }

            @Override
            protected int getPageSize() {
                return 40;
            }

            @Override
            protected int getPrefetchCount() {
                return 100;
            }

            @Override
            protected long getRowId(Object object) {
                // Row ids are message ids, so messages built in this class carry 0 until the
                // server data replaces them, and the placeholder carries -1.
                return messageId((UserChatMessage) object);
            }

            protected long messageId(UserChatMessage message) {
                return message.id;
            }

            // Selects the final row; with no rows this yields -1.
            @Override
            protected Integer getSelectedPosition() {
                // we get the last inserted row
                return getCount() - 1;
            }

            @Override
            protected int getHeaderCount() {
                return -1;
            }

            // Moves the selection past the rows just added, then scrolls smoothly to the row
            // before it. For example, target 5 with 40 added selects 45 and scrolls to 44.
            @Override
            protected void onRangeChanged(int targetSelectionIndex, int countToAdd) {
                // we set the last selected position to the the last inserted
                listView.setSelection(targetSelectionIndex + countToAdd);
                // we make a soft scroll to the end
                listView.smoothScrollToPosition((targetSelectionIndex + countToAdd) - 1);
            }

            // May be called off the UI thread, so view changes are posted. The empty view appears
            // only for a private chat with no messages; a group chat always shows its footer
            // instead.
            @Override
            protected void onDataUpdated() {
                // so we set the empty view for hiding and displaying (fucken ListView)
                host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getCount() == 0 && !isGroupChat()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        if (placeholder.getVisibility() == View.VISIBLE) {
                            // we hide any loader
                            placeholder.setVisibility(View.GONE);
                        }
                    }
                });
            }

            // Fetches messages from the server for the given range. When the range starts at 1 and
            // the page is not empty, its first element sets statusText: "read" if it is read,
            // otherwise "seen at" with its epoch-second time formatted. The data is then handed
            // back through runLoadFromSource.
            @Override
            protected void fetchRange(final int from, final int to, final Runnable onFetchedRunnable, final Runnable originalOnFetchFailedRunnable) {
                // we load the requested message range from the server
                host.getServerRequests().getUserChatMessages(ChatPresenter.this.otherUser.id, from, to, new GetRequestCallBack<ResourcesListResource<UserChatMessage>>() {
                    @Override
                    protected void requestResult(final ResourcesListResource<UserChatMessage> result) {
                        handleResult(result);
                    }

                    protected void handleResult(ResourcesListResource<UserChatMessage> data) {
                        // A null result ends the load as a failed one through runLoad.
                        if (data == null) {
                            runLoad(from, to, onFetchedRunnable, originalOnFetchFailedRunnable);
                            return;
                        }
                        if (from == 1 && !data.resourcesList.isEmpty()) {
                            // for on the first request we set the last read status from the server
                            final UserChatMessage incomingData = data.resourcesList.get(0);
                            if (incomingData.is_read) {
                                statusText = host.getActivity().getText(ResourceIds2.chat_status_read).toString();
                            } else {
                                statusText = host.getActivity().getString(ResourceIds2.chat_status_seen_at, RETimeFormatter.pastMessageTimeToString(host.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(incomingData.time)));
                            }
                        }
                        runLoadFromSource(from, to, onFetchedRunnable, originalOnFetchFailedRunnable, data);
                    }
                });
            }
        };
        // The list fills from the bottom, and the paging adapter is wrapped in ChatListAdapter
        // before the ListView gets it.
        messageList.setStackFromBottom(true);
        messageList.setAdapter(new ChatListAdapter(adapter));

        // we scroll to the bottom when the layout shrinks
        ResizeListenableFrameLayout layout = container.findViewById(ResourceIds.chat_resize_layout);
        // Only shrinking triggers a scroll. For example, a height change from 1200 to 700 calls
        // scrollToBottom, while 700 back to 1200 does nothing.
        layout.setOnResizeListener(new ResizeListener() {
            @Override
            public void onResize(int w, int h, int oldw, int oldh) {
                if (oldh > h) {
                    scrollToBottom();
                }
            }
        });

        // Returns true only for notifications of type -1 from this other user, and only while this
        // page is on top of the page stack.
        this.page.addModelListener(new SocialEventAdapter() {
            @Override
            public boolean onEventConsumed(NotificationItem notification) {
                if (notification.type == -1 && ChatPresenter.this.navigator.getPagesContainer().getTopPage() == page) {
                    return Long.valueOf(ChatPresenter.this.otherUser.id).equals(notification.userId);
                }
                return false;
            }
        });

        // Chat events can arrive on any thread; each handler that touches views or the adapter
        // posts that work to the UI thread. Every handler except onHistorySynced and
        // onConnectionChanged first drops records that belong to another chat.
        chatListener = new ChatEventListener() {
            @Override
            public void onTextReceived(TextRecord record) {
                // we append the new messages
                if (record == null || !isForThisChat(record)) {
                    return;
                }
                // Built as a message from the other user to the current user, with id 0 and a
                // local time in epoch seconds. The record's primary text becomes the message text,
                // its secondary text becomes the image url, and the image flag is set when that
                // url is non-null.
                final UserChatMessage incomingMessage = new UserChatMessage(
                        0L,
                        record.value,
                        ChatPresenter.this.otherUser.id,
                        ChatPresenter.this.currentUser.id,
                        record.primaryText,
                        System.currentTimeMillis() / 1000,
                        record.secondaryText != null,
                        record.secondaryText,
                        true);
                if (ChatPresenter.this.host.getActivity().isInForeground()) {
                    // we only mark this chat as read if the app is in the foreground
                    ChatPresenter.this.host.getCacheController().markAsRead(record.value, ChatPresenter.this.otherUser);
                }
                ChatPresenter.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // we append the new message and select it
                        ChatPresenter.this.adapter.prependAndSelect(incomingMessage);
                        // Only messages with text are read aloud, so an image-only message is
                        // added silently.
                        if (!CommonUtils.isEmpty(incomingMessage.message)) {
                            AccessibilityHelper.announce(ChatPresenter.this.host.getActivity(),
                                    ChatPresenter.this.host.getActivity().getString(ResourceIds2.chat_message_received, incomingMessage.message)
                            );
                        }
                        if (ChatPresenter.this.typing) {
                            // we move the typing placeholder back to the end if we are showing it
                            refreshPlaceholder();
                        }
                    }
                });
            }

            // Marks this chat as read. scrollToBottom only moves the list if it is already showing
            // the final row.
            @Override
            public void onStatusReset(OffsetTimedRecord record) {
                // we set the status to read
                if (!isForThisChat(record)) {
                    return;
                }
                statusText = ChatPresenter.this.host.getActivity().getText(ResourceIds2.chat_status_read).toString();
                notifyDataChanged();
                scrollToBottom();
            }

            // The typing flag is cleared together with removing the row, so later messages do not
            // bring the placeholder back.
            @Override
            public void onPlaceholderRemoved(EmptyRecord record) {
                // removes the typing placeholder
                if (!isForThisChat(record)) {
                    return;
                }
                ChatPresenter.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        typing = false;
                        ChatPresenter.this.adapter.remove(placeholderMessage);
                        ChatPresenter.this.page.getView().requestLayout();
                    }
                });
            }

            // A refresh and resend of queued messages happen only when the record carries a
            // payload. The synced toast appears for every call, including one with a null record.
            @Override
            public void onHistorySynced(final TimedRecord record) {
                // we reload the chat and resend the queued messages
                ChatPresenter.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (record != null && record.payload != null) {
                            adapter.refreshWith(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (pendingMessages) {
                                        // we resend the queued messages
                                        final List _pendingMessages = new ArrayList(pendingMessages);
                                        pendingMessages.clear();
                                        // sendMessage may add to pendingMessages again from its
                                        // callback; iterating over the copy keeps that from
                                        // disturbing this loop.
                                        for (UserChatMessage unsentMessage : (List<UserChatMessage>) _pendingMessages) {
                                            sendMessage(unsentMessage);
                                        }
                                    }
                                }
                            });
                            // Marks the whole chat as read with an empty marker after the reload
                            // starts.
                            ChatPresenter.this.host.getCacheController().markAsRead("", otherUser);
                        }
                        UiUtils.toastOnUiThreadById(host.getActivity(), ResourceIds2.chat_history_synced);
                    }
                });

            }

            @Override
            public void onConnectionChanged(boolean connected) {
                // Only reconnection matters; it reloads the list, resends queued messages and
                // marks the chat as read, the same way a history sync does. Disconnection is
                // ignored.
                if (connected) {
                    // re-connected again
                    adapter.refreshWith(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (pendingMessages) {
                                final List _pendingMessages = new ArrayList(pendingMessages);
                                pendingMessages.clear();
                                for (UserChatMessage unsentMessage : (List<UserChatMessage>) _pendingMessages) {
                                    sendMessage(unsentMessage);
                                }
                            }
                        }
                    });
                    ChatPresenter.this.host.getCacheController().markAsRead("", otherUser); // mark as read
                }
            }

            @Override
            public void onLastSeenUpdated(final TimedEventRecord record) {
                if (!isForThisChat(record)) {
                    return;
                }
                ChatPresenter.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the status with "seen at" plus the record's epoch-second
                        // timestamp, then redraws so row 0 shows it.
                        statusText = host.getActivity().getString(ResourceIds2.chat_status_seen_at, RETimeFormatter.pastMessageTimeToString(host.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(record.timestamp)));
                        notifyDataChanged();
                        scrollToBottom();
                    }
                });
            }

            @Override
            public void onPlaceholderShown(PlainRecord record) {
                if (!isForThisChat(record)) {
                    return;
                }
                ChatPresenter.this.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show on UI thread typing animation
                        typing = true;
                        // Adds the typing row, or moves it to the newest position; it is selected
                        // only if the user was already at the bottom.
                        refreshPlaceholder();
                        page.getView().requestLayout();
                        // When the final row is visible, a posted selection brings the new typing
                        // row into view after the layout pass.
                        if (messageList.getLastVisiblePosition() == (messageList.getCount() - 1)) {
                            messageList.post(new Runnable() { // we post to show it in case we are kinda stuck with fucken ListView
                                public void run() {
                                    messageList.setSelection(messageList.getLastVisiblePosition());
                                }
                            });
                        }
                    }
                });

            }
        };
        // Registered for the presenter's lifetime; kill removes both this listener and the
        // visibility listener.
        host.getCacheController().addChatListener(chatListener);

        visibilityListener = new AccountListenerAdapter() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    host.getCacheController().markAsRead("", otherUser); // we mark as read each time we become visible
                }
            }
        };
        host.getActivity().addAccountListener(visibilityListener);

        // in case we have an uploaded image we upload it and send the url as an image message
        uploadImage(uploadedImageBitmap);
    }

    /**
     * Removing and re-adding keeps the typing row at the newest position after other rows are
     * added. The list jumps to it only when the final row was visible, so a user reading older
     * messages is not moved. The count used here includes the group footer.
     */
    private void refreshPlaceholder() {
        adapter.remove(placeholderMessage);
        if (messageList.getLastVisiblePosition() == (messageList.getAdapter().getCount() - 1)) {
            adapter.prependAndSelect(placeholderMessage);
        } else {
            adapter.prepend(placeholderMessage);
        }
    }

    /**
     * A record belongs to this chat when its label starts with the other user's jid; a null record
     * or null label never matches.
     */
    private boolean isForThisChat(final BaseRecord record) {
        // we check whether the message is related to this group/private chat
        return record != null && record.label != null && record.label.startsWith(otherUser.jid);
    }

    /**
     * Group mode depends only on the other user's jid being empty. Group mode hides the status
     * view, adds the notice footer and never shows the empty view.
     */
    private boolean isGroupChat() {
        return CommonUtils.isEmpty(otherUser.jid);
    }

    /**
     * Can be called from event callbacks that are off the UI thread, because the adapter
     * notification is posted.
     */
    private void notifyDataChanged() {
        host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    // sends the message; messages that could not be sent are queued for a retry
    private void sendMessage(final UserChatMessage message) {
        sending = true;
        // Clearing the status hides the old read or seen text under the previous message until a
        // new status event arrives.
        statusText = null;
        String refId = this.host.getCacheController().sendChatMessage(message.message, message.image_url, otherUser, new NullableResultCallback<Boolean>() {

            @Override
            public void result(Boolean value) {
                handleResult(value);
            }

            public void handleResult(Boolean sent) {
                if (Boolean.FALSE.equals(sent)) { // not sent, so we put it back into the queue
                    pendingMessages.add(message);
                } else {
                    sending = false;
                    notifyDataChanged();
                }
            }
        });
        if (refId == null) {
            sending = false;
            return;
        }
        // we directly appended it but we have still kept the ref id to accept the server changes
        this.host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.prependAndSelect(message);
                if (typing) {
                    // we move the typing placeholder back to the end if we are showing it
                    refreshPlaceholder();
                }
            }
        });
        // Assigned after the UI append is posted, so the stored message carries the ref id that
        // later server data is matched against.
        message.message_ref_id = refId;
    }

    /**
     * Scrolls only when the final row is already visible, so a user reading older messages is not
     * pulled down.
     */
    private void scrollToBottom() {
        if (messageList.getLastVisiblePosition() == (messageList.getAdapter().getCount() - 1)) {
            messageList.post(new Runnable() { // we post to show it in case we are kinda stuck with fucken ListView
                public void run() {
                    messageList.setSelection(messageList.getAdapter().getCount() - 1);
                }
            });
        }
    }

    /**
     * Empty input does nothing. Input over chat_char_limit shows an alert and is left in the
     * field. Any other text clears the field and is sent as a text message with no image.
     */
    private void sendInputText() {
        final String inputText = messageInput.getText().toString();
        if (CommonUtils.isEmpty(inputText)) {
            return;
        }
        if (inputText.length() > this.config.chat_char_limit) {
            UiUtils.showAlertDialog(
                    new UiUtils.AlertBuilder(this.host.getActivity())
                            .setMessage(ResourceIds2.chat_message_too_long));
            return;
        }
        messageInput.setText("");
        final UserChatMessage textMessage = new UserChatMessage(
                0L,
                null,
                ChatPresenter.this.currentUser.id,
                ChatPresenter.this.otherUser.id,
                inputText,
                System.currentTimeMillis() / 1000,
                false,
                null,
                false);

        // here we send it asynchronously
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                sendMessage(textMessage);
            }
        });
    }

    /**
     * Updates the header avatar and badge from the other user, reloads the message list and marks
     * the chat as read.
     */
    void refreshHeader() {
        final String thumbUrl = ProfileSection.ProfileViewHolder.thumbUrl(otherUser);
        page.setHeaderAvatarButtonImage(thumbUrl);
        page.setHeaderAvatarButtonBadgeVisible(otherUser.hasCCUserBadge());
        adapter.refresh();
        host.getCacheController().markAsRead("", otherUser); // we mark as read each time the header is refreshed
    }

    /**
     * Unregisters both listeners so no events reach this presenter after it is discarded; the
     * listener fields are final, so removal can only be done once per instance.
     */
    @Override
    public void kill() {
        host.getCacheController().removeChatListener(chatListener);
        host.getActivity().removeAccountListener(visibilityListener);
    }


    /**
     * Uploads the bitmap and, once the server returns an image url, sends it as a message with
     * empty text, the image flag set and that url. A null result sends nothing, and the response
     * code and error message are not used.
     */
    void uploadImage(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        host.getServerRequests().postImageUpload(2, bitmap, 1, new PostRequestCallBack<UploadedImage>() {
            @Override
            public void requestResult(final UploadedImage result, final int responseCode, final String errorMessage) {
                handleResult(result, responseCode, errorMessage);
            }

            public void handleResult(final UploadedImage data, final int responseCode, final String errorMessage) {
                if (data == null) {
                    return;
                }
                final UserChatMessage imageMessage = new UserChatMessage(
                        0L,
                        null,
                        ChatPresenter.this.currentUser.id,
                        ChatPresenter.this.otherUser.id,
                        "",
                        System.currentTimeMillis() / 1000,
                        true,
                        data.image_url,
                        false);
                sendMessage(imageMessage);
            }
        });
    }

}
