/*
 * Shows a user's notification settings as foldable sections of toggle rows, and lets the user
 * switch them or open nested groups. The root page fetches the settings from the server, while a
 * nested page lists the sub items of the setting it was opened for. Loaded settings go into a
 * NotificationSettingsState, whose keys decide which rows are on and checked. Every load, toggle
 * or fold ends in a rebuild of all rows on the UI thread. Opening a group pushes a page one level
 * deeper along with the chain of ancestor settings, and closing that page refreshes the one below
 * it.
 */
package notificationsettings;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBFoldableSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListItemWithToggle;

import app.adapter.SectionedAdapter;
import app.analytics.AnalyticsAction;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.json.ResultCallback;
import app.ranking.IdentityKeyMapper;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import ui.recycler.decor.DividerDrawableProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNotificationSettingsPage extends SubPage {

	/**
	 * Setting whose sub items this page lists; null on the root page, which loads its list from
	 * the server instead.
	 */
	private final UserNotificationSetting setting;
	/**
	 * Nesting level: 0 for the root, one more for each opened group page.
	 */
	private final int depth;
	/**
	 * Ancestor settings from the root down, two per level (the section parent, then the group
	 * item); empty at the root.
	 */
	private final List parentSettings;
	
	private final NotificationSettingsState state;
	
	private BlockRecyclerAdapter adapter;
	
	BaseNotificationSettingsPage(MainViewController mainView, List parentSettings, UserNotificationSetting setting, int depth){
		super(mainView);
		
		// A null list becomes an empty one, so the state can build its key prefix and toggle
		// requests without null checks.
		this.parentSettings = parentSettings == null ? new ArrayList() : parentSettings;
		this.setting = setting;
		this.depth = depth;
		
		this.state = new NotificationSettingsState(this.parentSettings);
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.SUBPAGE_USER_NOTIFICATION_SETTINGS;
	}
	
	@Override
	public String getPageUniqueID() {
		// Appends the depth so stacked settings pages get distinct ids; for example, a page at
		// depth 2 ends in "_2".
		return super.getPageUniqueID() + "_" + depth;
	}
	
	@Override
	protected String getTitleString() {
		return setting == null ? controller.getActivity().getString(ResourceIds2.APP_STRING_CUSTOMIZE_NOTIFICATIONS) : setting.name;
	}
	
	@Override
	public void initComponents(View rootView) {
		
		final RecyclerView recyclerView = (RecyclerView)rootView.findViewById(ResourceIds.NOTIFICATION_SETTINGS_RECYCLER_VIEW);
		adapter = new BlockRecyclerAdapter(controller.getActivity(), UIBFoldableSectionTitle.Params.class, UIBListItemWithToggle.Params.class, UIBImageRowItem.Params.class);
		adapter.setStableIdProvider(new IdentityKeyMapper());
		
		final int titleViewType = adapter.getViewType(UIBFoldableSectionTitle.Params.class);
		adapter.setDividerDecoration(new DividerDrawableProvider() {
			@Override
			protected Drawable getDividerDrawable(RecyclerView parent, SectionedAdapter adapter, View child, Drawable original, int viewType) {
				// Section titles get no divider; every other row keeps the default one.
				return viewType == titleViewType ? null : super.getDividerDrawable(parent, adapter, child, original, viewType);
			}
		});
		
		recyclerView.setAdapter(adapter);
	}
	
	private void toggleSetting(final UserNotificationSetting parent, final UserNotificationSetting item, ActionCallback callback) {
		// The wait view stays up until the server answers. Rows are rebuilt only when the toggle
		// succeeded, but the wait view is hidden in both cases.
		setWaitViewVisible(true);
		state.applyToggle(controller, parent, item, callback, new ResultCallback() {
			
			@Override
			public void result(Object resultObj) {
				
				final Boolean toggleSucceeded = (Boolean) resultObj;
				if (Boolean.TRUE.equals(toggleSucceeded)) {
					scheduleRebuild();
				}
				setWaitViewVisible(false);
			}
		});
	}
	
	@Override
	protected void refreshUIImpl(final Runnable refreshCompleted) {
		
		setWaitViewVisible(true);
		
		// A nested page already holds its rows in setting.sub_items, so only the root page makes a
		// request.
		if (setting != null) {
			applyLoadedSettings(setting.sub_items, refreshCompleted);
		} else {
			controller.getServerRequests().getUserNotificationSettings(new GetRequestCallBack() {
				
				@Override
				protected void requestResult(Object resultObj, int httpCode, String autoRetryMssgKey) {
					final ResourcesListResource result = (ResourcesListResource) resultObj;
					// A null result means the request failed: the page closes with the HTTP code,
					// and refreshCompleted is not run.
					if (result == null) {
						closeSubPageWithHttpErrorCode(httpCode);
						
					} else {
						applyLoadedSettings(result.resourcesList, refreshCompleted);
					}
				}
				
			});
		}
	}

	private void applyLoadedSettings(List settingsList, Runnable refreshCompleted) {
		// Each of these steps goes through runOnUiThread in order, so the list is replaced and the
		// keys rebuilt before the rows are rebuilt. refreshCompleted runs at once and can come
		// before the rebuild when this is called off the UI thread.
		setStateSettings(settingsList);
		resetState();
		setWaitViewVisible(false);
		scheduleRebuild();
		refreshCompleted.run();
	}
	
	private void scheduleRebuild() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rebuildRows();
			}
		});
	}
	
	private void rebuildRows() {
		adapter.clearSections();
		final List<UserNotificationSetting> settingsList = state.getSettingList();
		
		for (final UserNotificationSetting parent : settingsList) {
		
			// Settings without sub items produce neither a title nor rows.
			if (parent.sub_items.isEmpty()) {
				continue;
			}
			
			// Only the first entry of the list is not foldable, so its rows are always shown.
			final boolean foldable = state.isNotRoot(parent);
			final boolean wasCollapsed = foldable && state.isCollapsed(parent);
			
			{
				final Boolean foldedState = foldable ? wasCollapsed : null;
				final ClickListener foldableClickListener = foldable ? new ClickListener(AnalyticsAction.ROW_SELECTION) {
					@Override
					public void onClickImpl(View v, ActionCallback actionCallback) {
						// Flips the value captured when the row was built; the rebuild that
						// follows captures the new value for the next click.
						state.setCollapsed(parent, !wasCollapsed, actionCallback);
						scheduleRebuild();
					}
				} : null;
				adapter.addSectionItem(new UIBFoldableSectionTitle.Params(controller.getActivity())
						.setTitleText(parent.name)
						.setFoldedState(foldedState)
						.setOnClickListener(foldableClickListener));
			}
			
			if (wasCollapsed) { // section is collapsed
				continue;
			}
			
			for (final UserNotificationSetting item : parent.sub_items) {
				
				UIBListItemWithToggle.Params params;
				ClickListener clickListener;
				boolean showToggle;
				
				final boolean isOn = state.isSubSettingOn(parent, item);
				// A null is_enabled marks a group. It has no toggle and, when on, opens a nested
				// page for its sub items; a group with no sub items gets no row.
				if (item.is_enabled == null) { // multi var
					if (item.sub_items.isEmpty()) {
						continue;
					}
					
					if (isOn) {
						final BaseNotificationSettingsPage page = this;
						clickListener = new ClickListener(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(View v, ActionCallback actionCallback) {
								
								// Example: from the root, section A and group B give a page at
								// depth 1 with ancestors [A, B].
								int depth2 = depth + 1;
								
								final ArrayList parentSettings2 = new ArrayList(parentSettings);
								parentSettings2.add(parent);
								parentSettings2.add(item);
								
								openPage(new SubNotificationSettingsPage(mainView, parentSettings2, item, depth2) {
									
									@Override
									public void closeSubPage() {
										// Refreshing this page on close shows any changes made on
										// the nested page.
										super.closeSubPage();
										page.refreshUI();
									}
								});
								
								actionCallback.executeWithExtra(item.id);
							}
						};
					} else {
						clickListener = null;
					}
					
					showToggle = false;
					
				} else {
					// Rows that are not on get no click listener and are drawn disabled.
					if (isOn) {
						clickListener = new ClickListener(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(View v, ActionCallback actionCallback) {
								toggleSetting(parent, item, actionCallback);
							}
						};
					} else {
						clickListener = null;
					}
					
					showToggle = true;
				}
				
				final ImageUtils.ImageResource imageResource = CommonUtils.isEmpty(item.img_url) ? null : new ImageUtils.ImageResource(item.img_url);
				// A toggle shows as selected only when its row is on and its own key is checked.
				params = (UIBListItemWithToggle.Params) new UIBListItemWithToggle.Params(controller.getActivity())
					.setEnabled(isOn)
					.setImage(imageResource)
					.setHasImageOutline(false)
					.setTitle(item.name)
					.setDescription(item.description)
					.setToggleVisible(showToggle)
					.setSelected(isOn && state.isChecked(item))
					.setBackgroundColor(Color.WHITE)
					.setOnClickListener(clickListener);
				adapter.addSectionItem(params);
			}
		}

		adapter.notifyDataSetChanged();
	}

	private void resetState() {
		controller.getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				state.rebuildKeys();
			}
		});
	}

	private void setStateSettings(final List settingsList) {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				state.setSettings(settingsList);
			}
		});
	}
	
	@Override
	public void viewAdded() {
		super.viewAdded();
		// Requests a refresh each time the view is added, so the rows are loaded and built when
		// the page is shown.
		refreshUI();
	}

}
