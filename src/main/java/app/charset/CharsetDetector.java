/*
 * Guesses a character set name for a byte array, returning the caller's hint when one is supplied
 * under the character-set key. Otherwise a single pass runs three checks side by side, for UTF-8,
 * ISO-8859-1 and Shift_JIS. Each check drops its candidate once a byte rules it out and gathers
 * counts along the way. The loop stops early when all three are ruled out. A fixed order of tests
 * then picks a name from the survivors and counts, falling back to the platform default name.
 */
package app.charset;

import com.google.zxing.DecodeHintType;

import java.nio.charset.Charset;
import java.util.Map;

public abstract class CharsetDetector {
	private final static String defaultCharset = Charset.defaultCharset().name();
	
	/**
	 * True when the JVM default charset name is SJIS or EUC_JP; this alone is enough for any input
	 * that passes the Shift_JIS check to be reported as SJIS.
	 */
	private final static boolean isJapaneseCharset = 
		"SJIS".equalsIgnoreCase(defaultCharset) || "EUC_JP".equalsIgnoreCase(defaultCharset);

	public static String detect(byte[] bytes, Map hints) {
		if (hints != null) {
			String charsetName = (String) hints.get(DecodeHintType.CHARACTER_SET);
			if (charsetName != null)
				return charsetName;
		}

		boolean canBeISO88591 = true;
		boolean canBeShiftJIS = true;
		boolean canBeUTF8 = true;
		// Requires more than three bytes, so input made of only the three BOM bytes does not count
		// as having a BOM.
		boolean sawBOM = bytes.length > 3
				&& bytes[0] == (byte) 0xEF
				&& bytes[1] == (byte) 0xBB
				&& bytes[2] == (byte) 0xBF;
		int utf8BytesLeft = 0;
		int utf2BytesChars = 0;
		int utf3BytesChars = 0;
		int utf4BytesChars = 0;
		int sjisBytesLeft = 0;
		int sjisKatakanaChars = 0;
		int sjisCurKatakanaWordLength = 0;
		int sjisCurDoubleBytesWordLength = 0;
		int sjisMaxKatakanaWordLength = 0;
		int sjisMaxDoubleBytesWordLength = 0;
		// Latin-1 symbol characters (0xA0-0xBF, 0xD7, 0xF7)
		int sjisLikeLatin1Chars = 0;

		for (int i = 0;
		     i < bytes.length && (canBeISO88591 || canBeShiftJIS || canBeUTF8);
		     i++) {

			int value = bytes[i] & 0xFF;

			// UTF-8 stuff
			if (canBeUTF8) {
				// Inside a multibyte sequence, any byte with the top bit clear ends UTF-8;
				// otherwise one pending continuation byte is used up.
				if (utf8BytesLeft > 0) {
				    if ((value & 0x80) == 0) {
				        canBeUTF8 = false;
				    }
				    else {
						--utf8BytesLeft;
				    }
				}  
				else if (value >= 0x80) {
				    // For a lead byte, prefix 110 adds one pending continuation byte, 1110 adds
				    // two and 11110 adds three; 0xE3, for example, leaves utf8BytesLeft at 2 and
				    // counts one three-byte character. A 10xxxxxx or 11111xxx byte here rules
				    // UTF-8 out.
				    if ((value & 0x40) == 0) {
				        canBeUTF8 = false;
				    }
					else {
						++utf8BytesLeft;
						if ((value & 0x20) == 0) {
							++utf2BytesChars;
						}
						else {
							++utf8BytesLeft;
							if ((value & 0x10) == 0) {
                                ++utf3BytesChars;
							}
							else {
							    ++utf8BytesLeft;
							    if ((value & 0x08) == 0) {
							        ++utf4BytesChars;
							    }
							    else canBeUTF8 = false;
							}
						}
					}
				}
			}
			
			// ISO-8859-1 stuff
			if (canBeISO88591) {
				// Bytes 0x80-0x9F rule out ISO-8859-1, while 0xA0-0xBF, 0xD7 and 0xF7 are counted
				// for the later ISO-8859-1 versus Shift_JIS tie-break.
				if (value > 0x7F && value < 0xA0) {
				    canBeISO88591 = false;
				}
				else if (value > 0x9F && (value < 0xC0 || value == 0xD7 || value == 0xF7)) {
					sjisLikeLatin1Chars++;
				}
			}
			
			// ShiftJIS stuff
			if (canBeShiftJIS) {
				// A trail byte must lie in 0x40-0xFC and not be 0x7F; a fresh byte of 0x80, 0xA0
				// or above 0xEF cannot start a character.
				if (sjisBytesLeft > 0) {
				    if (value < 0x40 || value == 0x7F || value > 0xFC) {
				        canBeShiftJIS = false;
				    }
					else {
						--sjisBytesLeft;
					}
				}
				else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
				    canBeShiftJIS = false;
				}
				else if (value > 0xA0 && value < 0xE0) {
					// Half-width katakana
					sjisKatakanaChars++;
					// Tracks run lengths of consecutive katakana and of double-byte characters;
					// each kind resets the other's run, and a plain ASCII byte resets both.
					sjisCurKatakanaWordLength++;
					if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
						sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
					}
					sjisCurDoubleBytesWordLength = 0;
				}
				else if (value > 0x7F) {
					// Lead byte of a double-byte character
					sjisBytesLeft++;
					sjisCurDoubleBytesWordLength++;
					if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
						sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
					}
					sjisCurKatakanaWordLength = 0;
				}
				else {
					sjisCurKatakanaWordLength = 0;
					sjisCurDoubleBytesWordLength = 0;
				}
			}
		}

		// A multibyte sequence cut off at the end of input rules that encoding out.
		if (canBeUTF8 && utf8BytesLeft > 0) {
			canBeUTF8 = false;
		}            

		if (canBeShiftJIS && sjisBytesLeft > 0) {
			canBeShiftJIS = false;
		}

		// Easy -- if there is BOM or at least 1 valid multibyte UTF-8 character, it's UTF-8
		if (canBeUTF8 && (sawBOM || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
			return "UTF8";
		}
		// Easy -- if assuming Shift_JIS or are pretty convinced in default Japanese encoding,
		// or any runs of consecutive Katakana characters, it's Shift_JIS
		else if (canBeShiftJIS && (isJapaneseCharset || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
			return "SJIS";
		}
		// Both ISO-8859-1 and Shift_JIS are still possible
		else if (canBeISO88591 && canBeShiftJIS) {
			// A single two-byte katakana run, or symbol bytes making up at least a tenth of the
			// input, tips the choice to SJIS; for example, 3 such bytes in 30 gives 30 >= 30.
			if ((sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2) ||
				((sjisLikeLatin1Chars * 10) >= bytes.length)) {
				return "SJIS";
			}
			else {
				return "ISO8859_1";
			}
		}
		// OK, then let's just go with the default
		else if (canBeISO88591) {
			return "ISO8859_1";
		}
		else if (canBeShiftJIS) {
			return "SJIS";
		}
		else if (canBeUTF8) {
			return "UTF8";
		}
		// Otherwise, whatever's the default
		else { 
			// Reached only when all three candidates were ruled out.
			return defaultCharset;
		}
	}
}
