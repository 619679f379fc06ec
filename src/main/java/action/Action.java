package action;

/**
 * An analytics action: what the user did (a button, a row, a scroll). Its id is what the app
 * event records as the action.
 */
public interface Action {

	int getId();
}
