/*
 * Binds wall posts into a paging list and wires each row's like, comment, author, copy and
 * overflow-menu actions. Subclasses supply every per-post fact and action through abstract
 * methods, while this class decides visibility, dialogs and analytics tags. getPostView inflates
 * or reuses a row, calls bindPost, then flashes the row if it holds the highlighted post.
 * Highlighting takes two steps: onRangeChanged finds the highlighted post among the loaded rows,
 * marks it pending and scrolls to it; the next bind of that post consumes the highlight and clears
 * the id, so it flashes once.
 */
package app.comments;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.community.CommunityPermissions;
import app.theme.ThemeColors;
import app.content.MainActivityController;
import app.resources2.ColorIds;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.model2.ProfileSection;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.PluralIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.selection.LikersListPage;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.listeners.LongClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SimpleUser;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.richtext.RERichTextView;
import com.jalladex.view.uicomponents.uiblock.UIBChannelPostAutoResponse;
import com.jalladex.view.uicomponents.uiblock.UIBVChannelPostAutoResponse;
import tuple.SimplePair;

import java.util.List;

public abstract class WallPostListAdapter extends PagingListAdapter {
	
	final MainViewController host;
	protected final MainActivityController app;
	
	final BasePage pageNavigator;
	
	/**
	 * Uid of the post to flash; reset to null once the flash has been started.
	 */
	private Long highlightedId;
	/**
	 * Set only by findPendingPosition, so binding cannot consume the highlight before the post has
	 * been found among the loaded rows.
	 */
	private boolean highlightPending = false;
	
	WallPostListAdapter(MainViewController host, BasePage pageNavigator, PullToRefreshListViewContainer refreshableListContainer, Long highlightedId) {
		super(host.getController().getActivity(), refreshableListContainer);
		this.host = host;
		this.app = host.getController();
		this.pageNavigator = pageNavigator;
		this.highlightedId = highlightedId;
		
		// Paints the refreshable container with the list background color at construction.
		refreshableListContainer.setBackgroundColor(UiUtils.getColor(app.getActivity(), ColorIds.listBackground));
	}
	
	/**
	 * Like state and count changes are left to the subclass's LikeToggler, which receives this
	 * adapter.
	 */
	private void likePost(WallPost post) {
		getLikeAction(post).toggle(this);
	}
	
	/**
	 * A non-null user means the current user liked the post; that user is placed first on page
	 * one, and the remote fetch is shifted and shortened to leave room for that slot.
	 */
	private void showLikers(final WallPost post, final User user) {
		
		pageNavigator.openPage(new LikersListPage(host) {
			
			@Override
			protected void loadLikers(int from, int maxNbLikers, final NullableResultCallback callback) {
				
				final int subLoadsFrom;
				final int subLoadsMaxElements;
				if (user == null) {
					subLoadsFrom = from;
					subLoadsMaxElements = maxNbLikers;
				} else {
					// Example with a user set: from 1 and max 20 asks for 19 likers starting at 1,
					// then the user is prepended to make 20; a later call with from 21 asks for 19
					// starting at 20.
					subLoadsFrom = (from == 1) ? from : (from - 1);
					subLoadsMaxElements = maxNbLikers - 1;
				}
				
				WallPostListAdapter.this.fetchLikers(post, subLoadsFrom, subLoadsMaxElements, new NullableResultCallback() {
					
					public void deliverLikers(List<SimpleUser> likers) {
						// A null list means the fetch gave no result; it is passed on unchanged,
						// without adding the user.
						if (likers == null) {
							callback.result(null);
							return;
						}
						
						// The user is inserted only on the first page, matching the reduced count
						// asked for above; the fetched list is changed in place, so it must accept
						// add.
						if (user != null && from == 1) {
							likers.add(0, new SimpleUser(user.id, user.username, ProfileSection.ProfileViewHolder.avatarUrl(user), ProfileSection.ProfileViewHolder.thumbUrl(user), user.related_cc_admin_data));
						}

						callback.result(likers);
					}
					
					// The callback delivers an untyped result, cast here to the liker list.
					@SuppressWarnings("unchecked")
					@Override
					public void result(Object likers) {
						deliverLikers((List<SimpleUser>) likers);
					}
				});
			}
		});
		
	}
	
