/*
 * Backs the global search screen: the SearchablePage base class calls search to fetch results for
 * the typed text, then asks the item hooks at the end for each row's id, image, prefix, primary
 * and suffix text, and filters rows through isItemVisibleToUser. Each item hook casts its Object
 * to Search and hands it to a typed helper, so the list must hold only Search objects. Choosing a
 * row goes through onItemSelected to openSearchResult, which dispatches on obj_type to a detail
 * page and, for some types, fetches the target first. Icon and type-label choice also branch on
 * obj_type, and on category for stores and points of interest.
 */
package campusguide;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.JobListing;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.community.wall.comments.CommentsPage;
import com.jalladex.view.page.community.wall.comments.CommentsTarget;
import com.jalladex.view.page.community.wall.comments.WallCommentsPage;
import app.analytics.Screen;
import app.campus.links.CampusLinkListPage;
import app.campusevents.EventDetailPage;
import app.campusmap.LocationsHomePage;
import app.campusmap.PoiFilterBuilder;
import app.community.CommunityPermissions;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resourcelist.SearchablePage;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import app.store.list.CampusServiceDetailPage;
import article.view.ArticleDetailPage;
import deals.StoreHomePage;
import jobs.JobDetailsPage;

public class GlobalSearchPage extends SearchablePage {
	
	/**
	 * Only the MainViewController is passed on; the controller and mainView fields used throughout
	 * are not declared here.
	 */
	protected GlobalSearchPage(MainViewController mainView) {
		super(mainView);
	}

	/**
	 * Compares constant strings against obj_type, so a null search or a null obj_type yields the
	 * default icon instead of throwing. Types with no branch, campus_poi among them, also keep the
	 * default. Example: a store with category -1 gets the no-category icon, category 16 gets its
	 * own icon, and any other category gets the generic store icon.
	 */
	private static int getResourceIconId(Search search) {
		int resId = DrawableIds.search_result_default;
		if(search != null){
			if ("campus_service".equals(search.obj_type)) {
				resId = DrawableIds.search_result_campus_service;
			} else if ("event".equals(search.obj_type)) {
				resId = DrawableIds.search_result_event;
			} else if ("job_listing".equals(search.obj_type)) {
				resId = DrawableIds.search_result_job;
			} else if ("campus_link".equals(search.obj_type)) {
				resId = DrawableIds.search_result_link;
			} else if ("store".equals(search.obj_type)) {
				if(search.category == -1){
					resId = DrawableIds.search_result_store_no_category;
				} else if(search.category == 16){
					resId = DrawableIds.search_result_store_category_16;
				} else{
					resId = DrawableIds.search_result_store;
				}
			} else if ("user".equals(search.obj_type)) {
				resId = DrawableIds.user_placeholder;
			} else if ("group_thread".equals(search.obj_type)) {
				resId = DrawableIds.search_result_post;
			} else if ("group_comment".equals(search.obj_type)) {
				resId = DrawableIds.search_result_post;
			} else if ("channel_top_level_post".equals(search.obj_type)) {
				resId = DrawableIds.search_result_post;
			} else if ("channel_sub_level_post".equals(search.obj_type)) {
				resId = DrawableIds.search_result_post;
			} else if ("resource".equals(search.obj_type)) {
				resId = DrawableIds.search_result_link;
			}
 		}
		return resId;
	}
	
	@Override
	protected boolean isItemVisibleToUser(long current_user_id, Object item) {
		
		// The cast assumes the base class passes only Search items; any other type would throw
		// ClassCastException.
		return isVisibleSearch(current_user_id, (Search)item);
	}
	
	@Override
	protected void search(String searchedText, final NullableResultCallback callback) {
        // The response arrives in the anonymous callback, which unwraps resourcesList. A null
        // response is passed on as null rather than turned into an empty list.
        controller.getApiClient().getSearch(searchedText, new GetRequestCallBack() {
            @Override
            protected void requestResult(Object result) {
                deliver((ResourcesListResource)result);
            }

            protected void deliver(ResourcesListResource searchlist) {
                if (searchlist != null) {
                    callback.result(searchlist.resourcesList);
                } else {
                    callback.result(null);
                }
            }
        });
    }
	
