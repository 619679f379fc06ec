package app.action;

/**
 * An analytics context: the screen an action starts from or leads to. Its id is what the app
 * event records as the origin and destination dashboard.
 */
public interface ActionContext {

	int getId();
}
