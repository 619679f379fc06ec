package app.account;

/**
 * Empty implementation of every AccountListener callback, so subclasses override only the ones
 * they use.
 */
public abstract class AccountListenerAdapter implements AccountListener {

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onLoginChanged(boolean loggedIn) {
	}

	@Override
	public void onActivityResult(ActivityResult result) {
	}

	@Override
	public void onAccountEvent(AccountEvent event) {
	}
}