	/**
	 * obj_type is dereferenced with equals, so it must be non-null here. campus_service, store,
	 * campus_poi, user, both channel post levels and resource open straight from the row's id.
	 * event, job_listing, campus_link, group_thread and group_comment first fetch the object, open
	 * a page only when it arrives, and otherwise show the error for the returned code. An
	 * unmatched type does nothing.
	 */
	protected void openSearchResult(final Search search) {
		if (search.obj_type.equals("campus_service")) {
			openPage(new CampusServiceDetailPage(mainView, search.id));
		}
		else if (search.obj_type.equals("event")) {
			GetRequestCallBack eventCallback = new GetRequestCallBack() {
                protected void deliver(Event event, int postResourceRequestCode, String msg) {
                    if (event == null) {
                        controller.showErrorForCode(postResourceRequestCode);
                    } else {
                        // The fetched Event only gates navigation; EventDetailPage is still built
                        // from search.id.
                        openPage(new EventDetailPage(mainView, search.id));
                    }
                }

                @Override
                protected void requestResult(Object result, int postResourceRequestCode, String msg) {
                    deliver((Event)result, postResourceRequestCode, msg);
                }
            };
            // The request is started before waitForRequestCompletion is called on the same
            // callback. Every fetched type below repeats this start-then-wait pair.
            controller.getApiClient().getEvent(search.id, eventCallback);
            eventCallback.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("job_listing")) {
			GetRequestCallBack jobCallback = new GetRequestCallBack() {
                protected void deliver(JobListing job, int postResourceRequestCode, String msg) {
                    if (job == null) {
                        controller.showErrorForCode(postResourceRequestCode);
                    } else {
                        // Unlike the event branch, the fetched JobListing itself is handed to the
                        // detail page.
                        openPage(new JobDetailsPage(mainView, job));
                    }
                }

                @Override
                protected void requestResult(Object result, int postResourceRequestCode, String msg) {
                    deliver((JobListing)result, postResourceRequestCode, msg);
                }
            };
            controller.getApiClient().getJobListingsById(search.id, jobCallback);
            jobCallback.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("campus_link")) {
			GetRequestCallBack linkCallback = new GetRequestCallBack() {
                protected void deliver(CampusLink link, int postResourceRequestCode, String msg) {
                    if (link == null) {
                        controller.showErrorForCode(postResourceRequestCode);
                    } else {
                    	// A link is opened through CampusLinkListPage's static helper, not through
                    	// openPage.
                    	CampusLinkListPage.openLink(mainView, link);
                    }
                }

                @Override
                protected void requestResult(Object result, int postResourceRequestCode, String msg) {
                    deliver((CampusLink)result, postResourceRequestCode, msg);
                }
            };
            controller.getApiClient().getCampusLink(search.id, linkCallback);
            linkCallback.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("store")) {
			// Stores and points of interest go through mainView.openPage2 rather than the
			// inherited openPage used by the other branches.
			mainView.openPage2(new StoreHomePage(mainView, search.id));
		}
		else if (search.obj_type.equals("campus_poi")) {
			// The POI id is passed as a PoiFilterBuilder filter holding only that id.
			mainView.openPage2(new LocationsHomePage(mainView, new PoiFilterBuilder().withId(search.id)));
		}
		else if (search.obj_type.equals("user")) {
			CommunityPermissions.openUserPage(mainView, search.id);
		}
		else if (search.obj_type.equals("group_thread")) {
			GetRequestCallBack threadCallback = new GetRequestCallBack() {
                protected void deliver(SocialGroupThread post, int postResourceRequestCode, String msg) {
                    if (post == null) {
                        controller.showErrorForCode(postResourceRequestCode);
                    } else {
                        final SocialGroupThread socialGroupThread = post;
                        // The page is opened with the id of the fetched thread.
                        openPage(new WallCommentsPage(mainView, socialGroupThread.id));
                    }
                }

                @Override
                protected void requestResult(Object result, int postResourceRequestCode, String msg) {
                    deliver((SocialGroupThread)result, postResourceRequestCode, msg);
                }
            };
            controller.getApiClient().getSocialGroupThread(search.id, threadCallback);
            threadCallback.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("group_comment")) {
			GetRequestCallBack commentCallback = new GetRequestCallBack() {
                protected void deliver(SocialGroupComment comment, int postResourceRequestCode, String msg) {
                    if (comment == null) {
                        controller.showErrorForCode(postResourceRequestCode);
                    } else {
                        final SocialGroupComment socialGroupComment = comment;
                        // Both the parent thread id and the comment id come from the fetched
                        // comment, not from the search row. The comment id is passed boxed as the
                        // second argument.
                        final long group_thread_id = socialGroupComment.group_thread_id;
                        final long comment_id = socialGroupComment.id;
                        openPage(new WallCommentsPage(mainView, group_thread_id, Long.valueOf(comment_id)));
                    }
                }

                @Override
                protected void requestResult(Object result, int postResourceRequestCode, String msg) {
                    deliver((SocialGroupComment)result, postResourceRequestCode, msg);
                }
            };
            controller.getApiClient().getSocialGroupThreadComment(search.id, commentCallback);
            commentCallback.waitForRequestCompletion();
		}
		else if (search.obj_type.equals("channel_top_level_post")) {
			// Channel posts open without any fetch. Their comments target is built from search.id
			// alone.
			openPage(new CommentsPage(mainView, CommentsTarget.forPostId(search.id)));
		}
		else if (search.obj_type.equals("channel_sub_level_post")) {
			openPage(new CommentsPage(mainView, CommentsTarget.forComment(search.id, search.id)));
		}
		else if (search.obj_type.equals("resource")) {
			openPage(new ArticleDetailPage(mainView, search.id));
		}
	}
	
