/*
 * Abstract handler for a chosen item of type T, reported with an ActionCallback; it keeps an
 * Action, by default TrackingDispatcher.getGroupId(), and accepts every item unless overridden.
 */
package app.adapter;

import com.jalladex.androidutils.view.listeners.ActionCallback;

import action.Action;
import app.tracking.TrackingDispatcher;

public abstract class ItemCallback<T> {

	public final Action resourceSource;
	
	public ItemCallback() {
		this(TrackingDispatcher.getGroupId());
	}
	
	public ItemCallback(Action resourceSource) {
		this.resourceSource = resourceSource;
	}
	
	public abstract void onResult(T itemSelected, ActionCallback callback);
	
	public boolean accepts(Object item) {
		return true;
	}
}
