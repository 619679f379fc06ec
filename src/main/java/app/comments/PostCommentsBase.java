/*
 * Shows the comments of one post as a list and, once all comments are loaded, appends the post
 * itself as an extra last row. It keeps the post and the parent adapter: the parent binds that
 * last row and supplies the post's uid, which is the key for matching events against this post.
 * fetchRange delegates to the subclass's loadComments and then to finishLoad, and the first
 * non-null page also asks the parent to refresh the post's row. Subclass event handlers call into
 * this class to prepend comments, reload the post, close the sub page, or swap in an updated post
 * on the UI thread.
 */
package app.comments;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.json.NullableResultCallback;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import java.util.List;

public abstract class PostCommentsBase extends WallPostListAdapter {
    /**
     * Package-private so subclasses can cast it to their post type; onPostUpdated replaces it on
     * the UI thread.
     */
    WallPost post;
    private final WallPostListAdapter parentAdapter;
    /**
     * True until the first non-null page of comments arrives; it guards the one-time refresh of
     * the parent row.
     */
    private boolean initialLoadPending = true;

    PostCommentsBase(MainViewController ctrl, BasePage pageNav, PullToRefreshListViewContainer listViewContainer, WallPostListAdapter parentAdapter, WallPost post, Long minTimestamp) {
        super(ctrl, pageNav, listViewContainer, minTimestamp);
        this.parentAdapter = parentAdapter;
        this.post = post;
    }

    private void reloadPost() {
        // A null result is ignored, so the last known post stays in place when the reload fails.
        loadPost(parentAdapter.getPostUid(post), new NullableResultCallback<WallPost>() {
            @Override public void result(WallPost post) {
                if (post == null) {
                    return;
                }
                onPostUpdated(post);
            }
        });
    }

    private boolean isSamePost(long id) {
        // Uses parentAdapter.getPostUid because the subclasses' own getPostUid casts its argument
        // to their comment type.
        return parentAdapter.getPostUid(post) == id;
    }

    private boolean isSameWallPost(WallPost mentorThread) {
        return isSamePost(parentAdapter.getPostUid(mentorThread));
    }

    @Override
    protected final int getHeaderCount() {
        return -1;
    }

    @Override
    protected final Integer getSelectedPosition() {
        // getCount includes the post row once endReached is set, so this selects the last row.
        return getCount() - 1;
    }

    @Override protected boolean isInMemberMode() {
        return true;
    }

    @Override
    protected final void fetchRange(final int offset, final int limit, final Runnable success, final Runnable fail) {
        loadComments(offset, limit, success, fail, new NullableResultCallback<List>() {
            @Override public void result(List postList) {
                finishLoad(offset, limit, success, fail, postList);
                // Only a non-null list clears the flag, so a failed first load still lets the next
                // successful one refresh the parent row.
                if (initialLoadPending && postList != null) {
                    initialLoadPending = false;
                    parentAdapter.updateById(parentAdapter.getPostUid(post));
                }
            }
        });
    }

    protected abstract void loadComments(final int offset, final int limit, final Runnable success, final Runnable fail, final NullableResultCallback cb);

    protected abstract long getParentId(WallComment comment);

    protected abstract void loadPost(long id, NullableResultCallback cb);

    @Override
    protected int getPrefetchCount() {
        // Requests 100 items ahead for paging.
        return 100;
    }

    @Override
    public final View createView(final int position, View convertView, ViewGroup parent) {
        // The extra last row shows the commented post itself
        if (endReached && getCount() - 1 == position) {
            // A fresh view is inflated for the post row every time; convertView is not reused for
            // it.
            convertView = app.getActivity().getLayoutInflater().inflate(getLayoutResId(position), parent, false);
            WallPostViewHolder postHolder = new WallPostViewHolder(convertView);
            convertView.setTag(postHolder);
            parentAdapter.bindPost(post, postHolder);
            // The post row hides its auto-response, comment button and click handler and disables
            // the comment count, so it cannot be opened again from here.
            postHolder.contentLayout.setVisibility(View.GONE);
            postHolder.rootView.setBackgroundColor(Color.WHITE);
            postHolder.rootView.setOnClickListener(null);
            postHolder.commentButton.setVisibility(View.GONE);
            postHolder.commentCountText.setEnabled(false);
            return convertView;
        } else {
            if (convertView != null) {
                // A recycled row has its like button made visible again before the base class
                // binds a comment to it.
                final WallPostViewHolder postHolder = (WallPostViewHolder) convertView.getTag();
                postHolder.likeButton.setVisibility(View.VISIBLE);
            }
        }
        return super.createView(position, convertView, parent);
    }

    @Override
    protected final void onRangeChanged(final int start, final int end) {
        // Example: with no pending position, 10 items, no headers and end 12, 10 is at most 12, so
        // the scroll target is 10. With end 5 it is 4. With a pending position 3 it is 10 - 3 - 0
        // = 7.
        Integer pos = findPendingPosition();
        final int scrollPosition;
        if (pos == null) {
            if ((listView.getCount() + listView.getHeaderViewsCount()) <= end) {
                scrollPosition = Math.max(0, listView.getCount() - listView.getHeaderViewsCount());
            } else {
                scrollPosition = end + listView.getHeaderViewsCount() - 1;
            }
        } else {
            scrollPosition = listView.getCount() - pos - listView.getHeaderViewsCount();
        }
        // The scroll is queued on the list view, so it runs on the UI thread after the current
        // work.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(scrollPosition);
            }
        });
    }

    protected final void onCommentTapped(WallComment comment) {
    }

    @Override
    public final int getCount() {
        if (endReached) {
            // Adds one row for the post itself, but only after paging reports that the end has
            // been reached.
            return super.getCount() + 1;
        }
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (endReached && getCount() - 1 == position) {
            // The post row uses the parent adapter's view type so that its layout matches the
            // parent list.
            return parentAdapter.getPostViewType();
        }
        return super.getItemViewType(position);
    }

    protected void onCommentAdded(final WallComment comment) {
        // Comments whose parent id belongs to another post are ignored.
        if (!isSamePost(getParentId(comment))) {
            return;
        }
        app.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The comment is prepended and selected on the UI thread; reloadPost then fetches
                // the post again so the post row shows its latest data.
                prependAndSelect(comment);
            }
        });
        reloadPost();
    }

    protected void onCommentUpdated(long start, long end) {
        // start and end are not used; any range change only reloads the post.
        reloadPost();
    }

    protected void onCommentRemoved(long commentId) {
        // The removed id is compared with this post's uid; a match closes the sub page, and other
        // ids are ignored.
        if (!isSamePost(commentId)) {
            return;
        }
        pageNavigator.closeSubPage();
    }

    protected void onPostUpdated(final WallPost mentorThread) {
        if (!isSameWallPost(mentorThread)) {
            return;
        }
        app.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The post is replaced on the UI thread before notifying, so the post row is
                // rebound with the new data.
                post = mentorThread;
                notifyDataSetChanged();
            }
        });
    }

    @Override protected void openPost(WallPost post) {
        // Row taps go to onCommentTapped, with the row cast to WallComment.
        onCommentTapped((WallComment) post);
    }
}
