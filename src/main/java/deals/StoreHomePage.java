/*
 * Shows one store's home page: a cover image, the name, sections of featured deals or events and
 * of articles, and below them the store group's feed in a pull-to-refresh list. Each refresh
 * chains asynchronous requests through StoreLoadCallback, StoreItemsCallback, GroupsCallback and,
 * when the store has a group and a user is present, SocialGroupCallback. The order is: the store
 * (plus its campus service for service stores), then articles, then deals or events, then the
 * group. The final callback calls applyStoreDataThen, which on the UI thread runs the refresh-done
 * Runnable and then binds the StoreHomeData. Header views and featured blocks are created once in
 * initComponents and re-attached on every bind.
 */
package deals;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.campusevents.EventDetailPage;
import app.community.SocialGroupSettingsPage;
import app.events2.SocialEventAdapter;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.selection.GroupIdProvider;
import app.store.list.SocialGroupMembersPage;
import app.analytics.AnalyticsActionParams;
import article.view.ArticleDetailPage;
import article.view.ArticleFeedPage;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RETextView;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.generic.ImageFullScreenPage;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import feed.GroupFeedView;
import tuple.Triple;

import java.util.ArrayList;
import java.util.List;

public class StoreHomePage extends SubPage implements GroupIdProvider {
	
    private final long storeId;
    /**
     * Group passed in by whoever opened the page, possibly null. getGroupId reports this value,
     * not the store's own group kept in groupId.
     */
    private final Long sourceGroupId;

	private PullToRefreshListViewContainer pullToRefreshContainer;
	private View imageContainer;
    private WebImageView coverImage;
	private TextView nameText;
	private View headerDivider;
	private LinearLayout sectionsLayout;

    /**
     * The four section blocks are created once and moved into whichever layout bindStoreHome
     * inflates on each refresh.
     */
    private UIBListSectionTitle primarySectionTitle;
	private UIBFeaturedItems primaryFeaturedItems;
    private UIBListSectionTitle secondarySectionTitle;
    private UIBFeaturedItems secondaryFeaturedItems;
	/**
	 * Exists only while the location layout is bound. It is killed before being replaced and again
	 * when the page is killed.
	 */
	private UIBLocation locationBlock = null;

	/**
	 * The loaded store's group id, set on every apply. It is null until the first store has been
	 * applied, which the pause listener checks.
	 */
	private Long groupId;

    /**
     * Drives the group feed in the list below the header and tells the page when its search opens
     * or closes.
     */
    private GroupFeedView pageScrollHelper;

    public StoreHomePage(MainViewController mainView, long storeId) {
        this(mainView, storeId, null);
    }
    
    public StoreHomePage(MainViewController mainView, long storeId, Long sourceGroupId) {
    	super(mainView);
    	this.storeId = storeId;
        this.sourceGroupId = sourceGroupId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.STORE_HOME;
    }
    
    @Override
    protected int getLayoutID() {
        return LayoutIds.storeHomeLayout;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.storeHomeTitle;
    }

    @Override
	protected Long getLogEventPageViewedExtraId() {
		return storeId;
	}
	
