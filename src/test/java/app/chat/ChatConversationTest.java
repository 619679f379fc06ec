package app.chat;

import android.widget.TextView;

import app.profile.UserProfilePage;
import app.resources2.R;
import start.AppHarness;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * A conversation over the chat server (build/chat-server.sh must run): alex opens sam's chat from
 * the inbox, sends a message that sam's own XMPP client receives, and sees sam's reply arrive.
 * Conscrypt is off so that TLS is the JDK's, which trusts the server's certificate through the
 * trust store that the pom's surefire argLine names.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatConversationTest {

    private AppHarness app;
    private XMPPTCPConnection sam;

    @After
    public void stop() {
        if (sam != null) {
            sam.disconnect();
        }
        app.stop();
    }

    @Test
    public void aMessageReachesTheOtherUserAndTheirReplyShows() throws Exception {
        // sam's account on the chat server: the seed's jid and jid_pass
        sam = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost").setHost("localhost")
                .setPort(5222).setUsernameAndPassword("2", "chat-2").build());
        sam.connect().login();
        List<String> samReceived = new CopyOnWriteArrayList<>();
        sam.addAsyncStanzaListener(stanza -> samReceived.add(((Message) stanza).getBody()), MessageWithBodiesFilter.INSTANCE);

        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.feedTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "sam.chen") != null);
        app.tap("sam.chen");
        // the history from the server, then the input
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage && AppHarness.find(app.top(), "See you at the library?") != null);

        String text = "Lab at 3? " + System.nanoTime();
        ((TextView) app.top().findViewById(R.id.chat_input)).setText(text);
        app.top().findViewById(R.id.chat_send).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), text) != null && samReceived.contains(text));

        String reply = "Sure, see you there " + System.nanoTime();
        sam.sendStanza(sam.getStanzaFactory().buildMessageStanza().to("1@localhost").ofType(Message.Type.chat).setBody(reply).build());
        app.idleUntil(() -> AppHarness.find(app.top(), reply) != null);
    }
}
