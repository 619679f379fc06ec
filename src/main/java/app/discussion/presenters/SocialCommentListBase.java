/*
 * Drives a comment list for one entity: it binds the input bar and a pull-to-refresh list, loads
 * pages of comments through subclass hooks, and posts new comments optimistically. bindViews must
 * run before any other method that touches the list or the input, since it is the only place that
 * assigns adapter, commentInput, composeButton, sendButton and listContainer. The adapter's
 * fetchRange puts the entity's root post first and then asks fetchPage for comments.
 * toggleChildren loads replies through loadChildren and splices them in with insertChildren,
 * tracking per-id state in the two maps. submitComment shows a placeholder row that
 * onPostCommentResult swaps for the server's comment or rolls back.
 */
package app.discussion.presenters;

import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.SimpleTextWatcher;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.UIBlockListViewAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupCommentRaw;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadHTML;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tuple.Pair;

public abstract class SocialCommentListBase {
    final BasePage page;
    private final Object entityId;
    final ListConfig config;
    final MainActivityController activityHost;

    /**
     * Keyed by post id; a missing key reads as false because every lookup goes through
     * Boolean.TRUE.equals. fetchingChildren is true while a loadChildren call is pending, and
     * displayingChildren is true while that post is expanded. The adapter's refresh clears both.
     */
    final Map<Long, Boolean> fetchingChildren = new HashMap<>();
    final Map<Long, Boolean> displayingChildren = new HashMap<>();

    private View composeButton;
    private PullToRefreshListViewContainer listContainer;
    private UIBlockListViewAdapter adapter;
    /**
     * The object built by the data source for the comment in flight; onPostCommentResult finds the
     * placeholder row by identity with it, and page loads pass it to createPostParams. replyTarget
     * holds the last comment the server confirmed.
     */
    private Object pendingComment;
    private Object replyTarget;
    /**
     * Counts rows inserted locally (replies and updated items) so getLoadedCount can subtract them
     * and paging offsets keep matching the server's pages. It goes down in removeCollapsedChildren
     * and is reset to zero on refresh.
     */
    private int addedCount = 0;
    private boolean inputActive = false;
    private View sendButton;
    private EditText commentInput;

    /**
     * Used both as the handler delay after a confirmed post and as the staleness window in
     * refreshIfStale; lastRefreshTime of -1 means no post has been confirmed since the last
     * refresh, so the staleness check never returns early.
     */
    private static final int REFRESH_DELAY_MS = 5000;
    private long lastRefreshTime = -1;
    private final RefreshHandler handler;

    /**
     * createConfig is called from this constructor, so an override runs before the subclass's own
     * field initializers and sees those fields at their default values.
     */
    SocialCommentListBase(MainActivityController activityHost, BasePage page, Object entityId, ListKind kind) {
        this.activityHost = activityHost;
        this.page = page;
        this.entityId = entityId;
        this.config = createConfig(kind);
        // The handler is given this instance and reads it back through targetReference, dropping
        // its message when that reference is empty.
        this.handler = new RefreshHandler(this);
    }

