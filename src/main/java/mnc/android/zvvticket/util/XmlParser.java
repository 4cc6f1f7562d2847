/*
 * Static entry point that reads XML from a stream with XmlReader and reports attributes and text
 * values per tag to a caller-supplied XmlHandler.
 */
package mnc.android.zvvticket.util;

import java.io.InputStream;
import java.util.Map;

import org.xml.sax.SAXException;

public class XmlParser
{

	public static interface XmlHandler
	{
		public void onAttributes( String tag, Map<String, String> attr ) throws XmlParseException;

		public void onTextValue( String tag, String value ) throws XmlParseException;
	}

	public static class XmlParseException extends SAXException
	{
		private static final long serialVersionUID = 3860481087542993880L;
	}

	/**
	 * Returns whatever XmlReader.read returns for the stream; the handler's methods may throw
	 * XmlParseException.
	 */
	public static String parseText( final InputStream is, final XmlHandler xmlHandler )
	{
		final XmlReader reader = new XmlReader();
		final String error = reader.read(is, xmlHandler);

		return error;
	}
}
