package app.holder;

/**
 * Holds a single generic value.
 */
public interface ValueHolder {

	/**
	 * Untyped: callers cast the result to whatever type they stored.
	 */
	Object getValue();

	void setValue(Object value);

}
