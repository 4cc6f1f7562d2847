/*
 * Builds a text from an aspect ratio and a preview ratio and passes it twice into a decoded format
 * pattern. The static initializer decodes the pattern first, with state starting at 4, then fills
 * the five table entries that serve as separators.
 */
package app.tls;

public final class RangeFormat {
	private static final String pattern;
	private static final String[] strings;

	// decodes the format pattern, then the obfuscated string table
	static {
		String[] decoded = new String[5];
		String decodedPattern = null;
		String s = "";
		int state = 4;
		int index = 0;
	decode: while(true) {
		char[] c = s.toCharArray();
		int length = c.length;
		int position = 0;
		if (length > 0) do {
			int keyIndex = position % 5;
			int key = keyIndex != 0 ? (keyIndex != 1 ? (keyIndex != 2 ? (keyIndex != 3 ? 40 : 60) : 92) : 67) : 26;
			c[position] = (char) (c[position] ^ key);
			position++;
		} while (length > position);
		String value = new String(c).intern();

		switch(state) {
		case 0:
			decoded[index] = value;
			s = "";
			state = 1;
			index = 2;
			break;
		case 1:
			decoded[index] = value;
			s = "";
			state = 2;
			index = 3;
			break;
		case 2:
			decoded[index] = value;
			s = "";
			state = 3;
			index = 4;
			break;
		case 3:
			decoded[index] = value;
			break decode;
		case 4:
			decodedPattern = value;
			state = -1;
			s = "";
			break;
		default:
			decoded[index] = value;
			s = "";
			state = 0;
			index = 1;
			break;
		}
	}
		pattern = decodedPattern;
		strings = decoded;
	}

	public static String format(float aspectRatio, float previewRatio, String prefix) {
		// When aspectRatio is zero, negative or NaN, prefix goes to the pattern unchanged, even
		// when it is null.
		if (aspectRatio > 0.0F) {
			// Example: aspectRatio 2 and previewRatio 4 give ratio 2.0, upper max(2.0, 1.5) = 2.0
			// and lower min(2.0, 0.5) = 0.5.
			float ratio = previewRatio / aspectRatio;
			float upper = Math.max(ratio, 1.5F);
			float lower = Math.min(ratio, 0.5F);
			StringBuilder content = new StringBuilder();
			content.append(strings[1]);
			content.append(aspectRatio);
			content.append(strings[4]);
			content.append(lower);
			content.append(strings[2]);
			content.append(ratio);
			content.append(strings[0]);
			content.append(upper);
			if (prefix != null) {
				content.append(strings[3]);
				content.append(prefix);
			}
			// With debugFlag at 0 the built text replaces prefix; otherwise the caller's prefix is
			// kept.
			if (Checks.debugFlag == 0) {
				prefix = content.toString();
			}
		}
		String result = String.format(pattern, prefix, prefix);
		return result;
	}
}
