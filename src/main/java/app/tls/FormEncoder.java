/*
 * Turns a multi-valued map into key=value pairs joined by '&', URL-encoding every key and value
 * with the given charset. Each value gives its own pair, so {a:[1,2], b:[3]} becomes "a=1&a=2&b=3"
 * in the map's iteration order.
 */
package app.tls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormEncoder {
	public static String encodeParams(Map<String, List<String>> fields, String encoding) throws UnsupportedEncodingException {
		int debugFlag = Checks.debugFlag;
		StringBuilder output = new StringBuilder();
		Iterator<Map.Entry<String, List<String>>> entries = fields.entrySet().iterator();

		while (entries.hasNext()) {
			Map.Entry<String, List<String>> entry = entries.next();
			String encodedKey = URLEncoder.encode(entry.getKey(), encoding);

			// With debugFlag nonzero, only the first encoded key is returned.
			if (debugFlag != 0)
				return encodedKey;

			Iterator<String> iterator = entry.getValue().iterator();
			boolean hasNext;
			while (true) {
				if (iterator.hasNext()) {
					String encodedValue = URLEncoder.encode(iterator.next(), encoding);
					try {
						if (false) {
							throw new UnsupportedEncodingException();
						}
						output.append(encodedKey);
						output.append("=");
						output.append(encodedValue);

						hasNext = iterator.hasNext();
					} catch (UnsupportedEncodingException e) {
						throw e;
					}
					if (debugFlag != 0)
						break;
					// A '&' is added between values only when another value of the same key
					// follows.
					if (hasNext) {
						try {
							if (false) {
								throw new UnsupportedEncodingException();
							}
							output.append("&");
						} catch (UnsupportedEncodingException e) {
							throw e;
						}
					}
					if (debugFlag == 0)
						continue;
				}
				// hasNext now tells whether another key follows, so no '&' is written after the
				// last pair.
				hasNext = entries.hasNext();
				break;
			}

			if (hasNext) {
				try {
					if (false) {
						throw new UnsupportedEncodingException();
					}
					output.append("&");
				} catch (UnsupportedEncodingException e) {
					throw e;
				}
			}
			if (debugFlag != 0)
				break;
		}
		return output.toString();
	}
}