    /**
     * For each row, the id that getCommentId reports is looked up in displayingChildren, and the
     * row is removed unless that id is marked true; rows with a null id stay. With the base
     * getCommentId returning null, nothing is removed unless a subclass overrides it.
     */
    final void removeCollapsedChildren() {
        // Walk back-to-front to remove child rows that are no longer marked as displaying.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            AbstractUIBParams params = (AbstractUIBParams) adapter.getItem(i);
            AbstractUIBSocialPost.Params postParams = (AbstractUIBSocialPost.Params) params;
            Long postId = getCommentId(postParams);
            if (postId != null) {
                Boolean expanded = displayingChildren.get(postId);
                if (!Boolean.TRUE.equals(expanded)) {
                    adapter.remove(params);
                    addedCount--;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Increments the comment count of the given thread or comment params.
     */
    private AbstractUIBSocialPost.Params incrementCommentCount(AbstractUIBSocialPost.Params params) {
        // Mutates the counter in place and returns the same object so onItemUpdated can reinsert
        // it. Thread rows bump comment_count; comment rows bump sub_comment_count only when the
        // comment is a SocialGroupComment, and any other params come back unchanged.
        if (params instanceof AbstractUIBSocialGroupThread.Params) {
            ((AbstractUIBSocialGroupThread.Params) params).socialGroupThread.comment_count++;
        } else if (params instanceof AbstractUIBSocialGroupComment.Params) {
            WallComment wp = ((AbstractUIBSocialGroupComment.Params) params).feedPostComment;
            if (wp instanceof SocialGroupComment) {
                ((SocialGroupComment) wp).sub_comment_count++;
            }
        }
        return params;
    }

    private void onPostCommentResult(Object postedComment,
            UIBEmptyStateListFooter.Params footer,
            int httpResult,
            String submittedText) {
        // Stays -1 when the placeholder is no longer listed, for example after the list was
        // refreshed while the post was in flight.
        int idx = -1;
        // Remove the optimistic placeholder comment, if it is still listed.
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams p = (AbstractUIBParams) adapter.getItem(i);
            if (p instanceof AbstractUIBSocialGroupComment.Params
                    && this.pendingComment == ((AbstractUIBSocialGroupComment.Params) p).feedPostComment) {
                idx = i;
                adapter.remove(p);
                adapter.notifyDataSetChanged();
                break;
            }
        }

        // Only 200 and 201 count as success. A status of -1 fails without a dialog; any other
        // status, including the -2 that submitComment uses for a missing status, also shows the
        // error dialog.
        if (httpResult != 200 && httpResult != 201) {
            // Post failed - restore the footer and the typed text so the user can retry.
            if (footer != null) {
                adapter.add(footer);
                adapter.notifyDataSetChanged();
            }
            commentInput.setText(submittedText);
            if (httpResult != -1) {
                UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activityHost.getActivity())
                        .setTitle(ResourceIds2.postCommentErrorTitle)
                        .setMessage(ResourceIds2.postCommentErrorMessage));
            }
        } else {
            // Replace the placeholder with the posted comment; otherwise fall back to a full refresh.
            if (this.pendingComment != null && idx > 0 && postedComment != null) {
                if (postedComment != null) {
                    this.replyTarget = postedComment;
                    // Timing example: a post confirmed at t=10000 fires the handler at 15000, and
                    // 15000-5000 is not below 10000, so the state refresh runs. If a second post
                    // is confirmed at 12000, the first timer is skipped and the second one, at
                    // 17000, does the refresh.
                    lastRefreshTime = System.currentTimeMillis();
                    // The confirmed comment is passed both as the item and as replyTarget, so the
                    // subclass can tell it is the row that was just posted.
                    AbstractUIBSocialPost.Params params = createPostParams(postedComment, null, this.replyTarget);
                    adapter.insertAt(params, idx);
                    adapter.notifyDataSetChanged();
                    handler.sendDelayed(REFRESH_DELAY_MS);
                }
            } else {
                refreshList();
            }
        }
        // Both outcomes clear the pending comment and unlock the input that submitComment locked.
        this.pendingComment = null;
        setInputLocked(false);
    }

    /**
     * Showing the compose button and refreshing state after inputActive turns false un-grays the
     * rows that showCommentInput grayed out.
     */
    private void closeCommentInput() {
        if (!inputActive) {
            return;
        }
        UiUtils.hideKeyboard(activityHost.getActivity(), commentInput);
        commentInput.clearFocus();
        inputActive = false;
        composeButton.setVisibility(View.VISIBLE);
        refreshChildrenOnUi();
    }

    /**
     * Inserts the loaded children of the post identified by postId into the
     * adapter immediately after that post, and notifies the adapter so the
     * ListView re-renders.
     */
    final void insertChildren(long postId, List<?> children) {
        // Find the index right after the parent post.
        int idx = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams p = (AbstractUIBParams) adapter.getItem(i);
            Long postParent = getPostId((AbstractUIBSocialPost.Params) p);
            if (postParent != null && postParent.equals(postId)) {
                idx = i + 1;
                break;
            }
        }
        if (idx < 0) {
            return; // post not found, abort
        }