	@Override
	protected void initComponents(View rootView) {
		// The store's list is its group's feed list (GroupFeedView reads the same container).
		pullToRefreshContainer = rootView.findViewById(ResourceIds.feedListContainer);
        
        // Inflated without a parent because it is added to the list as a header view rather than
        // to a layout.
        View headerView = UiUtils.getLayoutInflater2(controller.getMainActivity()).inflate(LayoutIds.headerLayout, null);
        AccessibilityHelper.setImportance(headerView, AccessibilityHelper.Importance.NO);
		imageContainer = headerView.findViewById(ResourceIds.coverImageContainer);
        coverImage = headerView.findViewById(ResourceIds.coverImageView);
		nameText = headerView.findViewById(ResourceIds.nameTextView);
		headerDivider = headerView.findViewById(ResourceIds.headerDividerView);
        sectionsLayout = headerView.findViewById(ResourceIds.sectionsLayoutView);

        // all possible UIBlocks of this page, but they will be added/hidden only where it is needed
        primarySectionTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBListSectionTitle.class);
        primaryFeaturedItems = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBFeaturedItems.class);
        secondarySectionTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBListSectionTitle.class);
        secondaryFeaturedItems = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBFeaturedItems.class);

		pullToRefreshContainer.getListView().addHeaderView(headerView);

		// Pull-to-refresh stays off until applyStoreHome enables it for a store that has a group.
		pullToRefreshContainer.setPullToRefreshMotionEnabled(false);

        pageScrollHelper = new GroupFeedView(controller, mainView, this, view);
        pageScrollHelper.setSearchLimit(0);
		// While the feed search is open, the divider and store sections are hidden. Closing the
		// search shows them again.
		pageScrollHelper.setSearchOpenedCallback(new Runnable() {
            @Override
            public void run() {
                headerDivider.setVisibility(View.GONE);
                sectionsLayout.setVisibility(View.GONE);
            }
        });

        pageScrollHelper.setSearchClosedCallback(new Runnable() {
            @Override
            public void run() {
                headerDivider.setVisibility(View.VISIBLE);
                sectionsLayout.setVisibility(View.VISIBLE);
            }
        });

        // On each pause, membership of the loaded group is read from the model, and the page
        // reloads only when that value differs from the last one seen. Before the first store is
        // applied, nothing is checked.
        addModelListener(new SocialEventAdapter() {
            private Boolean lastValue = null;
            @Override
            public void onPause() {
                if (groupId != null) {
                    boolean val = controller.getModel().getSocialGroupsModel().isGroupMember(groupId);
                    if (!CommonUtils.areEqual(val, lastValue)) {
                        lastValue = val;
                        refreshUI();
                    }
                }
            }
        });
		
		refreshUI();
	}

	@Override public Long getGroupId() {
        return sourceGroupId;
    }
	
	@Override
	public synchronized void kill() {
		super.kill();

        // Runs after the page's own teardown. locationBlock may still be null if a location layout
        // was never bound.
        UIBLocation.kill(locationBlock);
	}
	
	@Override
	protected void refreshUIImpl(Runnable refreshUIDone) {
		// Shows the wait view and starts the callback chain. refreshUIDone travels through every
		// step and is run on the UI thread just before the data is bound.
		setWaitViewVisible(true);

        loadStoreHomeData(new StoreLoadCallback(this, refreshUIDone));
	}

    /**
     * Loads the store and, only for service stores, its campus service. It then reports a Triple
     * of store, service (null when not loaded) and the store request's HTTP code. A null store is
     * reported too, so the next step can close the page with that code.
     */
    protected void loadStoreHomeData(ResultCallback<Triple<Store, CampusService, Integer>> callback) {
        controller.getApiClient().getStore(storeId, new GetRequestCallBack() {
            protected void handleStoreResult(final Store store, final int httpResultCode, final String requestUniqueId) {
                // A missing or non-service store skips the second request. For example, a store
                // with isService false whose request returned 200 gives Triple(store, null, 200).
                if (store == null || !store.isService) {
                    callback.result(new Triple(store, null, httpResultCode));
                } else {
                    // load campus service place details

                    controller.getApiClient().getCampusService(storeId, new GetRequestCallBack() {
                        protected void handleService(CampusService service) {
                            callback.result(new Triple(store, service, httpResultCode));
                        }

                        @Override
                        protected void requestResult(Object result) {
                            handleService((CampusService) result);
                        }
                    });
                }
            }

            @Override
            protected void requestResult(Object result, int httpResultCode, String requestUniqueId) {
                handleStoreResult((Store) result, httpResultCode, requestUniqueId);
            }
        });
    }

    /**
     * Loads the store's articles and hands the callback the built featured-item list, or null when
     * the list resource is null.
     */
    final void loadArticleItems(final Store store, final NullableResultCallback callback) {
        controller.getApiClient().getArticleResourcesForStore(store.id, 1, 6, null, new GetRequestCallBack() {
            protected void onArticlesLoaded(ResourcesListResource articlesList) {
                callback.result(buildArticleItems(articlesList));
            }

            @Override
            protected void requestResult(Object result) {
                onArticlesLoaded((ResourcesListResource) result);
            }
        });
    }

    /**
     * A deals store gets deal items and every other store gets event items. Either way the
     * callback receives a featured-item list or null.
     */
    final void loadStoreResources(final Store store, final NullableResultCallback callback) {
        // Shadows the page field with the loaded store's id, which buildDealItems passes to each
        // deal page.
        final long storeId = store.id;
        if (Store.isDealsStore(store)) {
            controller.getApiClient().getDeals(storeId, 1, 6, new GetRequestCallBack() {
                protected void onDealsLoaded(ResourcesListResource dealsList) {
                    callback.result(buildDealItems(storeId, dealsList));
                }

                @Override
                protected void requestResult(Object result) {
                    onDealsLoaded((ResourcesListResource) result);
                }
            });
        } else {
            controller.getApiClient().getEventsForStore(storeId, 1, 6, new GetRequestCallBack() {
                protected void onEventsLoaded(ResourcesListResource eventsList) {
                    callback.result(buildEventItems(eventsList));
                }

                @Override
                protected void requestResult(Object result) {
                    onEventsLoaded((ResourcesListResource) result);
                }
            });
        }
    }

    final void applyStoreDataThen(final StoreHomeData data, final Runnable r) {
        // Results arrive from network callbacks, so binding is posted to the UI thread. The
        // refresh-done Runnable runs first, then the data is applied.
        controller.getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                r.run();
                applyStoreHome(data);
            }
        });
    }

	 private void applyStoreHome(StoreHomeData data) {
		 final Store store = data.getStore();

        groupId = store.group_id;

        setTitleComponentText(data.getTitle());

        bindStoreHome(data);

        // isMember here is true for any store with a positive group id, whatever the user's real
        // membership. With group_id 0, the feed gets a null group and pull-to-refresh stays off
        // even if the data allows it.
        boolean isMember = store.group_id > 0;
        boolean pullToRefreshEnabled = data.isPullEnabled();
		
    	if (isMember) {
			pageScrollHelper.setGroupId(groupId);
		} else {
			pageScrollHelper.setGroupId(null);
		}
    	pullToRefreshContainer.setPullToRefreshMotionEnabled(isMember && pullToRefreshEnabled);
	}

    /**
     * Rebuilds the header from the loaded data. It sets the cover image and name, picks a section
     * layout from the manager and member flags, places the reused featured blocks around that
     * layout and wires up whichever rows the layout contains.
     */
    private void bindStoreHome(StoreHomeData data) {
        String url = data.getImageUrl();
        coverImage.setBitmapUrl(url);

        // A blank URL removes any full-screen click listener left over from an earlier bind.
        if (CommonUtils.isBlank(url)) {
            imageContainer.setOnClickListener(null);
        } else {
            imageContainer.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    openPage(new ImageFullScreenPage(mainView, url));
                    actionCallback.executeWithExtra(storeId);
                }
            });
        }

        final Store store = data.getStore();

        nameText.setText(store.name);

        final long storeGroupId = store.group_id;

        SocialGroup storeGroup = data.getGroup();

        boolean isManager  = data.isManager();
        // Membership comes from the loaded group, so it is false whenever no group was fetched.
        boolean isMember = storeGroup != null && storeGroup.is_member;

        // For example, a manager who is a member gets memberLayout, a manager who is not gets
        // nonMemberLayout, and every non-manager gets locationLayout whatever the membership.
        int baseLayoutId;
        if (isManager && isMember) {
            baseLayoutId = LayoutIds.memberLayout;
        } else if (isManager) {
            baseLayoutId = LayoutIds.nonMemberLayout;
        } else {
            baseLayoutId = LayoutIds.locationLayout;
        }

        // Clearing first detaches the reused block views. Android refuses to add a view that still
        // has a parent, so without this they could not be re-added.
        sectionsLayout.removeAllViews();

        // inflate the base layout directly into sectionsLayout
        final LayoutInflater inflater = UiUtils.getLayoutInflater2(controller.getMainActivity());
        // Passing true for the attach argument puts the layout's views directly into
        // sectionsLayout, so the findViewById calls below search them.
        inflater.inflate(baseLayoutId, sectionsLayout, true);

        // In memberLayout the blocks follow the base content, framed by top and bottom spacers.
        if (baseLayoutId == LayoutIds.memberLayout) {
            sectionsLayout.addView(UiUtils.getLayoutInflater2(controller.getMainActivity()).inflate(LayoutIds.topSpacer, null));
            sectionsLayout.addView(primarySectionTitle.getInflatedView());
            sectionsLayout.addView(primaryFeaturedItems.getInflatedView());
            sectionsLayout.addView(secondarySectionTitle.getInflatedView());
            sectionsLayout.addView(secondaryFeaturedItems.getInflatedView());
            sectionsLayout.addView(UiUtils.getLayoutInflater2(controller.getMainActivity()).inflate(LayoutIds.bottomSpacer, null));
        } else {
            // Every insert goes at index 0, so the views are added in reverse. The result reads:
            // primary title, primary items, secondary title, secondary items, the top spacer
            // (locationLayout only), then the base content.
            if (baseLayoutId == LayoutIds.locationLayout) {
                sectionsLayout.addView(UiUtils.getLayoutInflater2(controller.getMainActivity()).inflate(LayoutIds.topSpacer, null), 0);
            }
            sectionsLayout.addView(secondaryFeaturedItems.getInflatedView(), 0);
            sectionsLayout.addView(secondarySectionTitle.getInflatedView(), 0);
            sectionsLayout.addView(primaryFeaturedItems.getInflatedView(), 0);
            sectionsLayout.addView(primarySectionTitle.getInflatedView(), 0);
        }

        // An empty list hides both the title and the items of its section. A later bind with items
        // shows them again.
        List primaryFeaturedItemsList = data.getPrimaryItems();
        if (primaryFeaturedItemsList.isEmpty()) {
            primarySectionTitle.setVisible(false);
            primaryFeaturedItems.setVisible(false);
        } else {
            primarySectionTitle.setVisible(true);
            primaryFeaturedItems.setVisible(true);

            primarySectionTitle.setParams(new UIBListSectionTitle.Params(controller.getMainActivity())
                    .setTitleTextResId(data.getPrimaryTitleResId())
                    .setActionButtonText(ResourceIds2.sectionActionText)
                    .setActionButtonAction(new ClickListener(data.getAnalyticsAction()) {
                        @Override
                        public void onClickImpl(View v, ActionCallback actionCallback) {
                            // StoreHomeData decides which page the primary section opens.
                            data.openPrimarySection(mainView);
                            actionCallback.execute();
                        }
                    })
            );

            primaryFeaturedItems.setParams(new UIBFeaturedItems.Params(controller.getMainActivity())
                    .setFeaturedItems(primaryFeaturedItemsList)
            );
        }

        List secondaryFeaturedItemsList = data.getSecondaryItems();
        if (secondaryFeaturedItemsList.isEmpty()) {
            secondarySectionTitle.setVisible(false);
            secondaryFeaturedItems.setVisible(false);
        } else {
            secondarySectionTitle.setVisible(true);
            secondaryFeaturedItems.setVisible(true);

            // The secondary section always uses the articles title and opens the store's article
            // feed.
            secondarySectionTitle.setParams(new UIBListSectionTitle.Params(controller.getMainActivity())
                    .setTitleTextResId(ResourceIds2.articlesSectionTitle)
                    .setActionButtonText(ResourceIds2.sectionActionText)
                    .setActionButtonAction(new ClickListener(data.getAnalyticsAction()) {
                        @Override
                        public void onClickImpl(View v, ActionCallback actionCallback) {
                            openPage(new ArticleFeedPage(mainView, store.id));
                            actionCallback.execute();
                        }
                    })
            );

            secondaryFeaturedItems.setParams(new UIBFeaturedItems.Params(controller.getMainActivity())
                    .setFeaturedItems(secondaryFeaturedItemsList)
            );
        }

        // locationLayout has no join, description or member rows, so the method returns after
        // building the location block. The previous block is killed before the new one is created.
        if (baseLayoutId == LayoutIds.locationLayout) {
            UIBLocation.kill(locationBlock);

            UIBlocksContainer locationContainer = sectionsLayout.findViewById(ResourceIds.locationContainer);
            locationBlock = StoreInfoPage.createLocationBlock(controller, mainView, data, locationContainer);
            return;
        }

        // Any of these rows may be absent from the chosen layout, which is why each one is checked
        // for null.
        final View joinLayout = sectionsLayout.findViewById(ResourceIds.joinContainer);
        final TextView joinButton = sectionsLayout.findViewById(ResourceIds.joinButton);
        final RETextView descriptionView = sectionsLayout.findViewById(ResourceIds.descriptionView);
        final View membersRow = sectionsLayout.findViewById(ResourceIds.membersRow);
        final View settingsRow = sectionsLayout.findViewById(ResourceIds.settingsRow);
        final View infoRow = sectionsLayout.findViewById(ResourceIds.infoRow);

        if (joinLayout != null && joinButton != null) {
            // The join row shows only to non-members.
            joinLayout.setVisibility(isMember ? View.GONE : View.VISIBLE);

            joinButton.setOnClickListener(new ClickListener(AnalyticsAction.JOIN_GROUP) {
                @Override
                public void onClickImpl(View v, final ActionCallback actionCallback) {
                    // In guest mode a tap does nothing, and the early return also skips the
                    // analytics call below.
                    if (controller.isGuestMode()) return;
                    // The button stays disabled until the membership request answers. It is then
                    // re-enabled on the UI thread, and the whole page is reloaded whatever the
                    // result.
                    joinButton.setEnabled(false);
                    controller.getApiClient().setGroupMembership(storeGroupId, true, new NullableResultCallback() {
                        @Override
                        public void result(Object object) {
                            final Boolean success = (Boolean) object;
                            controller.getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    joinButton.setEnabled(true);
                                }
                            });

                            handleJoinResult(success);
                        }

                        private void handleJoinResult(Boolean success) {
                            refreshUI();
                        }
                    });
                    // Analytics fire when the request is sent, not when it completes.
                    actionCallback.execute();
                }
            });
        }

        if (descriptionView != null) {
            String description = store.description;

            // An empty or null description hides the view, but the text and link analytics are
            // still set.
            descriptionView.setVisibility(CommonUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            descriptionView.setText(description);
            descriptionView.setLinkClickAnalyticsActionParams(new AnalyticsActionParams(store.id));
        }

        if (membersRow != null) {
            membersRow.setVisibility(data.isMembersVisible() ? View.VISIBLE : View.GONE);
            membersRow.setOnClickListener(new ClickListener(AnalyticsAction.SHOW_MEMBERS) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    openPage(new SocialGroupMembersPage(mainView, store, storeGroupId));
                    actionCallback.execute();
                }
            });
        }
        if (settingsRow != null) {
            settingsRow.setOnClickListener(new ClickListener(AnalyticsAction.STORE_HOME_SETTINGS) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    openPage(new SocialGroupSettingsPage(mainView, storeGroupId));
                    actionCallback.execute();
                }
            });
        }
        if (infoRow != null) {
            infoRow.setOnClickListener(new ClickListener(AnalyticsAction.STORE_HOME_INFO) {
                @Override
                public void onClickImpl(View v, ActionCallback actionCallback) {
                    openPage(new StoreInfoPage(mainView, data));
                    actionCallback.execute();
                }
            });
        }
    }

    /**
     * Maps each deal to a card with image and title and no hint. Tapping a card opens the deal
     * with the given store id and logs the deal id. A null list gives null; a list with no deals
     * gives an empty list.
     */
    private List buildDealItems(final long storeId, ResourcesListResource dealsList) {
        if (dealsList == null) return null;

        List<UIBFeaturedItem.Params> list = new ArrayList<>();

        for (Object item : dealsList.resourcesList) {
            final Deal deal = (Deal) item;
            list.add(buildFeaturedItemParams(
                    deal.image_url,
                    deal.title,
                    null,
                    new ClickListener(AnalyticsAction.DEAL_CARD_CLICK) {
                        @Override
                        public void onClickImpl(View v, ActionCallback actionCallback) {
                            openPage(new DealDetailPage(mainView, storeId, deal.id));
                            actionCallback.executeWithExtra(deal.id);
                        }
                    }
            ));
        }

        return list;
    }

    /**
     * Same mapping for events, returning null for a null list. Tapping a card opens the event and
     * logs its id.
     */
    private List buildEventItems(ResourcesListResource eventsList) {
        if (eventsList == null) return null;

        List<UIBFeaturedItem.Params> list = new ArrayList<>();

        for (Object item : eventsList.resourcesList) {
            final Event event = (Event) item;
            // The hint is the event's start, given in epoch seconds and formatted according to the
            // all-day flag.
            String timestamp = RETimeFormatter.dateTimeToString(
                    controller.getMainActivity(),
                    RETimeFormatter.Timestamp.fromEpochSeconds(event.start),
                    event.is_all_day
            );

            list.add(buildFeaturedItemParams(
                    event.getImageUrl(),
                    event.title,
                    timestamp,
                    new ClickListener(AnalyticsAction.EVENT_CARD_CLICK) {
                        @Override
                        public void onClickImpl(View v, ActionCallback actionCallback) {
                            openPage(new EventDetailPage(mainView, event.id));
                            actionCallback.executeWithExtra(event.id);
                        }
                    }
            ));
        }

        return list;
    }

    /**
     * Article cards use the cover image and show the content excerpt as their hint. A null list
     * gives null.
     */
    private List buildArticleItems(ResourcesListResource articlesList) {
        if (articlesList == null) return null;

        List<UIBFeaturedItem.Params> list = new ArrayList<>();

        for (Object item : articlesList.resourcesList) {
            final ArticleResource article = (ArticleResource) item;
            list.add(buildFeaturedItemParams(
                    article.cover_image_url,
                    article.title,
                    article.content_excerpt,
                    new ClickListener(AnalyticsAction.RESOURCE_CARD_CLICK) {
                        @Override
                        public void onClickImpl(View v, ActionCallback actionCallback) {
                            openPage(new ArticleDetailPage(mainView, article.id));
                            actionCallback.executeWithExtra(article.id);
                        }
                    }
            ));
        }

        return list;
    }

    /**
     * Shared by all three builders, so deal, event and article cards differ only in the values
     * passed here.
     */
    private UIBFeaturedItem.Params buildFeaturedItemParams(String url, String title, String hint, ClickListener onClickListener) {
        return new UIBFeaturedItem.Params(controller.getMainActivity())
                .setImageURL(url)
                .setTitleText(title)
                .setHintText(hint)
                .setOnClickListener(onClickListener);
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.firstBodyViewId;
    }
}
