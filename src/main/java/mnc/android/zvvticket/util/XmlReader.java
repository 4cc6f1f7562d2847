package mnc.android.zvvticket.util;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streams a server reply through an XmlHandler: onAttributes at each start tag, and
 * onTextValue with the element's own trimmed text at every end tag, also for elements that only
 * hold other elements.
 */
public class XmlReader {

	/**
	 * @return null when the whole document was handled, else the error: the message of what the
	 *         handler threw (the server's error type), or a description of a parse failure
	 */
	public String read(InputStream is, final XmlParser.XmlHandler handler) {
		final Deque<StringBuilder> texts = new ArrayDeque<>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws XmlParser.XmlParseException {
					Map<String, String> attr = new HashMap<>();
					for (int i = 0; i < attributes.getLength(); i++) {
						attr.put(attributes.getQName(i), attributes.getValue(i));
					}
					texts.push(new StringBuilder());
					handler.onAttributes(qName, attr);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					if (!texts.isEmpty()) {
						texts.peek().append(ch, start, length);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws XmlParser.XmlParseException {
					handler.onTextValue(qName, texts.pop().toString().trim());
				}
			});
			return null;
		} catch (Exception e) {
			// A handler's error type is the message; an exception without one still reports.
			return e.getMessage() != null ? e.getMessage() : e.toString();
		}
	}
}
