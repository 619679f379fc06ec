/*
 * Tracks which notification settings on one page are checked, using string keys built from ids and
 * prefixed with the ids of the page's ancestor settings. setSettings must be followed by
 * rebuildKeys, which first marks every setting checked and then removes the keys of settings whose
 * is_enabled is FALSE. A toggle is sent as a nested PUT request and changes the checked keys only
 * when the server returns a result. Collapsed section ids are kept separately and survive key
 * rebuilds.
 */
package notificationsettings;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.json.ResultCallback;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NotificationSettingsState {
	
	private final List parentSettings;
	private final String keyPrefix;
	
	private final Set topLevelIds = new HashSet();
	private final Set checkedKeys = new HashSet();
	private final Set collapsedIds = new HashSet();
	private final Map keysBySetting = new HashMap();
	private final List settingList = new ArrayList();
	
	NotificationSettingsState(List parentSettings) {
		this.parentSettings = parentSettings;
		this.keyPrefix = buildKeyPrefix(parentSettings);
	}
	
	/**
	 * Builds the top-level id and a chain of entries down to the item. Example: ancestors [A, B],
	 * parent C and item D give id A and entries B > C > D=isOn; with no ancestors they give id C
	 * and a single entry D=isOn.
	 */
	private static SimplePair buildToggleRequest(List parentSettings, UserNotificationSetting parent, UserNotificationSetting item, boolean isOn) {
		final long supParentId = parentSettings.isEmpty() ? parent.id : ((UserNotificationSetting)parentSettings.get(0)).id;
		
		final List<UserNotificationSetting> supSettings = new ArrayList<>(parentSettings);
		supSettings.add(parent);
		
		List<NotificationSettingParamEntry> entriesList = new ArrayList<>();
		List<NotificationSettingParamEntry> currentList = entriesList;
		for (int i = 1; i < supSettings.size(); i++) {
			
			final UserNotificationSetting supParent = supSettings.get(i);
			
			final List<NotificationSettingParamEntry> children = new ArrayList<>();
			currentList.add(new NotificationSettingParamEntry(supParent.id, null, children));
			currentList = children;
		}
		currentList.add(new NotificationSettingParamEntry(item.id, isOn, null));
		
		return new SimplePair(supParentId, entriesList);
	}
	
	/**
	 * Joins the ancestor ids, each followed by "/": [5, 12] gives "5/12/", and no ancestors give
	 * an empty prefix.
	 */
	private static String buildKeyPrefix(List parentSettings) {
		
		StringBuilder sb = new StringBuilder();
		
		for (UserNotificationSetting supParent : (List<UserNotificationSetting>)parentSettings) {
			sb.append(supParent.id).append("/");
		}
		
		return sb.toString();
	}
	
	private long firstParentId() {
		// Returns -1 when no settings are loaded.
		return settingList.isEmpty() ? -1L : ((UserNotificationSetting)settingList.get(0)).id;
	}
	
	private void setKeyChecked(UserNotificationSetting parent, boolean checked) {
		
		String key = (String) keysBySetting.get(parent);
		// A setting that the last rebuildKeys did not see has no key and is left unchanged.
		if (key == null) {
			return;
		}
		
		if (checked) {
			checkedKeys.add(key);
		} else {
			checkedKeys.remove(key);
		}
	}
	
	void applyToggle(MainActivityController controller, UserNotificationSetting parent, final UserNotificationSetting item, ActionCallback actionCallback, final ResultCallback resultCallback) {
		
		// The new value is the opposite of the locally checked state, not of the server's.
		final boolean isChecked = isChecked(item);
		final boolean willBeChecked = !isChecked;
		
		SimplePair request = buildToggleRequest(parentSettings, parent, item, willBeChecked);
		final SimplePair requestFinal = request;

		controller.getServerRequests().putUserNotificationSettings((Long) requestFinal.getFirst(), (List) requestFinal.getSecond(), new PutRequestCallBack<PlainTextResource>() {
			
			@Override
			protected void requestResult(PlainTextResource result) {
				// A null result means failure: the key stays as it was and the callback gets
				// FALSE.
				if (result != null) {
					setKeyChecked(item, willBeChecked);
				}
				ResultCallback.result(resultCallback, Boolean.valueOf(result != null));
			}
			
		});
		
		// Analytics are reported as soon as the request is sent, before its result is known.
		actionCallback.perform(isChecked ? AnalyticsAction.NOTIFICATION_SETTING_TOGGLE_OFF : AnalyticsAction.NOTIFICATION_SETTING_TOGGLE_ON, null, item.id);
	}
	
	List getSettingList() {
		return settingList;
	}
	
	boolean isNotRoot(UserNotificationSetting setting) {
		return firstParentId() != setting.id;
	}
	
	boolean isCollapsed(UserNotificationSetting setting) {
		// Both the stored id and the looked-up id box to Long, so the lookup matches.
		return collapsedIds.contains(setting.id);
	}
	
	boolean isChecked(UserNotificationSetting setting) {
		final String key = (String) keysBySetting.get(setting);
		return key != null && checkedKeys.contains(key);
	}
	
	boolean isSubSettingOn(UserNotificationSetting parent, UserNotificationSetting item) {
		
		// An unchecked parent turns all its items off. Items of a top-level parent are on, and so
		// are items of other parents, except an item that is itself top-level, which needs its own
		// key checked.
		if (!isChecked(parent)) {
			return false;
		}
		
		if (topLevelIds.contains(Long.valueOf(parent.id))) {
			return true;
		}
		
		if (topLevelIds.contains(Long.valueOf(item.id))) {
			return checkedKeys.contains(keyPrefix + item.id);
			
		} else {
			return true;
		}
	}

	void setCollapsed(UserNotificationSetting setting, boolean collapsed, ActionCallback actionCallback) {
		final long id = setting.id;
		if (collapsed) {
			collapsedIds.add(id);
		} else {
			collapsedIds.remove(id);
		}
		
		actionCallback.perform(collapsed ? AnalyticsAction.LIST_ROW_COLLAPSE : AnalyticsAction.LIST_ROW_EXPAND, null, id);
	}

	void rebuildKeys() {
		
		// collapsedIds is not cleared, so folded sections stay folded after a reload.
		topLevelIds.clear();
		checkedKeys.clear();
		keysBySetting.clear();
		
		{
			final long supParentId = firstParentId();
			// Seeds the top-level set with the first parent's id, or with -1 when the list is
			// empty.
			topLevelIds.add(supParentId);
		}
		
		for (UserNotificationSetting parent : (List<UserNotificationSetting>)settingList) {
			
			final String key = keyPrefix + parent.id;
			if (topLevelIds.contains(Long.valueOf(parent.id))) {
				topLevelIds.add(parent.id);
			}
			checkedKeys.add(key);
			keysBySetting.put(parent, key);
			
			for (UserNotificationSetting item : parent.sub_items) {
				
				// Children of a top-level parent are keyed by the prefix plus their own id, and
				// they become top-level themselves. Other children append their id to the parent
				// key after a "/" separator: prefix "5/", parent 12 and item 7 give "5/12/7".
				final String subKey = topLevelIds.contains(Long.valueOf(parent.id)) ? keyPrefix + item.id : key + "/" + item.id;
				if (topLevelIds.contains(Long.valueOf(parent.id))) {
					topLevelIds.add(item.id);
				}
				checkedKeys.add(subKey);
				keysBySetting.put(item, subKey);
			}
		}
		
		// remove false-positive keys
		for (UserNotificationSetting parent : (List<UserNotificationSetting>)settingList) {
			
			final String key = keyPrefix + parent.id;
			// Only an explicit FALSE removes a key; settings with a null is_enabled, such as
			// groups, stay checked.
			if (Boolean.FALSE.equals(parent.is_enabled)) {
				checkedKeys.remove(key);
			}
			
			for (UserNotificationSetting item : parent.sub_items) {
				
				if (Boolean.FALSE.equals(item.is_enabled)) {
					// Uses the same rule as the first pass, so the removed key matches the stored
					// one.
					final String subKey = topLevelIds.contains(Long.valueOf(parent.id)) ? keyPrefix + item.id : key + "/" + item.id;
					checkedKeys.remove(subKey);
				}
			}
		}
	}
	
	void setSettings(List settings) {
		// Copies the entries into the state's own list, which getSettingList hands out directly.
		settingList.clear();
		settingList.addAll(settings);
	}
}
