/*
 * Runnable given to showTask; it calls lookupSchoolAndApply with its callback's page and override
 * config and the typed school id.
 */
package app.content;

class SchoolLookupTask implements Runnable {
	final SchoolIdCallback callback;
	final String schoolId;

	SchoolLookupTask(SchoolIdCallback callback, String schoolId) {
		this.callback = callback;
		this.schoolId = schoolId;
	}

	@Override
	public void run() {
		callback.page.lookupSchoolAndApply(callback.overrideConfig, schoolId);
	}
}
