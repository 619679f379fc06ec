/*
 * Receives the school id typed into the override dialog and starts a loading-message task whose
 * SchoolLookupTask hands this callback's page and override config to lookupSchoolAndApply.
 */
package app.content;

import app.json.NullableResultCallback;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig.WhiteLabelOverride;

class SchoolIdCallback extends NullableResultCallback {
	final DevMenuPage page;
	final WhiteLabelOverride overrideConfig;

	SchoolIdCallback(DevMenuPage page, WhiteLabelOverride config) {
		this.page = page;
		this.overrideConfig = config;
	}

	public void handleSchoolId(String schoolId) {
		page.app.showTask(new MainActivityController.ProgressTaskBuilder().setTitleResId(ResourceIds2.loadingMessage).
				setTask(new SchoolLookupTask(this, schoolId)));
	}

	@Override
	public void result(Object data) {
		handleSchoolId((String)data);
	}
}
