package app.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.model.EmptyRecord;
import app.model.OffsetTimedRecord;
import app.model.PlainRecord;
import app.model.TextRecord;
import app.model.TimedEventRecord;
import app.model.TimedRecord;

/**
 * Hands each parsed chat record and each change of the connection state to every registered
 * ChatEventManager. Records arrive on the connection's threads while pages register and leave on
 * the UI thread, so the listeners are kept in a copy-on-write list.
 */
public class ChatEventHandler {

	private final List<ChatEventManager> listeners = new CopyOnWriteArrayList<ChatEventManager>();
	private boolean connected = false;

	/** Registers a listener; one already registered is not added twice. */
	public void handleChatEvent(ChatEventManager listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Unregisters a listener. */
	public void handleChatEventQueued(ChatEventManager listener) {
		listeners.remove(listener);
	}

	/** Listeners hear only of changes: a second report of the same state is dropped. */
	public void setConnectionState(boolean connected) {
		synchronized (this) {
			if (this.connected == connected) {
				return;
			}
			this.connected = connected;
		}
		for (ChatEventManager listener : listeners) {
			listener.onConnectionChanged(connected);
		}
	}

	public void handlePlainRecord(PlainRecord record) {
		for (ChatEventManager listener : listeners) {
			listener.onPlaceholderShown(record);
		}
	}

	public void handleEmptyRecord(EmptyRecord record) {
		for (ChatEventManager listener : listeners) {
			listener.onPlaceholderRemoved(record);
		}
	}

	public void handleTextRecord(TextRecord record) {
		for (ChatEventManager listener : listeners) {
			listener.onTextReceived(record);
		}
	}

	public void handleTimedEventRecord(TimedEventRecord record) {
		for (ChatEventManager listener : listeners) {
			listener.onLastSeenUpdated(record);
		}
	}

	public void handleOffsetTimedRecord(OffsetTimedRecord record) {
		for (ChatEventManager listener : listeners) {
			listener.onStatusReset(record);
		}
	}

	public void handleTimedRecord(TimedRecord record) {
		for (ChatEventManager listener : listeners) {
			listener.onHistorySynced(record);
		}
	}
}
