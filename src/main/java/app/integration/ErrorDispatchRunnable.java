/*
 * Moves a sync error pair onto the UI thread, casting it to an Integer code and String field for
 * showSyncError with the owner callback's controller, page and session.
 */
package app.integration;

import tuple.Pair;

class ErrorDispatchRunnable implements Runnable {

    final SyncErrorCallback owner;
    final Pair pair;

    ErrorDispatchRunnable(SyncErrorCallback owner, Pair pair) {
        this.owner = owner;
        this.pair = pair;
    }

    @Override
    public void run() {
        IntegrationConfigPage.showSyncError(owner.mainController, owner.page, owner.integrationSession, (Integer) pair.getFirst(), (String) pair.getSecond());
    }
}
