/*
 * Feeds single XML stanzas to ChatStanzaParser.parseRecord and checks which record type comes back
 * and which fields it fills, then drives ChatEventHandler with a recording listener. parse builds
 * a pull parser that sits on the stanza's start tag, the state parseRecord expects, and a null
 * result marks a stanza that yields no record. The handler test writes one entry per callback into
 * a list, so the final list shows which events reached the listener and in what order.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import app.model.BaseRecord;
import app.model.EmptyRecord;
import app.model.OffsetTimedRecord;
import app.model.PlainRecord;
import app.model.TextRecord;
import app.model.TimedEventRecord;
import app.model.TimedRecord;

/**
 * Incoming chat stanzas, as the server delivers what another client sent, read the way
 * ChatSubController reads them, and handed on by ChatEventHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStanzaParserTest {

    /**
     * Sender, recipient and namespace shared by every stanza; a text record keeps the from value,
     * with its resource part, as its label.
     */
    private static final String FROM = "from='2@localhost/phone' to='1@localhost' xmlns='jabber:client'";

    private static BaseRecord parse(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // With namespace processing off, xmlns is read as an ordinary attribute and tags keep
        // their written names.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new StringReader(xml));
        // nextTag skips the document start and any whitespace, leaving the parser on the stanza
        // element's start tag.
        parser.nextTag();
        return ChatStanzaParser.parseRecord(parser);
    }

    @Test
    public void messageBodyAndImageBecomeTextRecord() throws Exception {
        // Worked example: the stanza id m1 becomes value, and the parser unescapes the body's
        // ampersand entity into fish & chips.
        TextRecord text = (TextRecord) parse("<message " + FROM + " id='m1' type='chat'>"
                + "<body>fish &amp; chips</body><name>sam</name><user_id>2</user_id></message>");
        assertEquals("2@localhost/phone", text.label);
        assertEquals("m1", text.value);
        assertEquals("fish & chips", text.primaryText);
        // Without an image element, secondaryText stays null.
        assertNull(text.secondaryText);

        TextRecord image = (TextRecord) parse("<message " + FROM + " id='m2' type='chat'>"
                + "<body></body><image>https://img.example/a.png</image></message>");
        // An empty body gives an empty string, not null, and the image address goes to
        // secondaryText.
        assertEquals("", image.primaryText);
        assertEquals("https://img.example/a.png", image.secondaryText);
    }

    @Test
    public void typingStatesAndReadReceipts() throws Exception {
        // The composing state yields a PlainRecord and paused an EmptyRecord.
        assertTrue(parse("<message " + FROM + " id='c'><composing> </composing></message>") instanceof PlainRecord);
        assertTrue(parse("<message " + FROM + " id='p'><paused> </paused></message>") instanceof EmptyRecord);

        // Without a message id the other user looked at the chat at that time.
        TimedEventRecord seen = (TimedEventRecord) parse("<message " + FROM + " id='r1'><read unique_id=''>1700000000</read></message>");
        // The read element's text, 1700000000, is kept as a long of epoch seconds, the same unit
        // the delay stamp below converts to.
        assertEquals(1700000000L, seen.timestamp);

        // With one, that message was read.
        OffsetTimedRecord read = (OffsetTimedRecord) parse("<message " + FROM + " id='r2'><read unique_id='m1'>1700000000</read></message>");
        // The unique_id attribute becomes payload, and the stanza's own id stays in value.
        assertEquals("m1", read.payload);
        assertEquals("r2", read.value);
    }

    @Test
    public void offlineDeliveryAndOtherStanzas() throws Exception {
        TimedRecord delayed = (TimedRecord) parse("<message " + FROM + " id='o'><body>hi</body>"
                + "<delay xmlns='urn:xmpp:delay' stamp='2023-11-14T22:13:20.000Z'>Offline Storage</delay></message>");
        // The delay stamp's ISO time converts to the same 1700000000 epoch seconds as the read
        // receipt, and the element's text becomes payload.
        assertEquals(1700000000L, delayed.timestamp);
        assertEquals("Offline Storage", delayed.payload);

        // Presence and iq stanzas, an error message and a message holding only an active state all
        // give null, so callers get no record for them.
        assertNull(parse("<presence " + FROM + " id='x'/>"));
        assertNull(parse("<iq " + FROM + " id='y' type='result'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/></iq>"));
        assertNull(parse("<message " + FROM + " id='e' type='error'><body>lost</body></message>"));
        assertNull(parse("<message " + FROM + " id='n'><active/></message>"));
    }

    @Test
    public void handlerReachesListenersUntilRemovedAndReportsOnlyStateChanges() throws Exception {
        final List<String> heard = new ArrayList<>();
        ChatEventListener listener = new ChatEventListener() {
            @Override public void onTextReceived(TextRecord record) { heard.add("text:" + record.primaryText); }
            @Override public void onStatusReset(OffsetTimedRecord record) { heard.add("read"); }
            @Override public void onPlaceholderRemoved(EmptyRecord record) { heard.add("paused"); }
            @Override public void onHistorySynced(TimedRecord record) { heard.add("synced"); }
            @Override public void onConnectionChanged(boolean connected) { heard.add("connected:" + connected); }
            @Override public void onLastSeenUpdated(TimedEventRecord record) { heard.add("seen"); }
            @Override public void onPlaceholderShown(PlainRecord record) { heard.add("typing"); }
        };
        ChatEventHandler handler = new ChatEventHandler();
        // The same listener is registered twice, yet the expected list has one entry per event.
        handler.handleChatEvent(listener);
        handler.handleChatEvent(listener);

        handler.setConnectionState(true);
        // The second true is no change, so only one connected:true is heard.
        handler.setConnectionState(true);
        // The record comes from the parser, so this also checks that a parsed body reaches
        // onTextReceived.
        handler.handleTextRecord((TextRecord) parse("<message " + FROM + " id='m'><body>yo</body></message>"));
        handler.handlePlainRecord(new PlainRecord("composing", "2@localhost", "c"));
        handler.setConnectionState(false);
        // After handleChatEventQueued with this listener, the paused record adds nothing, which is
        // why the expected list ends at connected:false.
        handler.handleChatEventQueued(listener);
        handler.handleEmptyRecord(new EmptyRecord("paused", "2@localhost", "p"));

        // The expected order follows the calls: one connection report, the text, typing, then the
        // disconnect.
        assertEquals(List.of("connected:true", "text:yo", "typing", "connected:false"), heard);
    }
}
