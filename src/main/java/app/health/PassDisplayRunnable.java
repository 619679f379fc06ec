/*
 * PassRequestCallback posts this to the UI thread; it binds the fetched pass and the callback's
 * user to the callback's page.
 */
package app.health;

import com.jalladex.studentlifemobileapi.resource.HealthPass;

class PassDisplayRunnable implements Runnable {
    final PassRequestCallback callback;
    final HealthPass pass;

    PassDisplayRunnable(PassRequestCallback passRequestCallback, HealthPass healthPass) {
        this.callback = passRequestCallback;
        this.pass = healthPass;
    }

    @Override
    public void run() {
        this.callback.page.bindPass(this.callback.user, this.pass);
    }
}
