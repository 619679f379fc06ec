/*
 * Onboarding step where the user picks favorite app links. Each time the page is added it fetches
 * candidate favorites, keeps up to six app-internal links in a fixed preference order, and lists
 * them as toggle buttons. Taps update selectedFavorites and a three-state machine that drives the
 * Next, Maybe Later and progress views. Next posts the selection, while Maybe Later, an empty
 * candidate list or a post that does not end with code -1 marks the FAVORITES step complete and
 * hands off to the next onboarding page.
 */
package app.onboarding;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBlockListItemWithSelectableButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.data.OnBoardingState;
import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.theme.ThemeColors;
import tuple.SimplePair;

public class FavoritesPage extends OnboardingStepPage {
	
	/**
	 * INITIAL means nothing is selected and Next is disabled; FAVORITES_SELECTED enables Next;
	 * FAVORITES_UPDATING covers an in-flight post, disabling Next, hiding Maybe Later and making
	 * row taps no-ops.
	 */
	private enum FavoritesState {
		INITIAL,
		FAVORITES_SELECTED,
		FAVORITES_UPDATING,
	}
	
	/**
	 * Each pair holds an app-internal URL matcher and the drawable shown for it. The list order is
	 * both the preference order for default candidates and the lookup order for icons, with the
	 * first match winning.
	 */
	private final static List<SimplePair> appLinkTargets;
	static {
		appLinkTargets = Arrays.asList(
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.COURSES, DrawableIds.COURSES_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.TIMETABLE, DrawableIds.TIMETABLE_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.CAMPUS_POI_LIST, DrawableIds.CAMPUS_POI_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.EVENTS, DrawableIds.EVENTS_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.STORE_LIST, DrawableIds.STORE_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.FRIENDS, DrawableIds.FRIENDS_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.INT_WEB_DIRECTORY, DrawableIds.WEB_DIRECTORY_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.ORIENTATION, DrawableIds.ORIENTATION_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.CAMPUS_POI_LIST_DINING, DrawableIds.DINING_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.JOBS, DrawableIds.JOBS_ICON),
				new SimplePair(CampusLink.CampusLinkAppInternalURLS.CAMPUS_SERVICE_LIST, DrawableIds.CAMPUS_SERVICE_ICON)
		);
	}
	
	/**
	 * Candidates shown in the list, in display order; selectedFavorites is the subset the user has
	 * tapped on, and both are cleared on every successful fetch.
	 */
	private final List<UserFavorite> userFavorites = new ArrayList<>();
	private final Set<UserFavorite> selectedFavorites = new HashSet<>();
	private UIBlockArrayAdapter listAdapter;
	private TextView nextButton;
	private View maybeLaterButton;
	private View updatingIndicator;
	/**
	 * Resolved once at construction, whereas the selected color is read from the theme on each
	 * list rebuild.
	 */
	private final int unselectedBackgroundColor;
	private FavoritesState state = FavoritesState.INITIAL;
	
	FavoritesPage(MainViewController mainViewController) {
		super(mainViewController);
		
		unselectedBackgroundColor = UiUtils.getColor(controller.getActivity(), ColorIds.UNSELECTED_BACKGROUND);
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.ONBOARDING_FAVORITES;
	}

	@Override
	OnBoardingState.OnBoardingStep getStep() {
		return OnBoardingState.OnBoardingStep.FAVORITES;
	}
	
	@Override
	protected void initComponents(View mainView) {
		UIBlockArrayAdapter listAdapter;
		ListView listView = mainView.findViewById(ResourceIds.LIST);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// Rows report themselves as not selectable, so selection happens only through each row's
		// button click listener.
		this.listAdapter = listAdapter = new UIBlockArrayAdapter(controller.getActivity(), UIBlockListItemWithSelectableButton.Params.class) {
			@Override
			protected boolean isSelectable(int position) {
				return false;
			}
		};
		listView.setAdapter(listAdapter);
		
		this.maybeLaterButton = mainView.findViewById(ResourceIds.MAYBE_LATER_BUTTON);
		// Skips saving favorites but still completes the step, which for FAVORITES also sends
		// has_completed_favorites to the server; false makes the next page open with openPage2
		// instead of pushPage.
		maybeLaterButton.setOnClickListener(new ClickListener(AnalyticsAction.ONBOARDING_MAYBE_LATER_BUTTON) {
			@Override
			public void onClickImpl(View view, ActionCallback onActionCompleteCallback) {
				completeAndExit(false);
				onActionCompleteCallback.execute();
			}
		});
		
		this.updatingIndicator = mainView.findViewById(ResourceIds.UPDATING_INDICATOR);
		
		this.nextButton = mainView.findViewById(ResourceIds.NEXT_BUTTON);
		nextButton.setOnClickListener(new ClickListener(AnalyticsAction.WELCOME_SETUP_NEXT) {
			@Override
			public void onClickImpl(View view, ActionCallback onActionCompleteCallback) {
				saveFavorites();
				onActionCompleteCallback.execute();
			}
		});
	}
	
	@Override
	protected void refreshUIImpl(final Runnable onComplete) {
		// The wait view stays up until applyState hides it. The fetch callback may run off the UI
		// thread, so list changes are posted to it.
		setWaitViewVisible(true);
		controller.getLoginController().fetchFavorites(true, new GetRequestCallBack<ResourcesListResource>() {
			@Override
			protected void requestResult(ResourcesListResource newFavoritesResource) {
				if (newFavoritesResource != null) {
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							selectedFavorites.clear();
							userFavorites.clear();
							userFavorites.addAll(selectDefaultFavorites(newFavoritesResource.resourcesList));
							// With no candidates there is nothing to choose, so the step completes
							// at once and onComplete is not run here.
							if (userFavorites.isEmpty()) {
								completeAndExit(true);
							} else {
								populateList();
								postState(FavoritesState.INITIAL);
								onComplete.run();
							}
						}
					});
				} else {
					onComplete.run();
					if (controller.getAuthService().getUser() != null) {
						showConfirmDialog();
					}
				}
			}
		});
	}
	
	/**
	 * Switches to FAVORITES_UPDATING first so taps and Next are blocked while the post runs.
	 * Walking userFavorites makes the posted order match the list order rather than the set's
	 * iteration order.
	 */
	private void saveFavorites() {
		postState(FavoritesState.FAVORITES_UPDATING);
		List<UserFavorite> selectedItems = new ArrayList<>();
		for (UserFavorite item : userFavorites) {
			if (selectedFavorites.contains(item)) {
				selectedItems.add(item);
			}
		}
		controller.getServerRequests().postUserFavorites(selectedItems, new PostRequestCallBack<ResourcesListResource>() {
			@Override
			protected void requestResult(ResourcesListResource resources, int responseCode, String errorMsg) {
				// Only a null result with code -1 returns to FAVORITES_SELECTED, keeping the
				// selection so Next can be pressed again; every other outcome completes the step
				// and pushes the next page.
				if (resources == null) {
					if (responseCode == -1) {
						postState(FavoritesState.FAVORITES_SELECTED);
					} else {
						completeAndExit(true);
					}
				} else {
					completeAndExit(true);
				}
			}
		});
	}
	
	/**
	 * Does nothing when no user is signed in, since completion is recorded per user id. Otherwise
	 * it marks FAVORITES complete and lets advanceOrClose pick the next step.
	 */
	private void completeAndExit(boolean pushPage) {
		if (controller.getAuthService().getUser() == null) {
			return;
		}
		completeStep();
		advanceOrClose(mainView, this, pushPage);
	}
	
	/**
	 * Takes at most one candidate per target, namely the first entry with a null id whose link
	 * matches, visiting targets in list order. Since each target adds at most one item, the check
	 * after each target caps the result at six. Example: if eight of the eleven targets find a
	 * match, only the matches for the first six of them are returned.
	 */
	private List selectDefaultFavorites(List newFavoritesResources) {
		List selectedResources = new ArrayList<>();
		
		for (SimplePair stickyTarget: appLinkTargets) {
			for (Object obj: newFavoritesResources) {
				UserFavorite favorite = (UserFavorite) obj;
				if (favorite.id == null && ((CampusLink.CampusLinkAppInternalURLS) stickyTarget.getFirst()).matches(favorite.getObjAsCampusLink())) {
					selectedResources.add(favorite);
					break;
				}
			}
			if (selectedResources.size() >= 6) {
				return selectedResources;
			}
		}
		
		return selectedResources;
	}
	
	/**
	 * Only app-internal links can get an icon; the first matching target supplies it, and any
	 * other link yields null.
	 */
	private static Integer getIconResIdForLink(CampusLink campusLink) {
		if (campusLink == null || !CampusLink.CampusLinkType.TYPE_APP_INTERNAL.isType(campusLink.link_type)) {
			return null;
		}
		
		for (SimplePair pair: appLinkTargets) {
			if (((CampusLink.CampusLinkAppInternalURLS) pair.getFirst()).matches(campusLink)) {
				return (Integer) pair.getSecond();
			}
		}
		return null;
	}
	
	/**
	 * The dialog cannot be dismissed, so the user must choose: the positive action completes the
	 * step without pushing, and the cancel action reruns refreshUI to fetch again.
	 */
	private void showConfirmDialog() {
		UiUtils.AlertBuilder alertBuilder = new UiUtils.AlertBuilder(controller.getActivity())
				.setCancelable(false)
				.setTitle(ResourceIds2.FAVORITES_DIALOG_TITLE)
				.setMessage(ResourceIds2.FAVORITES_DIALOG_MESSAGE)
				.setPositiveText(ResourceIds2.FAVORITES_DIALOG_POSITIVE)
				.setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						completeAndExit(false);
					}
				})
				.setCancelText(ResourceIds2.FAVORITES_DIALOG_NEGATIVE)
				.setCancelRunnable(new Runnable() {
					@Override
					public void run() {
						refreshUI();
					}
				});
		UiUtils.showAlertDialog(alertBuilder);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ONBOARDING_USER_FAVORITES;
	}
	
	/**
	 * Refreshing on every add is what starts the favorites fetch.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		refreshUI();
	}
	
	/**
	 * Rebuilds every row from scratch so each row's captured selected flag matches
	 * selectedFavorites; the click handler calls this again after each toggle. Candidates whose
	 * link is null get no row.
	 */
	private void populateList() {
		int selectedBackgroundColor = ThemeColors.getAccentColor(controller.getActivity());
		listAdapter.clear();
		
		for (final UserFavorite favorite: userFavorites) {
			CampusLink link = favorite.getObjAsCampusLink();
			if (link == null) {
				continue;
			}
			final boolean selected = selectedFavorites.contains(favorite);
			listAdapter.add(new UIBlockListItemWithSelectableButton.Params(controller.getActivity())
					.setIconResId(getIconResIdForLink(link))
					.setSelectedTextColor(Color.WHITE)
					.setUnselectedTextColor(UiUtils.getColor(controller.getActivity(), ColorIds.UNSELECTED_TEXT))
					.setSelectedBGColor(selectedBackgroundColor)
					.setUnselectedBGColor(unselectedBackgroundColor)
					.setSelected(selected)
					.setButtonText(link.name)
					.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
						@Override
						public void onClickImpl(View v, ActionCallback onActionCompleteCallback) {
							if (state == FavoritesState.FAVORITES_UPDATING) {
								return;
							}
							// The state changes only at the edges. Example: select A (size 1, Next
							// enabled), select B (size 2, no change), deselect A (size 1),
							// deselect B (empty, Next disabled).
							if (selected) {
								selectedFavorites.remove(favorite);
								if (selectedFavorites.isEmpty()) {
									postState(FavoritesState.INITIAL);
								}
							} else {
								selectedFavorites.add(favorite);
								if (selectedFavorites.size() == 1) {
									postState(FavoritesState.FAVORITES_SELECTED);
								}
							}
							onActionCompleteCallback.execute();
							populateList();
						}
					})
			);
		}
		
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Network callbacks call this off the UI thread, so the state field and views change only
	 * inside the posted runnable, after this method returns.
	 */
	private void postState(final FavoritesState state) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyState(state);
			}
		});
	}

	private void applyState(FavoritesState state) {
		this.state = state;
		
		if (state == FavoritesState.FAVORITES_SELECTED) {
			maybeLaterButton.setVisibility(View.VISIBLE);
			nextButton.setText(ResourceIds2.NEXT);
			nextButton.setEnabled(true);
			updatingIndicator.setVisibility(View.GONE);
		} else if (state == FavoritesState.FAVORITES_UPDATING) {
			maybeLaterButton.setVisibility(View.INVISIBLE);
			nextButton.setText(ResourceIds2.UPDATING);
			nextButton.setEnabled(false);
			updatingIndicator.setVisibility(View.VISIBLE);
		} else {
			maybeLaterButton.setVisibility(View.VISIBLE);
			nextButton.setText(ResourceIds2.NEXT);
			nextButton.setEnabled(false);
			updatingIndicator.setVisibility(View.GONE);
		}
		
		// Every state ends the loading phase begun in refreshUIImpl.
		setWaitViewVisible(false);
	}
	
}
