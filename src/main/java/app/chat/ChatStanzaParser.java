package app.chat;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.model.BaseRecord;
import app.model.EmptyRecord;
import app.model.OffsetTimedRecord;
import app.model.PlainRecord;
import app.model.TextRecord;
import app.model.TimedEventRecord;
import app.model.TimedRecord;

/**
 * Reads one incoming chat stanza into a record, from the message elements that the chat
 * controller sends: {@code <body>} (with an optional {@code <image>}) is a message,
 * {@code <composing>} and {@code <paused>} start and stop the typing indicator and
 * {@code <read unique_id="...">seconds</read>} is a read receipt: without an id the other user
 * looked at the chat at that time, with one the other user read that message. A
 * {@code <delay stamp="...">} element marks a message that the server kept while this client was
 * offline. Each record's label is the sender ("from"), its value the stanza id and its key the name
 * of the element that decided its kind. Other stanzas (presence, iq, errors) give null.
 */
public final class ChatStanzaParser {

	private ChatStanzaParser() {
	}

	/**
	 * The parser must stand on the stanza's start tag, with namespace processing off; it is left
	 * on the matching end tag.
	 */
	public static BaseRecord parseRecord(XmlPullParser parser) throws XmlPullParserException {
		try {
			return readMessage(parser);
		} catch (IOException e) {
			throw new XmlPullParserException(e.getMessage(), parser, e);
		}
	}

	private static BaseRecord readMessage(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, null);
		String root = localName(parser.getName());
		String from = parser.getAttributeValue(null, "from");
		String id = parser.getAttributeValue(null, "id");
		String type = parser.getAttributeValue(null, "type");

		String body = null;
		String image = null;
		boolean composing = false;
		boolean paused = false;
		String readId = null;
		String readTime = null;
		String delayStamp = null;
		String delayText = null;

		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int event = parser.getEventType();
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
			if (event != XmlPullParser.START_TAG || parser.getDepth() != depth + 1) {
				continue;
			}
			String name = localName(parser.getName());
			if ("body".equals(name)) {
				body = readText(parser);
			} else if ("image".equals(name)) {
				image = readText(parser);
			} else if ("composing".equals(name)) {
				composing = true;
			} else if ("paused".equals(name)) {
				paused = true;
			} else if ("read".equals(name)) {
				readId = parser.getAttributeValue(null, "unique_id");
				readTime = readText(parser);
			} else if ("delay".equals(name)) {
				delayStamp = parser.getAttributeValue(null, "stamp");
				delayText = readText(parser);
			}
		}

		if (!"message".equals(root) || "error".equals(type)) {
			return null;
		}
		if (delayStamp != null) {
			String reason = delayText == null || delayText.trim().isEmpty() ? null : delayText.trim();
			return new TimedRecord("delay", from, id, parseStamp(delayStamp), reason);
		}
		if (body != null) {
			return new TextRecord("body", from, id, body, image == null || image.isEmpty() ? null : image);
		}
		if (readTime != null) {
			long seconds = Long.parseLong(readTime.trim());
			if (readId == null || readId.isEmpty()) {
				return new TimedEventRecord("read", from, id, seconds, null);
			}
			// The duration is how long ago, in seconds, the message was read.
			long ago = Math.max(0L, System.currentTimeMillis() / 1000L - seconds);
			return new OffsetTimedRecord("read", from, id, ago, readId);
		}
		if (composing) {
			return new PlainRecord("composing", from, id);
		}
		if (paused) {
			return new EmptyRecord("paused", from, id);
		}
		return null;
	}

	// Collects the text of the current element, nested elements' text included, and stops on its
	// end tag.
	private static String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			int event = parser.getEventType();
			if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
				break;
			}
			if (event == XmlPullParser.TEXT || event == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			}
		}
		return text.toString();
	}

	// With namespace processing off a name keeps its prefix ("stream:error"); the local part
	// decides.
	private static String localName(String name) {
		int colon = name == null ? -1 : name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	// XEP-0082 UTC date-time ("2002-09-10T23:08:25Z", seconds fraction allowed) in epoch seconds.
	private static long parseStamp(String stamp) throws XmlPullParserException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(stamp).getTime() / 1000L;
		} catch (ParseException e) {
			throw new XmlPullParserException("Bad delay stamp: " + stamp);
		}
	}
}
