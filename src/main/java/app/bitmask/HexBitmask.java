/*
 * Parses a hexadecimal string into a little-endian byte array and answers whether a given bit
 * position is set in it. The public constructor fills the bytes and isBitSet reads them. A null
 * array, left by a failed parse or held by EMPTY, makes every query report true.
 */
package app.bitmask;

public class HexBitmask {

    private static final String errorMessage;

    private static final String className;

    /**
     * Built with the private constructor, so its bytes stay null and every position reads as set.
     */
    public static final HexBitmask EMPTY;

    private byte[] bits;

    private HexBitmask() {
        bits = null;

        bits = null;
    }

    public HexBitmask(String hex) {
        bits = null;
        try {
            // Parsing walks from the right end two digits at a time, so byte 0 holds the lowest
            // bits: "1A3" gives bits[0] = 0xA3 and bits[1] = 0x01, the odd leading digit read as a
            // one-character substring.
            bits = new byte[(hex.length() + 1) / 2];

            for (int i = hex.length() - 1, j = 0; i >= 0; i -= 2, j++) {
                int pos = i - 1;
                if (pos < 0) {
                    pos = 0;
                 }
                bits[j] = (byte) Integer.parseInt(hex.substring(pos, i + 1), 16);
                 }

        }
        catch (Exception exception) {
            // A null string or any non-hex digit lands here, and clearing bits drops the
            // half-filled array so the mask then acts as all-set.
            DeviceHelper.logError(className, errorMessage, exception);

            bits = null;
        }
    }

    // A mask that could not be parsed treats every bit as set.
    public boolean isBitSet(BitIndex mask) {
        boolean result = false;

        // Position 9 reads bits[1] and tests 1 << 1, so with the "1A3" mask 0x01 & 0x02 gives
        // false; a position past the last byte also returns false.
        int index = mask.getPosition() / 8;

        if (bits == null) {
            result = true;
        }
        else {
            if (index < bits.length) {
                byte b = bits[index];
                byte p = (byte) (1 << (mask.getPosition() % 8));

                result = (b & p) == p;
            }
        }
        return result;
    }

    // Reverses the XOR obfuscation applied to string literals.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 51;
                    break;
            }
            // Each character is XORed with a key picked by its index mod 5, and interning lets
            // equal results share one instance.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {

        errorMessage = decode("");
        className = HexBitmask.class.getSimpleName();
        EMPTY = new HexBitmask();
    }
}
