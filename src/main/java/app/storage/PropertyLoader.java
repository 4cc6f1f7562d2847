/*
 * Parses a properties text held in strings[1] and returns the value stored for a requested key.
 * The text is turned into bytes with the charset named in strings[0] and loaded into a new
 * Properties object on every readProperty call, so nothing is cached between calls. An IOException
 * during loading is thrown on unchanged but without a declared checked exception.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads properties from an embedded properties text.
 *
 */

public class PropertyLoader {
    /**
     * Built once at class load: entry 0 is the charset name and entry 1 the properties text.
     */
    private static final String[] strings = buildStrings();

    private static String[] buildStrings() {
        String builtStrings[] = new String[2];
        builtStrings[0] = decode("");
        builtStrings[1] = decode("");
        return builtStrings;
    }

    /**
     * Decodes a literal stored with a repeating XOR mask.
     */
    private static String decode(String encoded) {
        // Each of the five positions in the cycle has its own XOR mask; index 7 uses 7 % 5 = 2,
        // mask 111.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 5;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public String readProperty(String propertyName) {
        Properties properties = new Properties();
        String result = null;
        try {
            // getBytes can throw UnsupportedEncodingException, an IOException subclass, so the
            // catch below also handles it.
            InputStream inputStream = new ByteArrayInputStream(strings[1].getBytes(strings[0]));
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // rethrow always throws, so this throw is never reached; it only lets the method
            // compile without a return value.
            throw PropertyLoader.<RuntimeException>rethrow(e);
        }
        // Yields null when the key is absent.
        result = properties.getProperty(propertyName);
        return result;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as is, without
        // wrapping.
        throw (T) thrown;
    }

}
