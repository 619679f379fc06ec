/*
 * Keeps one XMPP chat connection on a background loop that connects, sends queued outgoing packets
 * one at a time in order, and tracks typing state. The public methods build message, composing and
 * read-receipt XML with DOM. They append it, with an optional callback, to pendingRequests under
 * queueLock. runChatLoop, posted to taskQueue by the constructor, takes the requests in turn and
 * writes them with sendStanza. Incoming stanzas arrive on the async listener, are reparsed into
 * records and passed to stanzaDispatcher, which skips echoes of ids this instance generated.
 * Listener callbacks, connection loss and setActive all notify queueLock so the loop rechecks its
 * conditions.
 */
package app.content;

import android.util.Xml;

import app.chat.ChatEventHandler;
import app.chat.ChatEventManager;
import app.chat.ChatStanzaParser;
import app.data.StateManager;
import app.events2.SocialEventAdapter;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.model.BaseRecord;
import app.model.EmptyRecord;
import app.model.OffsetTimedRecord;
import app.model.PlainRecord;
import app.model.TextRecord;
import app.model.TimedEventRecord;
import app.model.TimedRecord;
import app.resources2.WhiteLabelConfig;
import app.threading.SerialQueue;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import logging.Log2;
import tuple.Pair;
import ui.listener.AbstractPageListener;
import xmlutil.XmlEntityEncoder;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatSubController extends ComponentBase {

	/**
	 * Pairs of (XML string, callback or null), read and written only under queueLock; the loop
	 * removes index 0, so requests go out in the order they were queued.
	 */
	private final List pendingRequests = new ArrayList();
	/**
	 * Monitor that guards pendingRequests and carries every wait/notify wakeup of the chat loop.
	 */
	private final Object queueLock = new Object();

	/**
	 * Set from the host part in connectToServer and appended as the domain to the to and from
	 * addresses by createChatElement.
	 */
	private String serverName;
	/**
	 * Ids generated for outgoing packets, trimmed to the 300 most recent; dispatchStanza uses them
	 * to drop incoming copies of this client's own packets.
	 */
	private final List sentMessageIds = Collections.synchronizedList(new ArrayList());
	/**
	 * Recipient jid mapped to the millis when a composing packet went out, or 0 after a chat
	 * message; checkComposingTimeout turns expired entries into paused packets.
	 */
	private final Map composingTimes = new HashMap();

	/**
	 * Null means not connected; connectToServer assigns it before connect and login run, and
	 * disconnect clears it.
	 */
	private AbstractXMPPConnection connection;
	private boolean stopped = false;
	/**
	 * Runs runChatLoop, which blocks until stopped, so the loop occupies this queue for its whole
	 * life.
	 */
	private final SerialQueue taskQueue = new SerialQueue("ChatSubController-tasks-queue");

	/**
	 * Registered with the auth service; both callbacks only wake the loop so it rechecks login
	 * state and connection.
	 */
	private final AbstractPageListener lifecycleListener = new AbstractPageListener() {

		@Override
		public void onStop() {
			synchronized (queueLock) {
				queueLock.notifyAll();
			}
		}

		@Override
		public void onRefresh() {
			synchronized (queueLock) {
				queueLock.notifyAll();
			}
		}

	};

	/**
	 * onResume likewise only wakes the loop, so a waiting connect retry runs at once instead of
	 * after its 5 second timeout.
	 */
	private final SocialEventAdapter connectivityListener;
	private final ChatEventHandler stanzaDispatcher;

	/**
	 * Both listeners are registered here and removed again in setActive.
	 */
	public ChatSubController(MainActivityController app, StateManager stateManager) {
		super(app, stateManager);
		app.getAuthService().addListener(lifecycleListener);
		connectivityListener = new SocialEventAdapter() {
			@Override
			public void onResume() {
				synchronized (queueLock) {
					queueLock.notifyAll();
				}
			}

		};
		app.getAppStateImpl().addListener(connectivityListener);
		stanzaDispatcher = new ChatEventHandler();
		taskQueue.post(new Runnable() {
			@Override
			public void run() {
				runChatLoop();
			}
		});
	}

	/**
	 * Because the field is set before connect and login, this is already true while a connection
	 * attempt is still in progress.
	 */
	private boolean isConnected() {
		return connection != null;
	}

	/**
	 * Runs on the connection's async listener thread; the stanza is serialized back to text and
	 * reparsed, and any failure is logged and the stanza dropped.
	 */
	private void onStanzaReceived(Stanza stanza) {
		Log2.log(Log2.LogCategory.CHAT_BASIC, "Received stanza: " + stanza);

		if (stanza == null) {
			return;
		}

		try {
			Object rawXml = stanza.toXML();
			if (rawXml == null) {
				Log2.log(Log2.LogCategory.CHAT_BASIC, "Could not read stanza: null XML");
				return;
			}

			String xml = rawXml.toString();
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, the parser reports element names as written and
			// treats xmlns declarations as plain attributes.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(xml));
			// Moves the parser to the root start tag before it is handed to the record parser.
			parser.nextTag();
			dispatchParsedStanza(parser);
		} catch (Throwable ex) {
			Log2.log(Log2.LogCategory.CHAT_BASIC, "Could not read stanza: " + ex.getMessage());
		}
	}

	private void dispatchParsedStanza(XmlPullParser parser) throws XmlPullParserException {
		BaseRecord result = ChatStanzaParser.parseRecord(parser);
		// A null record means the stanza was not recognized, so it is ignored.
		if (result == null) {
			return;
		}

		dispatchStanza(result);
	}

	// Sends a "paused" notification once a composing state is older than a second;
	// otherwise returns the time to wait before checking again.
	private Long checkComposingTimeout() {
		User loggedInUser = app.getAuthService().getCurrentUser();
		if (loggedInUser == null) {
			return null;
		}

		try {
			if (composingTimes.isEmpty()) {
				return null;
			}
			// Only the first entry the HashMap iterator yields is examined per call; other
			// recipients are handled by later calls.
			String recipientJid = (String) composingTimes.keySet().iterator().next();
			Long composingStart = (Long) composingTimes.get(recipientJid);
			// Example: a start of 10000 at now 10400 returns 600 ms to wait; at now 11001 the
			// paused packet is sent directly on this thread, bypassing the queue.
			if (System.currentTimeMillis() > composingStart + 1000L) {
				composingTimes.remove(recipientJid);
				sendPacket(pausedXml(loggedInUser, recipientJid), null);
				return null;
			}
			return Math.max(1L, composingStart + 1000L - System.currentTimeMillis());
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * pendingPacket survives loop iterations, so a request taken just before the connection
	 * dropped is sent after reconnecting without waiting again. waitTimeout is non-null while a
	 * composing entry still has time left.
	 */
	private void runChatLoop() {

		Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Started chat thread");
		Pair pendingPacket = null;
		Long waitTimeout = null;

		while (!stopped) {
			Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Start of chat thread main loop");

			// Retries connecting every 5 seconds until it succeeds or the loop stops; a notify on
			// queueLock triggers an earlier retry.
			while (!ensureConnected() && !stopped) {
				synchronized (queueLock) {
					CommonUtils.waitOnTimed(queueLock, 5000L);
				}
			}

			if (stopped) {
				Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Chat thread killed, breaking main loop");
				// Returning to the loop condition ends the main loop because stopped is now true.
				continue;
			}

			Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Connected!");

			if (pendingPacket == null) {
				Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Current request to send is null, waiting for a new one...");
				synchronized (queueLock) {
					// Waits until a request is queued, the loop is stopped or the connection drops.
					// While a composing entry is pending, the wait is timed and composing state is
					// rechecked after each timed wait.
					while (pendingRequests.isEmpty() && (composingTimes.isEmpty() || waitTimeout != null) && !stopped && isConnected()) {
						if (waitTimeout == null) {
							CommonUtils.waitOn(queueLock);
						} else {
							CommonUtils.waitOnTimed(queueLock, waitTimeout);
							waitTimeout = checkComposingTimeout();
						}
					}

					// The wait may also end on stop, disconnect or a due composing check, leaving
					// pendingPacket null.
					if (!pendingRequests.isEmpty()) {
						pendingPacket = (Pair) pendingRequests.remove(0);
					}
				}

				Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Current request to send is no longer null, proceeding");
			}

			if (!stopped && isConnected()) {
				// When composing entries exist and waitTimeout is null, the wait loop above exits
				// at once, so this call sends any due paused packet or sets the delay for the next
				// timed wait.
				waitTimeout = checkComposingTimeout();

				if (!stopped && pendingPacket != null && isConnected()) {
					sendPacket((String) pendingPacket.getFirst(), (NullableResultCallback) pendingPacket.getSecond());
					if (!stopped && isConnected()) {
						waitTimeout = checkComposingTimeout();
					}
					// Cleared whether or not the send succeeded; failure is reported only through
					// the callback with false.
					pendingPacket = null;
				}
			}
		}

		Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Terminating chat thread, closing connection...");
		try {
			// A local copy is used because the listener thread may set the field to null
			// concurrently.
			AbstractXMPPConnection connection = this.connection;
			if (connection != null) connection.disconnect();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Chat server thread terminated!");
	}

	/**
	 * On loss, the connection is released, the dispatcher is told, and the loop is woken so it
	 * leaves its request wait and goes back to reconnecting.
	 */
	private void updateConnection(boolean connected) {
		if (connected) {
			stanzaDispatcher.setConnectionState(true);
		} else {
			disconnect();
			stanzaDispatcher.setConnectionState(false);
			synchronized (queueLock) {
				queueLock.notifyAll();
			}
		}
	}

	private void disconnect() {
		AbstractXMPPConnection connection = this.connection;
		// Cleared before closing so isConnected already reports false while disconnect runs.
		this.connection = null;

		try {
			connection.disconnect();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void sendPacket(final String packet, final NullableResultCallback callback) {
		Log2.log(Log2.LogCategory.CHAT_BASIC, "Sending packet: " + packet);
		// Wraps prebuilt XML in a Stanza whose toXML returns the string verbatim, so the
		// connection writes it exactly as built.
		sendStanza(new Stanza() {
			@Override
			public String toXML(XmlEnvironment enclosingXmlEnvironment) {
				return packet;
			}

			@Override
			public String getElementName() {
				return "message";
			}

			@Override
			public String toString() {
				return packet;
			}
		}, callback);
	}

	/**
	 * The callback gets true once sendStanza returns without throwing and false on any throwable;
	 * exceptions from the callback itself are printed and change nothing.
	 */
	private void sendStanza(Stanza packet, NullableResultCallback callback) {
		try {
			connection.sendStanza(packet);
			if (callback != null) {
				try {
					callback.result(true);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (callback != null) {
				try {
					callback.result(false);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	private void enqueue(String request) {
		enqueueWithCallback(request, null);
	}

	private void enqueueWithCallback(String request, NullableResultCallback callback) {
		synchronized (queueLock) {
			pendingRequests.add(new Pair(request, callback));
			// Wakes the loop if it is blocked waiting for a request.
			queueLock.notifyAll();
		}
	}

	private boolean ensureConnected() {
		Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Checking connection status");

		if (connection != null) {
			Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Already connected, nothing to do");
			return true;
		}

		Log2.log(Log2.LogCategory.CHAT_ADVANCED, "Not connected, attempting connection...");
		if (!UiUtils.isNetworkConnected(app.getContext())) {
			return false;
		}

		// Connection attempts are made only while the auth service reports login state 2.
		if (2 != app.getAuthService().getLoginState()) {
			return false;
		}

		AppConfiguration appConfig = app.getAppStateImpl().getSchoolConfig().getAppConfiguration();
		// A missing configuration, an empty xmpp_host or no current user all return false, and the
		// loop retries later.
		if (appConfig != null && appConfig.xmpp_host != null && !appConfig.xmpp_host.isEmpty()) {
			User loggedInUser = app.getAuthService().getCurrentUser();
			if (loggedInUser != null && connectToServer(appConfig.xmpp_host, loggedInUser)) {
				return true;
			}
		}

		return false;
	}

	private boolean connectToServer(String host, User loggedInUser) {
		if (isConnected()) {
			return true;
		}

		// The host must contain exactly one colon, as in name:5222; a value without a port or with
		// more colons makes the attempt fail.
		String[] values = host.split(":");
		if (values.length != 2) {
			return false;
		}

		serverName = values[0];
		int port = Integer.parseInt(values[1]);
		XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(JidCreate.domainBareFromOrThrowUnchecked(serverName))
				.setHost(serverName)
				.setPort(port)
				.setCompressionEnabled(false);

		// Mock environments disable security mode and pass the default SSL socket factory;
		// otherwise the connection requires TLS.
		if (WhiteLabelConfig.isMockEnvironment(app.getContext())) {
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setSocketFactory(SSLSocketFactory.getDefault());
		} else {
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		}

		connection = new XMPPTCPConnection(config.build());

		try {
			// Paired with the listener's lock on the same object: an error close is acted on only
			// if connection still holds this instance, so a stale connection cannot tear down a
			// newer one.
			synchronized (this) {
				final XMPPConnection activeConnection = connection;
				connection.addConnectionListener(new ConnectionListener() {

					@Override
					public void authenticated(XMPPConnection arg0, boolean arg1) {}

					@Override
					public void connected(XMPPConnection arg0) {}

					@Override
					public void connectionClosed() {}

					@Override
					public void connectionClosedOnError(Exception arg0) {
						synchronized (ChatSubController.this) {
							if (activeConnection == connection) {
								updateConnection(false);
							}
						}
					}

				});
				connection.addAsyncStanzaListener(new StanzaListener() {
					@Override
					public void processStanza(final Stanza stanza) {
						onStanzaReceived(stanza);
					}
				}, null);
				// Logs in with the user's jid and jid_pass; any failure in connect or login lands
				// in the catch, which clears the connection so the method returns false.
				connection.connect();
				connection.login(loggedInUser.jid, loggedInUser.jid_pass);

				updateConnection(true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			disconnect();
			return isConnected();
		}
		return isConnected();
	}

	/**
	 * A fresh empty document is built for every outgoing packet.
	 */
	private Document newDocument2() throws ParserConfigurationException {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		return builder.newDocument();
	}

	private Element createMessageElement(User loggedInUser, String recipient, Document document) {
		return createChatElement(loggedInUser, recipient, document, null);
	}

	/**
	 * Builds a chat message root with to and from addresses of the form jid@serverName and a
	 * random UUID id. The id is recorded in sentMessageIds and, when messageId is given, written
	 * into its first slot for the caller.
	 */
	private Element createChatElement(User loggedInUser, String recipient, Document document, String[] messageId) {
		Element rootElement = document.createElement("message");
		rootElement.setAttribute("to", recipient + "@" + serverName);
		rootElement.setAttribute("from", loggedInUser.jid + "@" + serverName);
		rootElement.setAttribute("type", "chat");

		String packetId = UUID.randomUUID().toString();
		if (messageId != null) {
			messageId[0] = packetId;
		}
		sentMessageIds.add(packetId);
		// Drops the oldest ids first, keeping at most the 300 most recent.
		while (sentMessageIds.size() > 300) {
			sentMessageIds.remove(0);
		}

		rootElement.setAttribute("id", packetId);
		document.appendChild(rootElement);

		return rootElement;
	}

	private String composingXml(User loggedInUser, User recipient) throws ParserConfigurationException, TransformerException {
		Document document = newDocument2();
		Node rootElement = createMessageElement(loggedInUser, recipient.jid, document);

		Node contentElement = document.createElement("composing");
		contentElement.setTextContent(" ");
		rootElement.appendChild(contentElement);

		return documentToString(document);
	}

	/**
	 * The read element carries the message's unique_id and the current time in whole Unix seconds.
	 */
	private String readReceiptXml(String id, User loggedInUser, User recipient) throws ParserConfigurationException, TransformerException {
		Document document = newDocument2();
		Node rootElement = createMessageElement(loggedInUser, recipient.jid, document);

		Element contentElement = document.createElement("read");
		contentElement.setAttribute("unique_id", id);
		contentElement.setTextContent("" + (System.currentTimeMillis() / 1000L));
		rootElement.appendChild(contentElement);

		return documentToString(document);
	}

	private String messageXml(String text, String image, User loggedInUser, User recipient, String[] messageId) throws ParserConfigurationException, TransformerException {
		String userId = "" + loggedInUser.id;
		String name = loggedInUser.username;

		Document document = newDocument2();
		Node rootElement = createChatElement(loggedInUser, recipient.jid, document, messageId);

		Node body = document.createElement("body");
		// A placeholder is serialized instead of the text and then swapped for entity-encoded text
		// by string replacement.
		body.setTextContent("OLL_CHAT_MESSAGE_TEXT_PLACEHOLDER");
		rootElement.appendChild(body);

		if (image != null) {
			Node imageNode = document.createElement("image");
			imageNode.setTextContent(image);
			rootElement.appendChild(imageNode);
		}

		Node nameNode = document.createElement("name");
		nameNode.setTextContent(name);
		rootElement.appendChild(nameNode);

		Node idNode = document.createElement("user_id");
		idNode.setTextContent(userId);
		rootElement.appendChild(idNode);

		String textWithEncodedEntityRefs = XmlEntityEncoder.encode(text);
		// quoteReplacement escapes $ and \ so replaceAll inserts the text literally; text such as
		// a$1 would otherwise be read as a group reference.
		String textWithEscapedCharacters = Matcher.quoteReplacement(textWithEncodedEntityRefs);

		return documentToString(document).replaceAll("OLL_CHAT_MESSAGE_TEXT_PLACEHOLDER", textWithEscapedCharacters);
	}

	/**
	 * Takes the recipient as a raw jid string because composingTimes is keyed by jid.
	 */
	private String pausedXml(User loggedInUser, String to) throws ParserConfigurationException, TransformerException {
		Document document = newDocument2();
		Node rootElement = createMessageElement(loggedInUser, to, document);

		Node contentElement = document.createElement("paused");
		contentElement.setTextContent(" ");
		rootElement.appendChild(contentElement);

		return documentToString(document);
	}

	private void dispatchStanza(BaseRecord object) {
		// Records whose value matches an id this client sent are dropped, except TimedRecord and
		// TimedEventRecord instances, which are always dispatched.
		if (!sentMessageIds.contains(object.value) || object instanceof TimedRecord || object instanceof TimedEventRecord) {
			// The checks are ordered, so a record that is an instance of several of these types
			// goes to the first matching handler.
			if (object instanceof PlainRecord) {
				stanzaDispatcher.handlePlainRecord((PlainRecord) object);
			} else if (object instanceof EmptyRecord) {
				stanzaDispatcher.handleEmptyRecord((EmptyRecord) object);
			} else if (object instanceof TextRecord) {
				stanzaDispatcher.handleTextRecord((TextRecord) object);
			} else if (object instanceof TimedEventRecord) {
				stanzaDispatcher.handleTimedEventRecord((TimedEventRecord) object);
			} else if (object instanceof OffsetTimedRecord) {
				stanzaDispatcher.handleOffsetTimedRecord((OffsetTimedRecord) object);
			} else if (object instanceof TimedRecord) {
				stanzaDispatcher.handleTimedRecord((TimedRecord) object);
			}
		}
	}

	private String documentToString(Document document) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		StringWriter result = new StringWriter();
		StreamResult streamResult = new StreamResult(result);

		// Output has no XML declaration, so the string is a bare message element ready to send.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		DOMSource source = new DOMSource(document);

		transformer.transform(source, streamResult);

		return result.toString();
	}

	public void addChatListener(ChatEventManager manager) {
		stanzaDispatcher.handleChatEvent(manager);
	}

	/**
	 * Whatever the argument, this stops the loop, wakes it so it exits and disconnects, stops the
	 * task queue and removes both listeners.
	 */
	@Override
	public void setActive(boolean active) {
		stopped = true;
		synchronized (queueLock) {
			queueLock.notifyAll();
		}
		taskQueue.stop();
		app.getAuthService().removeListener(lifecycleListener);
		app.getAppStateImpl().removeListener(connectivityListener);
	}

	public void notifyTyping(final User user) {
		User loggedInUser = app.getAuthService().getCurrentUser();
		if (loggedInUser == null)
			return;
		try {
			// On a successful send, the time is stored for the recipient, so the loop sends a
			// paused packet about one second later unless another update replaces the entry.
			enqueueWithCallback(composingXml(loggedInUser, user), new NullableResultCallback() {
				public void handleResult(Boolean result) {
					if (result != null && result) {
						composingTimes.put(user.jid, System.currentTimeMillis());
					}
				}

				public void result(Object result) {
					handleResult((Boolean) result);
				}

			});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public void markAsRead(String id, User user) {
		User loggedInUser = app.getAuthService().getCurrentUser();
		// Nothing is queued without both a logged-in user and a recipient; XML build failures are
		// printed and the receipt is skipped.
		if (loggedInUser == null || user == null)
			return;
		try {
			enqueue(readReceiptXml(id, loggedInUser, user));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Returns the generated packet id as soon as the request is queued, before it is sent; it
	 * returns null if there is no logged-in user or the XML cannot be built.
	 */
	public String sendChatMessage(String text, String image, final User user, final NullableResultCallback callback) {
		User loggedInUser = app.getAuthService().getCurrentUser();
		if (loggedInUser == null)
			return null;
		try {
			String[] messageId = new String[1];
			enqueueWithCallback(messageXml(text, image, loggedInUser, user, messageId), new NullableResultCallback() {
				public void handleResult(Boolean result) {
					// A start time of 0 is always more than a second in the past, so this
					// recipient's entry counts as expired and triggers a paused packet at the next
					// check that reaches it.
					composingTimes.put(user.jid, 0L);
					callback.result(result);
				}

				public void result(Object result) {
					handleResult((Boolean) result);
				}

			});
			return messageId[0];
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	public void removeChatListener(ChatEventManager request) {
		stanzaDispatcher.handleChatEventQueued(request);
	}

}
