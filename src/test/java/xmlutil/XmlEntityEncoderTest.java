package xmlutil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmlEntityEncoderTest {

	@Test
	public void escapesMarkupAndNonAscii() {
		assertEquals("a &lt;b&gt; &amp; &quot;c&quot; &apos;d&apos;", XmlEntityEncoder.encode("a <b> & \"c\" 'd'"));
		// An emoji (a surrogate pair) becomes one numeric reference.
		assertEquals("caf&#233; &#128512;", XmlEntityEncoder.encode("café \uD83D\uDE00"));
		assertEquals("", XmlEntityEncoder.encode(null));
	}
}
