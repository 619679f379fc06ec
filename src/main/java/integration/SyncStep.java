/*
 * Base for the user, course and event sync steps, each bound to the one integration whose state it
 * reads and writes.
 */
package integration;

abstract class SyncStep {
	final AcademicIntegration integration;
	
	SyncStep(AcademicIntegration integration) {
		this.integration = integration;
	}
	
	public abstract void sync(Credentials credentials, long syncServerTime, int userSyncStatusWhenStarted);
}
