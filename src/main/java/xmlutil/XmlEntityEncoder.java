package xmlutil;

/**
 * Escapes text for XML character data: the five markup characters become their entity
 * references, and characters outside ASCII become numeric character references, so the result
 * can be put into an already serialized stanza as is.
 */
public final class XmlEntityEncoder {

	private XmlEntityEncoder() {
	}

	/**
	 * Null gives an empty string.
	 */
	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		final StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); ) {
			final int c = text.codePointAt(i);
			i += Character.charCount(c);
			switch (c) {
				case '&':
					out.append("&amp;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				case '"':
					out.append("&quot;");
					break;
				case '\'':
					out.append("&apos;");
					break;
				default:
					if (c < 0x80) {
						out.append((char) c);
					} else {
						out.append("&#").append(c).append(';');
					}
			}
		}
		return out.toString();
	}
}
