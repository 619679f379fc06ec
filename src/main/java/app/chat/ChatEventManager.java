package app.chat;

import app.model.EmptyRecord;
import app.model.OffsetTimedRecord;
import app.model.PlainRecord;
import app.model.TextRecord;
import app.model.TimedEventRecord;
import app.model.TimedRecord;

/**
 * Receives the chat events that ChatEventHandler dispatches: one callback for each kind of record
 * that ChatStanzaParser reads from an incoming stanza, and one for the connection state. The
 * callbacks run on the chat connection's threads.
 */
public interface ChatEventManager {

	/** A chat message: primaryText is its text, secondaryText its image url (null for none). */
	void onTextReceived(TextRecord record);

	/** The other user read the message whose id is the record's payload. */
	void onStatusReset(OffsetTimedRecord record);

	/** The other user stopped typing. */
	void onPlaceholderRemoved(EmptyRecord record);

	/** Messages came from the server's offline storage, so the history is to be loaded again. */
	void onHistorySynced(TimedRecord record);

	void onConnectionChanged(boolean connected);

	/** The other user looked at the chat at the record's timestamp (epoch seconds). */
	void onLastSeenUpdated(TimedEventRecord record);

	/** The other user is typing. */
	void onPlaceholderShown(PlainRecord record);
}