        // Insert all comments starting at idx.
        for (int n = children.size() - 1; n >= 0; n--) {
            AbstractUIBSocialPost.Params params = toPostParams(children.get(n));
            if (params != null) {
                adapter.insert(params, idx);
                addedCount++;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * refreshIfStale is reached from the handler, so the adapter changes are posted to the UI
     * thread rather than run in place.
     */
    private void refreshChildrenOnUi() {
        activityHost.getActivity().runOnUiThread(() -> refreshChildrenState());
    }

    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        if (now - REFRESH_DELAY_MS < lastRefreshTime) {
            return;
        }
        refreshChildrenOnUi();
    }

    /**
     * Copies the two maps and the input state into every comment row; thread rows and the footer
     * are left alone. justPosted is cleared on every pass, so the just-posted mark lasts only
     * until the next state refresh.
     */
    final void refreshChildrenState() {
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams params = (AbstractUIBParams) adapter.getItem(i);
            if (params instanceof AbstractUIBSocialGroupComment.Params) {
                AbstractUIBSocialGroupComment.Params cp = (AbstractUIBSocialGroupComment.Params) params;
                long postId = cp.feedPostComment.getId();
                cp.setDisplayingChildren(Boolean.TRUE.equals(displayingChildren.get(postId)));
                cp.setFetchingChildren(Boolean.TRUE.equals(fetchingChildren.get(postId)));
                cp.setJustPosted(false);
                // gray out everything except the first row while typing
                cp.setGrayedOut(i != 0 && inputActive);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Locks the field and the compose button while a post is in flight. sendButton is not touched
     * here; its state follows the text watcher, and the text is already blank at that point.
     */
    private void setInputLocked(boolean locked) {
        commentInput.setEnabled(!locked);
        composeButton.setEnabled(!locked);
    }

    /**
     * Static nested class holding its target only through targetReference; a delayed message
     * reaches refreshIfStale only while that target is still referenced.
     */
    private static class RefreshHandler extends MainActivity.WeakHandler {

        RefreshHandler(SocialCommentListBase target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
            SocialCommentListBase target = (SocialCommentListBase) targetReference.get();
            if (target == null) {
                return;
            }
            target.refreshIfStale();
        }

    }

    /**
     * Submits the typed comment, showing it optimistically until the server answers.
     */
    private void submitComment() {
        // Returns without touching the input when there is no data source or entity, or when
        // buildComment yields null, so the typed text stays in the field.
        if (config.dataSource == null || entityId == null) {
            return;
        }
        // Kept so onPostCommentResult can put the text back into the field if the post fails.
        final String submittedText = commentInput.getText().toString();
        Object pendingComment = config.dataSource.buildComment(entityId, submittedText);
        if (pendingComment == null) {
            return;
        }
        commentInput.setText("");
        setInputLocked(true);
        closeCommentInput();
        this.pendingComment = pendingComment;
        // Item and pending comment are the same object here, which lets createPostParams mark this
        // row as the unconfirmed placeholder.
        this.replyTarget = null;
        // optimistic: add comment at front (pending, not yet confirmed by server)
        AbstractUIBSocialPost.Params fp = createPostParams(pendingComment, pendingComment, null);
        // Remove the footer (if present) before adding the new comment.
        UIBEmptyStateListFooter.Params fpms = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            AbstractUIBParams p = (AbstractUIBParams) adapter.getItem(i);
            if (p instanceof UIBEmptyStateListFooter.Params) {
                fpms = (UIBEmptyStateListFooter.Params) p;
                adapter.remove(p);
                break;
            }
        }
        // Index 1 keeps the placeholder under the root post at index 0; an empty list takes it at
        // 0.
        adapter.insertAt(fp, adapter.getCount() > 0 ? 1 : 0);
        adapter.notifyDataSetChanged();
        // The removed footer is captured for the callback so a failed post can add it back.
        final UIBEmptyStateListFooter.Params fpms2 = fpms;
        config.dataSource.submitComment(entityId, submittedText, new ResultCallback() {
            @Override
            public void result(Object result) {
            Pair<Integer, Object> typedResult = (Pair<Integer, Object>) result;
            // The result is a Pair of HTTP status and posted comment; a null status becomes -2.
            int httpResult = (typedResult.getFirst() == null) ? -2 : typedResult.getFirst();
            onPostCommentResult(typedResult.getSecond(), fpms2, httpResult, submittedText);

            }
        });

    }

    // Entity-specific methods (subclasses drive behaviour via these hooks)

    /**
     * Creates the params for a child comment; may return null.
     */
    AbstractUIBSocialPost.Params toPostParams(Object comment) {
        // Default hooks: a null result here means replies and updated items are never inserted.
        return null;
    }

    /**
     * Loads the replies of the given comment.
     */
    void loadChildren(Object parent, NullableResultCallback callback) {
        // Answers synchronously with an empty list, so toggleChildren clears the fetching flag at
        // once and inserts nothing.
        callback.result(new ArrayList<>());
    }

    /**
     * A null id here means insertChildren and onItemUpdated find no matching row.
     */
    Long getPostId(AbstractUIBSocialPost.Params params) {
        return null;
    }

    Long getCommentId(AbstractUIBSocialPost.Params params) {
        return null;
    }

    /**
     * Receives offset and count already adjusted for the root row; a null result list fails the
     * page, and an empty first page shows the empty state.
     */
    protected abstract void fetchPage(Object parentEntity, int offset, int count, NullableResultCallback callback);

    protected abstract AbstractUIBSocialPost.Params createPostParams(Object item, Object pendingComment, Object replyTarget);

    /**
     * Key for both maps in toggleChildren and the id passed to insertChildren, so it has to match
     * what getPostId returns for the parent row.
     */
    protected abstract long getItemKey(Object item);

    abstract boolean isSupportedPost(AbstractUIBSocialPost.Params currentItem);

    /**
     * Id of the row an updated item belongs to; the default null makes onItemUpdated return at
     * once.
     */
    Long getItemId(Object item) {
        return null;
    }

    /**
     * Returns the params of the entity's own post, shown above its comments.
     */
    protected abstract AbstractUIBSocialPost.Params createRootParams(Object item);

    /**
     * Bumps the parent's comment count and shows the new comment if its parent is expanded.
     */
    void onItemUpdated(final Object item) {
        // Stops at the first supported row whose getPostId matches. The row is removed and
        // reinserted at the same index with its count bumped, and if that post is expanded the
        // item's params go directly below it, first among its children, and are counted in
        // addedCount.
        final Long targetParentId = getItemId(item);
        if (targetParentId == null) {
            return;
        }
        activityHost.getActivity().runOnUiThread(() -> {
            boolean updated = false;
            for (int i = 0; i < adapter.getCount() && !updated; i++) {
                Object rawItem = adapter.getItem(i);
                if (!(rawItem instanceof AbstractUIBSocialPost.Params)) {
                    continue;
                }
                AbstractUIBSocialPost.Params currentItem = (AbstractUIBSocialPost.Params) rawItem;
                if (currentItem == null || !isSupportedPost(currentItem)) {
                    continue;
                }
                Long currId = getPostId(currentItem);
                if (currId == null || !CommonUtils.areEqual(currId, targetParentId)) {
                    continue;
                }
                adapter.remove(currentItem);
                adapter.insertAt(incrementCommentCount(currentItem), i);
                if (Boolean.TRUE.equals(displayingChildren.get(currId))) {
                    AbstractUIBSocialPost.Params itemParams = toPostParams(item);
                    if (itemParams != null) {
                        adapter.insertAt(itemParams, i + 1);
                        addedCount++;
                    }
                }
                updated = true;
            }
            if (updated) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public abstract ListConfig createConfig(ListKind listKind);

    public final void bindViews(View rootView) {
        listContainer = rootView.findViewById(ResourceIds.commentListContainer);
        View emptyStateView = rootView.findViewById(ResourceIds.commentInputBar);

        commentInput = rootView.findViewById(ResourceIds.commentInput);
        // A zero or negative limit leaves the field without a length filter.
        if (config.type.kind > 0) {
            commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(config.type.kind) });
        }
        composeButton = rootView.findViewById(ResourceIds.composeButton);
        sendButton = rootView.findViewById(ResourceIds.sendButton);

        // Without a data source the input bar is hidden and no input listeners are attached;
        // showCommentInput and submitComment also return early in that case.
        if (config.dataSource == null) {
            emptyStateView.setVisibility(View.GONE);
        } else {
            sendButton.setOnClickListener(new ClickListener(AnalyticsAction.POST_COMMENT) {
                @Override
                public void onClickImpl(View v, ActionCallback finishCallback) {
                    submitComment();
                    finishCallback.execute();
                }
            });
            // Send starts disabled and is enabled only while the field holds non-blank text.
            sendButton.setEnabled(false);
            commentInput.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    sendButton.setEnabled(!CommonUtils.isBlank(commentInput.getText().toString()));
                }
            });
            composeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentInput();
                }
            });
        }
        // add scroll listener
        listContainer.getListView().addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Starting a touch scroll while typing closes the input.
                if (inputActive && i == SCROLL_STATE_TOUCH_SCROLL) {
                    closeCommentInput();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });

        adapter = new UIBlockListViewAdapter(activityHost.getActivity(), listContainer,
                UIBEmptyStateListFooter.Params.class,
                UIBSocialGroupThreadRaw.Params.class,
                UIBSocialGroupThreadHTML.Params.class,
                UIBSocialGroupCommentRaw.Params.class,
                UIBSocialGroupCommentHTML.Params.class) {
            @Override
            protected long getRowId(Object params) {
                return rowIdOf((AbstractUIBParams) params);
            }

            @Override
            protected int getLoadedCount() {
                // loaded items without the locally inserted children
                return super.getLoadedCount() - addedCount;
            }

            // runOnUiThread runs the reset at once on the UI thread and queues it otherwise, so
            // only a refresh started on the UI thread is sure to clear this state before
            // super.refresh() reloads.
            @Override
            public void refresh() {
                activityHost.getActivity().runOnUiThread(() -> {
                    pendingComment = null;
                    lastRefreshTime = -1;
                    replyTarget = null;
                    addedCount = 0;
                    fetchingChildren.clear();
                    displayingChildren.clear();
                });
                super.refresh();
            }

            @Override
            protected void fetchRange(final int offset, final int limit,
                    final Runnable onSuccess, final Runnable onFailure) {
                final List<Object> result = new ArrayList<Object>();
                // Offsets are 1-based here: offset 1 is the first page.
                if (entityId == null) {
                    // No entity: only the empty state is shown on the first page.
                    if (offset == 1) {
                        result.add(new UIBEmptyStateListFooter.Params(activityHost.getActivity())
                                .setHintTitleText(ResourceIds2.noCommentsTitle)
                                .setHintBodyText(ResourceIds2.noCommentsBody)
                                .setIconImageResId(DrawableIds.noCommentsIcon));
                    }
                    finishLoad(offset, limit, onSuccess, onFailure, result);
                    return;
                }

                // Example with limit 20 and a root post: the first page adds the root and asks
                // fetchPage for offset 1 and 19 items; the page at offset 21 asks for offset 20
                // and 19 items.
                int fetchOffset = offset;
                int fetchLimit = limit;
                // The entity's own post is shown above its comments
                AbstractUIBSocialPost.Params postParams = createRootParams(entityId);
                if (postParams != null) {
                    // include the main social group post at the top only on the first load of the list
                    if (offset == 1) {
                        result.add(postParams);
                    } else {
                        // the post takes a row, so adjust range for subsequent loads of the list
                        fetchOffset = offset - 1;
                    }
                    // we need one less result, since we will have the post.
                    fetchLimit = limit - 1;
                }

                final int fetchLimit2 = fetchLimit;
                final int fetchOffset2 = fetchOffset;
                fetchPage(entityId, fetchOffset2, fetchLimit2, new NullableResultCallback() {

                    public void onPageLoaded(List<?> results) {
                        // On an empty first page the empty-state footer follows the root post, if
                        // there is one.
                        if (offset == 1 && (results == null || results.isEmpty())) {
                            result.add(new UIBEmptyStateListFooter.Params(activityHost.getActivity())
                                    .setHintTitleText(ResourceIds2.noCommentsTitle)
                                    .setHintBodyText(ResourceIds2.noCommentsBody)
                                    .setIconImageResId(DrawableIds.noCommentsIcon));
                            finishLoad(fetchOffset2, fetchLimit2, onSuccess, onFailure, result);
                            return;
                        }
                        // A null list on a later page is handed to finishLoad as null.
                        if (results == null) {
                            finishLoad(fetchOffset2, fetchLimit2, onSuccess, onFailure, null);
                            return;
                        }
                        for (Object comment : results) {
                            // Rows built while the input is open are grayed out, matching what
                            // refreshChildrenState does for rows already listed.
                            AbstractUIBSocialPost.Params params = createPostParams(comment, pendingComment, replyTarget);
                            if (inputActive && (params instanceof AbstractUIBSocialGroupComment.Params)) {
                                ((AbstractUIBSocialGroupComment.Params) params).setGrayedOut(true);
                            }
                            result.add(params);
                        }
                        finishLoad(fetchOffset2, fetchLimit2, onSuccess, onFailure, result);
                    }

                    @Override
                    public void result(Object result) {
                        onPageLoaded((List<?>) result);
                    }
                });
            }

            @Override
            protected boolean canLoadMore(int itemsCount) {
                return config.canLoadChildren;
            }

            // Thread rows use the thread id and comment rows the comment id; any other row, such
            // as the footer, gets 0.
            protected long rowIdOf(AbstractUIBParams params) {
                if (params instanceof AbstractUIBSocialGroupThread.Params) {
                    return ((AbstractUIBSocialGroupThread.Params) params).socialGroupThread.id;
                } else if (params instanceof AbstractUIBSocialGroupComment.Params) {
                    return ((AbstractUIBSocialGroupComment.Params) params).feedPostComment.getId();
                }
                return 0L;
            }
        };
        listContainer.setAdapter(adapter);
    }

    public final void refreshList() {
        adapter.refresh();
    }

    /**
     * inputActive is set before the state refresh so that every comment row after the first is
     * grayed out.
     */
    public void showCommentInput() { // click on compose
        if (config.dataSource == null || (inputActive)) {
            return;
        }
        inputActive = true;
        UiUtils.showKeyboard(activityHost.getActivity(), commentInput);
        UiUtils.setVisibilityFaded(composeButton, View.INVISIBLE);
        refreshChildrenOnUi();

        // make sure the listview is scrolled to the top.
        listContainer.getListView().post(new Runnable() {
            @Override
            public void run() {
                listContainer.getListView().smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Example: the first tap on a post marks it displaying and fetching, refreshes state and calls
     * loadChildren; when the replies arrive, fetching is cleared on the UI thread, they are
     * inserted and state is refreshed again. A second tap marks it not displaying and removes its
     * rows. A tap while the post is still fetching is ignored.
     */
    final void toggleChildren(final Object activeWallPost) {
        activityHost.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final long id = getItemKey(activeWallPost);
                if (Boolean.TRUE.equals(fetchingChildren.get(id))) { // ignore if fetching
                    return;
                }
                boolean shouldDisplay = !Boolean.TRUE.equals(displayingChildren.get(id));
                if (!shouldDisplay) {
                    displayingChildren.put(id, false);
                    removeCollapsedChildren();
                    refreshChildrenState();
                    return;
                } else {
                    displayingChildren.put(id, true);
                }
                fetchingChildren.put(id, true);
                refreshChildrenState();
                loadChildren(activeWallPost, new NullableResultCallback() {
                    public void onChildrenLoaded(final List list) {
                        activityHost.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchingChildren.put(id, false);
                                insertChildren(id, list);
                                refreshChildrenState();
                            }
                        });
                    }

                    @Override
                    public void result(Object result) {
                        onChildrenLoaded((List) result);
                    }
                });
            }
        });
    }

    public final void reload() {
        refreshList();
    }

    /**
     * Wraps the maximum comment length that bindViews applies to the input field.
     */
    public static final class ListKind {
        // maximum comment length; no limit unless positive
        private final int kind;

        public ListKind(int kind) {
            this.kind = kind;
        }
    }

    /**
     * With the defaults, canLoadMore returns false and the list is read-only because no data
     * source is set. Both setters return this so calls can be chained.
     */
    public static final class ListConfig {
        final ListKind type;
        private boolean canLoadChildren = false;
        private CommentDataSource dataSource = null;

        public ListConfig(ListKind type) {
            this.type = type;
        }

        ListConfig setCanLoadChildren(boolean canLoadChildren) {
            this.canLoadChildren = canLoadChildren;
            return this;
        }

        public ListConfig setDataSource(CommentDataSource dataSource) {
            this.dataSource = dataSource;
            return this;
        }
    }

    /**
     * buildComment returns the local placeholder, or null to cancel the post. submitComment must
     * answer with a Pair of HTTP status and posted comment: 200 or 201 counts as success, and -1
     * fails without an error dialog.
     */
    abstract static class CommentDataSource {
        abstract Object buildComment(Object entityId, String text);

        abstract void submitComment(Object entityId, String text,
                ResultCallback callback);
    }
}
