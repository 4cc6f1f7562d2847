package app.storage;

/**
 * Runs {@link #begin()} once when the interface is initialized.
 */
public interface AfterHook {
    boolean started = begin();

    /**
     * Decodes a literal stored with a repeating XOR mask and interns it.
     *
     * @return always true
     */
    static boolean begin() {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        new String(chars).intern();
        return true;
    }
}