	/**
	 * Builds the overflow menu from the same canEdit, canFlag and canDelete checks that make the
	 * more button visible in bindPost, so opening it from that button shows at least one item.
	 */
	private void showPostMenu(final WallPost post) {
		UiUtils.MultiChoiceBuilder multiBuilder = new UiUtils.MultiChoiceBuilder(app.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		
		if (canEdit(post)) {
			multiBuilder.addItem(AnalyticsAction.DIALOG_OPTION_EDIT_POST).setText(isInMemberMode() ? ResourceIds2.editPostMemberMode : ResourceIds2.editPost).setClickRunnable(new Runnable() {
				@Override
				public void run() {
					editPost(post);
				}
			});
		}
		
		if (canFlag(post)) {
			// Flag and delete go through runnables that ask for confirmation first; edit runs
			// immediately.
			multiBuilder.addItem(AnalyticsAction.DIALOG_OPTION_FLAG_POST).setText(ResourceIds2.flagPost).setClickRunnable(new FlagPostRunnable(this, post));
		}
		
		if (canDelete(post)) {
			multiBuilder.addItem(AnalyticsAction.DIALOG_OPTION_DELETE).setText(ResourceIds2.delete).setItemStyle(UiUtils.ItemStyle.LIGHT_RED_ROUNDED).setClickRunnable(new DeletePostRunnable(this, post));
		}

		UiUtils.showMultiChoiceDialog(multiBuilder);
	}
	
	/**
	 * Long-press menu with a single copy item holding the post's trimmed plain text.
	 */
	private void showCopyMenu(final String text) {
		UiUtils.MultiChoiceBuilder multiChoiceBuilder = new UiUtils.MultiChoiceBuilder(app.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM);
		
		multiChoiceBuilder.addItem(AnalyticsAction.COPY_TO_CLIPBOARD).setText(ResourceIds2.copyToClipboard).setItemStyle(UiUtils.ItemStyle.DARK_ROUNDED).setClickRunnable(new Runnable() {
			@Override
			public void run() {
				UiUtils.copyToClipboard(app.getActivity(), text);
			}
		});
		
		UiUtils.showMultiChoiceDialog(multiChoiceBuilder);
	}
	
	/**
	 * The liked state and member mode pick the icon, and one color is applied to both the icon and
	 * the like count so they stay matched.
	 */
	private void bindLikeRow(final WallPost post, boolean isLiked, int nbLikes, int nbComments, WallPostViewHolder view) {
		int likeIconId;
		int likeColorId;
		
		if (isLiked) {
			likeIconId = (isInMemberMode()) ? DrawableIds.likedMemberMode : DrawableIds.liked;
			likeColorId = ThemeColors.getAccentColor(app.getActivity());
		} else {
			likeIconId = (isInMemberMode()) ? DrawableIds.likeMemberMode : DrawableIds.like;
			likeColorId = UiUtils.getColor(app.getActivity(), ColorIds.likeInactive);
		}
		// likeIcon, likeCountText and likeSummary may be absent from a layout and are
		// null-checked; likersText is used without a check, so every row layout must contain it.
		if (view.likeIcon != null) {
			ImageUtils.setImage(app.getActivity(), view.likeIcon, likeIconId);
			view.likeIcon.setPaintColor(likeColorId);
		}
		if (view.likeCountText != null) {
			view.likeCountText.setTextColor(likeColorId);
		}
		
		if (nbLikes > 0) {
			
			view.likersText.setVisibility(View.VISIBLE);
			
			// Plural string chosen by the like count, which is also passed as the format argument.
			String txt = app.getActivity().getResources().getQuantityString(PluralIds.likes, nbLikes, nbLikes);
				
			AccessibilityHelper.setContentDescriptionText(view.likersText, txt);
			
			view.likersText.setText(txt);
			view.likersText.setOnClickListener(new ClickListener(AnalyticsAction.FEED_LIKE_DETAILS_BUTTON) {
				@Override
				public void onClickImpl(View v, ActionCallback action) {
					long postId = getPostId(post);
					// Passes the current user only when the post is liked, so showLikers can put
					// that user first.
					WallPostListAdapter.this.showLikers(post, isLiked(post) ? app.getAuthService().getUser() : null);
					action.executeWithExtra(postId);
				}
			});
			
		} else {
			view.likersText.setVisibility(View.GONE);
		}
		
		if (view.likeSummary != null) {
			// The summary row is hidden only when both the like and comment counts are zero.
			view.likeSummary.setVisibility((nbLikes == 0 && nbComments == 0) ? View.GONE : View.VISIBLE);
		}
		
	}
	
	/**
	 * Returns true once for the highlighted post: clearing highlightedId makes every later bind
	 * return false, so the flash plays a single time. highlightPending stays true but matches
	 * nothing without an id.
	 */
	private boolean consumePendingHighlight(WallPost post) {
		if (highlightPending && highlightedId != null && highlightedId.equals(getPostUid(post))) {
			highlightedId = null;
			return true;
		}
		
		return false;
	}
	
	/**
	 * With no member selection, compares against the signed-in user as a USER author; with a
	 * selection, compares only against the selected member's type and id.
	 */
	final boolean isAuthoredByMe(WallPost post) {
		SimplePair combo = app.getAppState().getState().getMemberSelection();
		if (combo == null) {
			User user = app.getAuthService().getUser();
			// With no signed-in user, no post counts as mine.
			return user != null && getAuthorType(post) == CommunityMemberInterface.CommunityMemberType.USER && user.id == getAuthorId(post);
		} else {
			return getAuthorType(post) == ((CommunityMemberInterface.UseAsMemberInfo) combo.getFirst()).memberType && ((CommunityMemberInterface.UseAsMemberInfo) combo.getFirst()).memberId == getAuthorId(post);
		}
	}
	
	/**
	 * Edit and delete are allowed for own posts and flag only for other authors' posts; subclasses
	 * may override these checks.
	 */
	boolean canEdit(WallPost post) {
		return isAuthoredByMe(post);
	}
	
	boolean canFlag(WallPost post) {
		return !isAuthoredByMe(post);
	}
	
	boolean canDelete(WallPost post) {
		return isAuthoredByMe(post);
	}
	
	/**
	 * Called by DeleteConfirmRunnable after confirmation; the subclass's ResourceDeleter performs
	 * the deletion with this adapter.
	 */
	final void deletePost(WallPost post) {
		getDeleteAction(post).deleteResource(this);
	}

	@Override
	protected long getRowId(Object object) {
		return getPostId((WallPost) object);
	}
	
	protected long getPostId(WallPost post) {
		return getPostUid(post);
	}
	
	/**
	 * Searches only the first getPageSize() - 1 loaded rows, 49 with a page size of 50, so a
	 * highlighted post further down is not found. A match sets highlightPending and returns its
	 * adapter position; any failure while reading items is printed and treated as not found.
	 */
	Integer findPendingPosition() {
		if (highlightedId == null) {
			return null;
		}
		
		try {
			for (int pos = 0 ; pos < getCount() && pos < getPageSize() - 1 ; pos++) {
				WallPost post = (WallPost) getItem(pos);
				
				if (highlightedId.equals(getPostUid(post))) {
					highlightPending = true;
					return pos;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onRangeChanged(int from, int to) {
		// Runs on every range change while highlightedId is set, so the search repeats until the
		// post has been bound and its id cleared.
		final Integer foundPosition = findPendingPosition();
		if (foundPosition != null) {
			// The scroll is posted to run later on the UI thread rather than inside this callback,
			// and header views are added because list positions count them.
			listView.post(new Runnable() {
				@Override
				public void run() {
					listView.smoothScrollToPosition(
							Math.max(0, foundPosition + listView.getHeaderViewsCount()));
				}
			});
		}
	}
	
	@Override
	protected boolean isHeaderPosition(int position) {
		return true;
	}
	
	/**
	 * View type 1 in member mode, 0 otherwise; getLayoutResId maps 0 to the compact layout.
	 */
	int getPostViewType() {
		return isInMemberMode() ? 1 : 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getPostViewType();
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Sets every listener, visibility and content on each call because holders are reused for
	 * other posts; each branch clears or hides what the other branch sets.
	 */
	protected void bindPost(final WallPost post, final WallPostViewHolder holder) {
		final String s;
		
		// Shared by the comment count and comment button; both open the post and send its uid as
		// the analytics extra.
		ClickListener listItemListener = new ClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			public void onClickImpl(View v, ActionCallback action) {
				WallPostListAdapter.this.openPost(post);
				
				UiUtils.hideKeyboard(app.getActivity(), v);
				
				action.executeWithExtra(WallPostListAdapter.this.getPostUid(post));
			}
		};
		
		int nbLikes = getLikeCount(post);
		int nbComments = getCommentCount(post);
		
		if (holder.commentCountText != null) {
			holder.commentCountText.setOnClickListener(listItemListener);
			// The comment count is shown only for one or more comments.
			if (nbComments < 1) {
				holder.commentCountText.setVisibility(View.GONE);
			} else {
				holder.commentCountText.setVisibility(View.VISIBLE);
				String txt = app.getActivity().getResources().getQuantityString(PluralIds.comments, nbComments, nbComments);
				holder.commentCountText.setText(txt);
			}
		}
		
		if (holder.likeButton != null) {
			if (isLikeVisible(post)) {
				holder.likeButton.setVisibility(View.VISIBLE);
			} else {
				holder.likeButton.setVisibility(View.GONE);
			}
		}
		
		if (holder.commentButton != null) {
			holder.commentButton.setOnClickListener(listItemListener);
			if (isCommentVisible(post)) {
				holder.commentButton.setVisibility(View.VISIBLE);
			} else {
				holder.commentButton.setVisibility(View.GONE);
			}
		}
		
		bindLikeRow(post, isLiked(post), nbLikes, nbComments, holder);
		
		final ReadyRichText richText = getRichText(post);
		
		// Trimmed plain text decides whether long-press offers copying; empty or whitespace-only
		// text gets no listener, and clearing it stops a reused row from copying an earlier post's
		// text.
		s = richText.plain_text.trim();
		if (!CommonUtils.isEmpty(s)) {
			holder.contentText.setOnLongClickListener(new LongClickListener(AnalyticsAction.ROW_LONG_CLICK) {
				@Override
				public boolean onLongClickImpl(View v, ActionCallback action) {
					WallPostListAdapter.this.showCopyMenu(s);
					action.execute();
					return true;
				}
				
			});
		} else {
			holder.contentText.setOnLongClickListener(null);
		}
		
		holder.contentText.setContent(richText);
		// Link clicks inside the content report this post's id to analytics.
		holder.contentText.setLinkClickAnalyticsExtraInt(getPostId(post));
		
		if (holder.autoResponseView != null) {
			holder.autoResponseView.setParams(new UIBChannelPostAutoResponse.Params(app.getActivity())
				.setAutoResponseInfo(post, isAuthoredByMe(post), isInMemberMode())
			);
		}
		
		holder.setTimestamp(app.getActivity(), getTimestamp(post)); //do not remove that line or else the viewholder pattern will not always bring back the last used timestamp
		// The time label comes from the subclass and is separate from the past-time text set just
		// above.
		holder.timestampText.setText(getTimeLabel(post));
		
		holder.avatarView.setBitmapUrl(null);
		holder.avatarView.setBitmapUrl(getAuthorAvatarUrl(post));
		
		// The media badge follows hasMedia for every bind, so reused rows never keep a stale
		// badge.
		holder.mediaBadge.setVisibility(hasMedia(post) ? View.VISIBLE : View.GONE);
		
		final long userId = getAuthorId(post);
		
		// Authors with a non-positive id get a disabled, non-clickable author area whose children
		// are hidden from accessibility.
		if (userId > 0) {
			holder.authorView.setEnabled(true);
			holder.authorView.setOnClickListener(new ClickListener(AnalyticsAction.FEED_USER) {
				@Override
				public void onClickImpl(View v, ActionCallback action) {
					CommunityMemberInterface.CommunityMemberType memberType = WallPostListAdapter.this.getAuthorType(post);
					
					CommunityPermissions.openMemberPage(host, memberType, userId);
					action.execute();
				}
			});
			AccessibilityHelper.setImportance(holder.authorView, AccessibilityHelper.Importance.AUTO);
		} else {
			holder.authorView.setEnabled(false);
			holder.authorView.setOnClickListener(null);
			AccessibilityHelper.setImportance(holder.authorView, AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);
		}
		
		if (holder.likeButton != null)  {
			// In member mode the like button's background is removed whenever one is present.
			if (isInMemberMode() && holder.likeButton.getBackground() != null) {
				UiUtils.setBackground(holder.likeButton, null);
			}
			holder.likeButton.setOnClickListener(new ClickListener(AnalyticsAction.THREAD_COMMENT_LIKE) {
				@Override
				public void onClickImpl(View v, ActionCallback action) {
					WallPostListAdapter.this.likePost(post);
					action.execute();
				}
			});
		}
		
		// The more button is shown whenever the menu would have at least one item.
		if (canEdit(post) || canDelete(post) || canFlag(post)) {
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setOnClickListener(new ClickListener(AnalyticsAction.MORE_BUTTON) {
				@Override
				public void onClickImpl(View view, ActionCallback action) {
					WallPostListAdapter.this.showPostMenu(post);
					action.execute();
				}
			});
		} else {
			holder.moreButton.setVisibility(View.GONE);
		}
	}
	
	protected View getPostView(int position, WallPost post, ViewGroup parent, View convertView) {
		// A ProgressBar convertView cannot hold a post holder, so a new row is inflated for it as
		// well as for a null view.
		if (convertView == null || convertView instanceof ProgressBar) {
			convertView = app.getActivity().getLayoutInflater().inflate(getLayoutResId(position), parent, false);
			convertView.setTag(new WallPostViewHolder(convertView));
		}
		
		final WallPostViewHolder holder = (WallPostViewHolder) convertView.getTag();
		
		bindPost(post, holder);
		
		// The flash fades from near the highlight color toward white: f runs from 0.8 to about 1,
		// so each channel moves from c + 0.8 * (255 - c) to about 255. Example: red 55 starts at
		// 55 + 160 = 215 and ends near 255.
		if (consumePendingHighlight(post)) {
			holder.rootView.setBackgroundColor(Color.WHITE);
			
			int rgb = UiUtils.getColor(app.getActivity(), ColorIds.highlight);
			final int r = Color.red(rgb);
			final int g = Color.green(rgb);
			final int b = Color.blue(rgb);
			
			final int invR = 255 - r;
			final int invG = 255 - g;
			final int invB = 255 - b;
			
			// The animation alpha stays 0 to 0 and super is not called, so the animation serves
			// only as a 1.2 second timer driving the background color.
			AlphaAnimation flashAnimation = new AlphaAnimation(0f, 0f) {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					float f = 0.8f + interpolatedTime * 0.19999999f;
					holder.rootView.setBackgroundColor(Color.argb(255, (int) (r + invR * f), (int) (g + invG * f), (int) (b + invB * f)));
				}
			};
			flashAnimation.setDuration(1200);
			// With fill-after off, no transformation remains after the run; the background keeps
			// the last color set.
			flashAnimation.setFillAfter(false);
			
			holder.rootView.startAnimation(flashAnimation);
		} else {
			// A reused view may still be flashing from a highlighted post, so the animation is
			// cleared and the background reset.
			holder.rootView.clearAnimation();
			holder.rootView.setBackgroundColor(Color.WHITE);
		}
		
		return convertView;
	}

	@Override
	protected View createItemView(int position, Object item, ViewGroup parent, View convertView) {
		return getPostView(position, (WallPost) item, parent, convertView);
	}
	
	/**
	 * Empty hook that subclasses may override.
	 */
	public void onLoadComplete(){}
	
	@Override
	protected int getPageSize() {
		// Page size 50 also bounds the highlight search in findPendingPosition to the first 49
		// rows.
		return 50;
	}
	
	final int getLayoutResId(int position) {
		// Type 0 uses the compact layout; any other type uses the full layout.
		return getItemViewType(position) == 0 ? LayoutIds.wallPostCompactLayout : LayoutIds.wallPostLayout;
	}
	
	/**
	 * Read by the view holder as epoch seconds for the past-time text.
	 */
	protected abstract long getTimestamp(WallPost post);
	protected abstract CharSequence getTimeLabel(WallPost post);
	
	protected abstract long getPostUid(WallPost post);
	/**
	 * May return null; FlagPostRunnable treats only TRUE as locked.
	 */
	protected abstract Boolean isPostLocked(WallPost post);
	protected abstract boolean isFlagged(WallPost post);
	
	protected abstract long getAuthorId(WallPost post);
	
	protected abstract boolean isInMemberMode();
	protected abstract CommunityMemberInterface.CommunityMemberType getAuthorType(WallPost post);
	protected abstract String getAuthorAvatarUrl(WallPost post);

	protected abstract ReadyRichText getRichText(WallPost post);

	protected abstract boolean hasMedia(WallPost post);
	protected abstract int getLikeCount(WallPost post);
	protected abstract boolean isLiked(WallPost post);
	/**
	 * The callback receives a List of SimpleUser or null, and showLikers may add to that list.
	 */
	protected abstract void fetchLikers(WallPost post, int from, int maxNbLikers, final NullableResultCallback callback);
	
	protected abstract int getCommentCount(WallPost post);
	protected abstract boolean isLikeVisible(WallPost post);
	protected abstract boolean isCommentVisible(WallPost post);
	
	protected abstract ResourceDeleter getDeleteAction(WallPost post);
	protected abstract LikeToggler getLikeAction(WallPost post);
	
	protected abstract void openPost(WallPost post);
	protected abstract void editPost(WallPost post);
	protected abstract void flagPost(WallPost post);
	
	/**
	 * Looks up each child view once per inflated row; views missing from a layout are null, which
	 * bindPost checks for the optional ones.
	 */
	public static class WallPostViewHolder {
		final View rootView;
		
		final View contentLayout;
		
		final View commentButton;
		final TextView commentCountText;
		final View moreButton;
		final View likeButton;
		final ViewWithFlatScaledBackground likeIcon;
		final TextView likeCountText;
		final View likeSummary;
		final TextView likersText;
		
		final RERichTextView contentText;
		
		final UIBVChannelPostAutoResponse autoResponseView;
		
		private final TextView pastTimeText;
		final TextView timestampText;
		 
		final WebRoundImageView avatarView;

		final View mediaBadge;
		
		final View authorView;
		
		WallPostViewHolder(View convertView) {
			rootView = convertView;
			
			contentLayout = convertView.findViewById(ResourceIds.contentLayout);
			
			commentButton = convertView.findViewById(ResourceIds.commentButton);
			commentCountText = (TextView) convertView.findViewById(ResourceIds.commentCountText);
			moreButton = convertView.findViewById(ResourceIds.moreButton);
			likeButton = convertView.findViewById(ResourceIds.likeButton);
			likeIcon = (ViewWithFlatScaledBackground) convertView.findViewById(ResourceIds.likeIcon);
			likeCountText = (TextView) convertView.findViewById(ResourceIds.likeCountText);
			likeSummary = convertView.findViewById(ResourceIds.likeSummary);
			likersText = (TextView) convertView.findViewById(ResourceIds.likersText);
			
			contentText = (RERichTextView) convertView.findViewById(ResourceIds.contentText);
			
			autoResponseView = (UIBVChannelPostAutoResponse) convertView.findViewById(ResourceIds.autoResponseView);
			
			pastTimeText = (TextView) convertView.findViewById(ResourceIds.pastTimeText);
			timestampText = (TextView) convertView.findViewById(ResourceIds.timestampText);
			
			avatarView = (WebRoundImageView) convertView.findViewById(ResourceIds.avatarView);
			
			mediaBadge = convertView.findViewById(ResourceIds.mediaBadge);
			
			authorView = convertView.findViewById(ResourceIds.authorView);
			
			// Content descriptions are set only when a controller is found for the view's context.
			if (MainActivityController.getController(convertView.getContext()) != null) {
				AccessibilityHelper.setContentDescriptionRes(likeButton, ResourceIds2.likeDescription);
				AccessibilityHelper.setContentDescriptionRes(commentButton, ResourceIds2.commentDescription);
				AccessibilityHelper.setContentDescriptionRes(authorView, ResourceIds2.authorDescription);
			}
		}
		
		void setTimestamp(Context context, long timestamp) {
			// The timestamp is converted from epoch seconds before being formatted as past time.
			pastTimeText.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(timestamp)));
		}
		
	}
	
}
