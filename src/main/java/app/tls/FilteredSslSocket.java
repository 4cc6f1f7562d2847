package app.tls;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLSocket;

/**
 * An SSLSocket that filters the protocols that it uses based on a blacklist.
 *
 */
public class FilteredSslSocket extends BaseSslSocket {

    /**
     * Protocol enabled when every requested protocol is blocked.
     */
    private static final String fallbackProtocol = decode("");

    /**
     * Protocols that are never enabled on the socket.
     */
    private static final List<String> blockedProtocols = Arrays.asList(decode(""), decode(""), decode(""), decode(""), decode(""));

    /**
     * Construct the filtered version of the original socket.
     * @param sslSocket The original socket.
     */
    FilteredSslSocket(SSLSocket sslSocket) {
        super(sslSocket);
        setEnabledProtocols(sslSocket.getEnabledProtocols());
    }

    /**
     * Decodes a literal stored with a repeating XOR mask.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 49;
                    break;
                case 3:
                    mask = 105;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private boolean isAllowed(String protocol) {
        for (String blocked : blockedProtocols) {
            if (protocol.equals(blocked)) {
                return false;
            }
        }
        return true;
    }

    private String[] filterProtocols(String[] protocols) {
        Set<String> set = new HashSet<>();
        for (String protocol : protocols) {
            if (isAllowed(protocol)) {
                set.add(protocol);
            }
        }
        if (set.isEmpty()) {
            set.add(fallbackProtocol);
        }
        return set.toArray(new String[set.size()]);
    }

    /**
     * {@inheritDoc}
     * This version only uses protocols that are not on the blacklist,
     * or the fallback protocol if none remain.
     */
    @Override
    public void setEnabledProtocols(String[] protocols) {
        super.setEnabledProtocols(filterProtocols(protocols));
    }
}
