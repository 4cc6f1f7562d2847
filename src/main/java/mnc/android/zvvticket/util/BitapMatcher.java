/*
 * Finds approximate matches of a fixed pattern with the bit-parallel Bitap method. The constructor
 * builds one bit mask per alphabet character. setMaxErrors allocates one state word per allowed
 * error count and must be called before search. search then scans the text from right to left and
 * returns the lowest index where a match within that error count starts.
 */
package mnc.android.zvvticket.util;

import java.util.Set;

public class BitapMatcher {
    private final String pattern;
    private final Set<Character> alphabet;
    private final Long[] charMasks;
    private int maxErrors;
    private long[] states;
    /** We need to keep track of previous states */
    private long[] prevStates;

    public BitapMatcher(String pattern, Set<Character> alphabet) {
        super();
        this.pattern = pattern;
        this.alphabet = alphabet;
        // The caller's set is changed here, so it must support add; '&' is the end marker that
        // search appends to every text.
        alphabet.add('&');
        charMasks = buildCharMasks();
    }

    private void saveStates() {
        System.arraycopy(states, 0, prevStates, 0, maxErrors + 1);
    }

    /**
     * For each character, bit j+1 of its mask is cleared where that character equals the pattern
     * read from its end, so a clear bit means "matches here". For pattern "ab", 'a' gets ...11010
     * and 'b' gets ...11100.
     */
    private Long[] buildCharMasks() {
        Long[] charMasks = new Long[256];
        for (final Character letter : alphabet) {
            Long mask = -1l;
            for (int j = 0; j < pattern.length(); j++) {
                if (letter.equals(pattern.charAt(pattern.length() - 1 - j))) {
                    mask &= ~(1l << j);
                }
            }
            if (letter > 255) {
                throw new IllegalArgumentException("All letters must have int value < 256: " + (int)letter.charValue());
            }
            charMasks[letter.charValue()] = mask << 1;
        }
        return charMasks;
    }

    private void allocateStates() {
        states = new long[maxErrors + 1];
        prevStates = states.clone();
    }

    private void resetStates() {
        for (int i = 0; i <= maxErrors; i++) {
            states[i] = ~1l;
        }
    }

    public void setMaxErrors(int maxErrors) {
        this.maxErrors = maxErrors;
        allocateStates();
    }

    /**
     * Text characters outside the alphabet have no mask and raise an exception. Example: text
     * "ab", pattern "ab", no errors. states[0] becomes ...1110, then ...11100, then ...11010; bit
     * 2 clears at index 0, so 0 is returned. With no match, null is returned.
     */
    public Integer search(String text) {
        text = text + "&";
        resetStates();
        Integer maxErrorsReachedInPos = null;
        for (int i = text.length() - 1; i >= 0; i--) {
            saveStates();
            states[0] = ((prevStates[0]) << 1) | charMasks[text.charAt(i)];
            if (maxErrors > 0) {
                for (int j = 1; j <= maxErrors; j++) {
                    final long pinchMistakeAsSubstitution = prevStates[j - 1];
                    final long substitution = (states[j - 1]) << 1;
                    final long insertion = (prevStates[j - 1]) << 1;
                    final long deletion = ((prevStates[j]) << 1) | charMasks[text.charAt(i)];
                    states[j] = pinchMistakeAsSubstitution & substitution & insertion & deletion;
                }
            }
            if (0 == (states[maxErrors] & (1l << (pattern.length())))) {
                if (i == 0) {
                    return 0;
                }
                if (maxErrorsReachedInPos == null || i < maxErrorsReachedInPos) {
                    maxErrorsReachedInPos = i;
                }
            }
        }
        return maxErrorsReachedInPos;
    }
}