	protected long getId(Search search) {
		return search.id;
	}

	protected String getImageUrl(Search search) {
		// A non-blank img_url from the server takes precedence. Otherwise the local icon chosen by
		// getResourceIconId is converted to a URL through ImageUtils.
		if(!CommonUtils.isBlank(search.img_url)){
			return search.img_url;
		}
		int resId = getResourceIconId(search);
		return ImageUtils.getDrawableUrl(resId);
	}

	protected String getDescription(Search search) {
		return search.description;
	}

	/**
	 * Maps obj_type, plus category for stores and points of interest, to a string resource id.
	 * Unlike getResourceIconId, it calls equals on obj_type, so a null obj_type throws. Example: a
	 * campus_poi with category 3 gets one label and any other category gets another. Top- and
	 * sub-level channel posts reuse the thread and comment labels.
	 */
	protected String getTypeLabel(Search search) {
		int resId = -1;
		if (search.obj_type.equals("campus_service")) {
			resId = ResourceIds2.resourceId2131821866;
		}
		else if (search.obj_type.equals("event")) {
			resId = ResourceIds2.resourceId2131821867;
		}
		else if (search.obj_type.equals("job_listing")) {
			resId = ResourceIds2.resourceId2131821868;
		}
		else if (search.obj_type.equals("campus_link")) {
			resId = ResourceIds2.resourceId2131821869;
		}
		else if (search.obj_type.equals("store")) {
			if(search.category == -1){
				resId = ResourceIds2.resourceId2131821865;
			} else if(search.category == 16){
				resId = ResourceIds2.resourceId2131821863;
			} else{
				resId = ResourceIds2.resourceId2131821873;
			}
		}
		else if (search.obj_type.equals("campus_poi")) {
			if (search.category == 3) {
				resId = ResourceIds2.resourceId2131821864;
			}
			else {
				resId = ResourceIds2.resourceId2131821870;
			}
		}
		else if (search.obj_type.equals("user")) {
			resId = ResourceIds2.resourceId2131821871;
		}
		else if (search.obj_type.equals("group_thread")) {
			resId = ResourceIds2.resourceId2131821874;
		}
		else if (search.obj_type.equals("group_comment")) {
			resId = ResourceIds2.resourceId2131821875;
		}
		else if (search.obj_type.equals("channel_top_level_post")) {
			resId = ResourceIds2.resourceId2131821874;
		}
		else if (search.obj_type.equals("channel_sub_level_post")) {
			resId = ResourceIds2.resourceId2131821875;
		}
		else if (search.obj_type.equals("resource")) {
			resId = ResourceIds2.resourceId2131821872;
		}
		
		// -1 marks an obj_type with no branch. An empty label is returned instead of calling
		// getString with that value.
		if (resId == -1) {
			return "";
		}
		return controller.getMainActivity().getString(resId);
	}

	protected String getName(Search search) {
		return search.name;
	}

	/**
	 * Hides null rows and the single user row whose id equals the current user's id. Other users
	 * and every other type stay visible.
	 */
	protected boolean isVisibleSearch(long current_user_id, Search search) {
		if(search == null || ("user".equals(search.obj_type) && search.id == current_user_id)){
			//Don't display the current_user.
			return false;
		}
		return true;
	}

	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.GLOBAL_SEARCH;
	}
	
	@Override
	protected void onItemSelected(Object item) {
		// Selection is routed straight to openSearchResult. For fetched types, nothing opens until
		// the request answers, and nothing opens if the request fails.
		Search s = (Search)item;
	    openSearchResult(s);
	}

	@Override
	protected String getEmptyText() {
		// Both the empty-list text and the hint are read from the activity's string resources on
		// each call.
		return controller.getMainActivity().getString(ResourceIds2.resourceId2131821562);
	}

	@Override
	protected String getHintText() {
		return controller.getMainActivity().getString(ResourceIds2.resourceId2131821856);
	}

	/**
	 * The list hooks from here on are thin adapters. Each casts to Search and calls a protected
	 * typed helper, which a subclass can override instead.
	 */
	@Override
	protected long getItemId(Object item) {
		return getId((Search)item);
	}

	@Override
	protected String getItemImageUrl(Object item) {
		return getImageUrl((Search)item);
	}

	@Override
	protected String getSuffixText(Object item) {
		return getDescription((Search)item);
	}

	@Override
	protected String getPrefixText(Object item) {
		// The type label fills the prefix slot, the name fills the primary slot, and the
		// description fills the suffix slot.
		return getTypeLabel((Search)item);
	}

	@Override
	protected String getPrimaryText(Object item) {
		return getName((Search)item);
	}
}
