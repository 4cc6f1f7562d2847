/*
 * Static helpers used across the app: collection and string utilities, stack-trace text, hex,
 * SHA-1 and Base64 byte handling, duration and money formatting, calendar arithmetic, and a family
 * of dialog builders. The dialog methods either set plain text or HTML as the message, or lay it
 * out through buildTextContainer with one view per line. They then show the dialog and hand its
 * root view to Util.applyFonts, log any failure through Logger2 and return the dialog or null. The
 * thin wrappers only pick arguments for showHtmlDialog, showDialog, showMessageDialog or
 * showThreeButtonDialog. describeException and describeThrowable build on formatFrames,
 * appStackTrace on currentStackTrace and formatAppFrames, sha1HexOfString on sha1Hex and
 * bytesToHex, and deserializeBase64 on hexToBytes and replaceBytes.
 */
package mnc.android.zvvticket.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mnc.android.zvvticket.R;

/**
 * All members are static; the only class-level state is the compiled patterns and the hex digit
 * table.
 */
public class CommonUtils {

    /**
     * The exception is created inside this method, so element 0 of the returned array is this
     * method's own frame and element 1 its caller; appStackTrace relies on that layout when it
     * skips two frames.
     */
    public static StackTraceElement[] currentStackTrace() {
        return new Exception().fillInStackTrace().getStackTrace();
    }

    /**
     * Callback for filter; keep decides item by item.
     */
    public interface ItemFilter<T> {
        /** whether we should keep that item (true) or discard it (false) */
        boolean keep(T t);
    }

    /** returns a new list with elements from the original list that pass the filter */
    public static <T> List<T> filter(List<T> source, ItemFilter<T> filter) {
        // Builds a fresh list sized to the source, so the source is left untouched and kept items
        // stay in their original order; an empty source yields an empty list.
        List<T> result = new ArrayList<>(source.size());
        for (T item : source) {
            if (filter.keep(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Upper-case digits indexed by nibble value 0 to 15; bytesToHex looks up both halves of each
     * byte here, so its output is always upper case.
     */
    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                                                 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static <T> String join(Collection<T> objects, String separator) {
        // A depth of -1 is never equal to 1 inside joinLimited, so no limit applies and the null
        // ellipsis is never appended. Example: [1, 2, 3] with ", " gives "1, 2, 3"; an empty
        // collection gives "".
        return joinLimited(objects, separator, -1, null, "toString");
    }

    /**
     * join the objects, ending with the ellipsis once `depth` of them have been added
     * @param objects objects to join
     * @param factor separator
     * @param depth max number of joined objects, -1 for no limit
     * @param ellipsis appended instead of the remaining objects
     * @param mode either "toString" or "getClass" or anything else
     * @param <T> any type
     * @return joined string
     */
    public static <T> String joinLimited(
            Collection<T> objects, String factor, int depth, String ellipsis, String mode) {
        StringBuilder sb = new StringBuilder();
        Iterator<T> iter = objects.iterator();
        if (iter.hasNext()) {
            if (mode.equals("toString")) {
                sb.append(iter.next());
            } else if (mode.equals("getClass")) {
                // In "getClass" mode each element contributes its class name, such as
                // "java.lang.String", instead of its toString.
                sb.append(iter.next().getClass().getName());
            } else {
                sb.append("???");
            }
            // The first element goes in without a separator; each later one checks depth, then
            // appends separator and element, then decrements depth. Example with depth 2 over a,
            // b, c and ellipsis "...": a is appended, b passes and depth drops to 1, then c
            // triggers the return "a, b..." with the ellipsis directly after b and no separator.
            while (iter.hasNext()) {
                if (depth == 1) {
                    // Reached only while elements remain, so a collection with exactly depth
                    // elements ends without the ellipsis.
                    return sb.append(ellipsis).toString();
                }
                sb.append(factor);
                if (mode.equals("toString")) {
                    sb.append(iter.next());
                } else if (mode.equals("getClass")) {
                    sb.append(iter.next().getClass().getName());
                } else {
                    sb.append("???");
                }
                depth -= 1;
            }
        }
        return sb.toString();
    }

    public static <T> Map<T, T> pairsToMap(List<T> list) {
        Map<T, T> result = new HashMap<>();
        // Elements are read as key, value, key, value; size()/2 rounds down, so an unpaired last
        // element is ignored, and a repeated key keeps the value of its last pair. Example [a, 1,
        // b, 2, c] gives {a=1, b=2}.
        for (int i = 0; i < list.size() / 2; i++) {
            result.put(list.get(i * 2), list.get(i * 2 + 1));
        }
        return result;
    }

    /**
     * Conversion callback for mapList.
     */
    public interface ItemMapper<T, U> {
        U map(T item);
    }

    public static <T, U> List<U> mapList(Collection<T> collection, ItemMapper<T, U> mapper) {
        // The result holds one mapped value per input element in the collection's iteration order;
        // nulls returned by the mapper are kept.
        List<U> result = new ArrayList<>(collection.size());
        for (T item : collection) {
            result.add(mapper.map(item));
        }
        return result;
    }

    public static Integer max(int... numbers) {
        // Starting from null lets an empty argument list return null rather than a sentinel;
        // otherwise the first number seeds the result. Example max(3, 9, 2) returns 9, max()
        // returns null.
        Integer result = null;
        for (int number : numbers) {
            if (result == null || number > result) {
                result = number;
            }
        }
        return result;
    }

    /** return at most `len` characters of the given string (or the whole string if it is
     * shorter); if parameter is null, return null */
    public static String truncate(String s, int len) {
        // Example truncate("abcdef", 3) gives "abc"; when s is longer than len, len must not be
        // negative or substring throws.
        if (s != null && s.length() > len) {
            return s.substring(0, len);
        } else {
            return s;
        }
    }

    @SafeVarargs
    public static <T> ArrayList<T> asMutableList(T... ts) {
        // Copying into an ArrayList gives a list that accepts add and remove, which the fixed-size
        // Arrays.asList view does not; varargsToMap builds its pair list this way.
        return new ArrayList<T>(Arrays.asList(ts));
    }

    public static <K, V> Map<K, V> singletonMap(K key, V value) {
        // A mutable HashMap is returned, so callers may add entries afterwards.
        Map<K, V> result = new HashMap<>(1);
        putPair(result, key, value);
        return result;
    }

    public static <K, V> Map<K, V> mapOfTwo(K key1, V value1, K key2, V value2) {
        // If key1 equals key2 the second put overwrites the first, leaving one entry with value2.
        Map<K, V> result = new HashMap<>(2);
        putTwoPairs(result, key1, value1, key2, value2);
        return result;
    }

    public static <K, V> Map<K, V> mapOfThree(K key1, V value1, K key2, V value2,
                                              K key3, V value3) {
        // As in mapOfTwo, a repeated key keeps the last value given for it.
        Map<K, V> result = new HashMap<>(3);
        putThreePairs(result, key1, value1, key2, value2, key3, value3);
        return result;
    }

    @SafeVarargs
    public static <T> Map<T, T> varargsToMap(T... values) {
        // Arguments alternate key, value; an odd count drops the last one through pairsToMap.
        // Example varargsToMap("a", "1", "b", "2") gives {a=1, b=2}.
        List<T> list = CommonUtils.asMutableList(values);
        return CommonUtils.pairsToMap(list);
    }

    public static String decodeRange(byte[] bytes, int offset, int length, String name) {
        // The explicit null checks fail with NullPointerException before the String constructor
        // runs; offset and length must lie within bytes.
        if (bytes == null || name == null) {
            throw new NullPointerException();
        }
        try {
            return new String(bytes, offset, length, name);
        } catch (UnsupportedEncodingException e) {
            Logger2.fatal("encoding " + name + " not supported :(");
            return null;
        }
    }

    public static String decodeWithCharset(byte[] bytes, String name) {
        // Same null and charset handling as decodeRange, over the whole array.
        if (bytes == null || name == null) {
            throw new NullPointerException();
        }
        try {
            return new String(bytes, name);
        } catch (UnsupportedEncodingException e) {
            Logger2.fatal("encoding " + name + " not supported :(");
            return null;
        }
    }

    public static String defaultIfEmpty(String x, String value) {
        // Only null and the exact empty string fall back to value; whitespace such as " " is
        // returned as is.
        if (x != null && !x.equals("")) {
            return x;
        } else {
            return value;
        }
    }

    /** A route's via text as a row shows it: "via A, B" becomes "Via A, B". */
    public static String formatVia(String s) {
        // The prefix match is anchored and case-insensitive, so "VIA Bern" also becomes "Via
        // Bern", while text without the prefix just gains one, e.g. "Bern" becomes "Via Bern"; s
        // must not be null.
        return "Via " + s.replaceFirst("^(?i)via ", "");
    }

    public static String replaceIfEquals(String s, String old, String repl) {
        // equals makes the match exact and case-sensitive; a null s never matches and comes back
        // unchanged.
        if (s != null && s.equals(old)) {
            return repl;
        } else {
            return s;
        }
    }

    public static String padLeft(String s, int n) {
        return padLeftWith(s, n, ' ');
    }

    public static String padLeftWith(String s, int n, char pad) {
        // Prepends one pad character per pass until the length reaches n; a string already n or
        // longer comes back unchanged. Example padLeftWith("7", 3, '0') gives "007".
        while (s.length() < n) {
            s = pad + s;
        }
        return s;
    }

    public static byte[] padBytesLeft(byte[] bytes, int newSize, byte padding) {
        // The input is copied to the right end and the leading gap filled with padding. Example
        // {0x01, 0x02}, newSize 4, padding 0 gives {0, 0, 1, 2}; a newSize below bytes.length
        // makes the destination index negative and arraycopy throws.
        byte[] result = new byte[newSize];
        System.arraycopy(bytes, 0, result, newSize - bytes.length, bytes.length);
        for (int i = 0; i < newSize - bytes.length; i++) {
            result[i] = padding;
        }
        return result;
    }

    public static Integer parseIntOrNull(String s) {
        Integer result;
        // Every failure, including null or malformed text, becomes null rather than an exception;
        // parseIntIfPresent, by contrast, lets malformed text throw.
        try {
            result = Integer.parseInt(s);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private static <K, V> void putPair(Map<K, V> map, K key, V value) {
        map.put(key, value);
    }

    private static <K, V> void putTwoPairs(Map<K, V> map, K key1, V value1, K key2, V value2) {
        map.put(key1, value1);
        map.put(key2, value2);
    }

    private static <K, V> void putThreePairs(Map<K, V> map, K key1, V value1, K key2, V value2,
                                                                K key3, V value3) {
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
    }

    public static String describeException(Exception e) {
        // Walks the cause chain outward from e, adding one "...cause: " to the prefix per level,
        // so the second entry starts "...cause: exception:" and the third "...cause: ...cause:
        // exception:". Only the last exception, the one with no cause, gets its full stack through
        // formatFrames; each earlier one shows just its top frame.
        Throwable ex = e;
        StringBuilder result = new StringBuilder();
        String prefix = "";
        for (;ex != null; ex = ex.getCause()) {
            result.append(prefix);
            result.append("exception: ");
            result.append(ex);
            result.append(" at: ");
            if (ex.getCause() == null) {
                result.append("\n");
                result.append(formatFrames(ex.getStackTrace(), 0));
                result.append("\n");
            } else {
                result.append(ex.getStackTrace()[0]);
                result.append("\n");
            }
            prefix += "...cause: ";
        }
        return result.toString();
    }

    /**
     * Test used by anyMatch.
     */
    public interface ItemPredicate<T extends Object> {
        boolean matches(T item);
    }

    public static <T> boolean anyMatch(List<T> list, ItemPredicate<T> pred) {
        // Stops at the first match; an empty list gives false.
        for (T item : list) {
            if (pred.matches(item)) {
                return true;
            }
        }
        return false;
    }

    public static String describeThrowable(Throwable t) {
        // Same layout as describeException but without " at: " and for any Throwable, so errors
        // can be described too; an exception with a cause but an empty stack trace is printed as
        // "<empty stack trace>".
        Throwable ex = t;
        StringBuilder result = new StringBuilder();
        String prefix = "";
        for (;ex != null; ex = ex.getCause()) {
            result.append(prefix);
            result.append("exception: ");
            result.append(ex);
            if (ex.getCause() == null) {
                result.append("\n");
                result.append(formatFrames(ex.getStackTrace(), 0));
                result.append("\n");
            } else if (ex.getStackTrace().length > 0) {
                result.append(ex.getStackTrace()[0]);
                result.append("\n");
            } else {
                result.append("<empty stack trace>\n");
            }
            prefix += "...cause: ";
        }
        return result.toString();
    }

    public static String appStackTrace() {
        // Index 2 skips the frames of currentStackTrace and of this method, so the listing starts
        // at the caller of appStackTrace.
        return formatAppFrames(currentStackTrace(), 2);
    }

    public static boolean readFully(InputStream in, byte[] data, int size) throws IOException {
        // offset marks where the next chunk lands and size counts the bytes still missing, so each
        // read asks only for the remainder. Example size 10: a read of 4 leaves offset 4 and size
        // 6, and a read of 6 brings size to 0 and returns true. If the stream ends first, false is
        // returned and data keeps the partial bytes; data needs room for size bytes.
        int offset = 0;
        for (;;) {
            int read = in.read(data, offset, size);
            if (read == -1) {
                return false;
            }
            offset += read;
            size -= read;
            if (size == 0) {
                return true;
            }
        }
    }

    public static String formatAppFrames(StackTraceElement[] frames, int initialIndex) {
        StringBuilder res = new StringBuilder();
        // A frame's toString begins with its fully qualified class name, so the "mnc" test keeps
        // frames from packages starting with that prefix. The loop stops at the first frame that
        // fails, so only the unbroken run from initialIndex is listed, each as a tab-indented
        // line; if the first frame fails, the result is empty.
        for (int i = initialIndex; i < frames.length; i++) {
            String line = frames[i].toString();
            if (line.startsWith("mnc")) {
                res.append("\t");
                res.append(line);
                res.append("\n");
            } else {
                break;
            }
        }
        return res.toString();
    }

    public static String firstCharsNoAccent(String text) {
        StringBuilder result = new StringBuilder();
        for(int i = 0; i < text.length(); i++) {
            // Each character is decomposed on its own with NFD, which splits an accented letter
            // into its base letter plus a combining mark, and only the first char of that is kept.
            // Example "Zürich" becomes "Zurich"; characters with no decomposition pass through
            // unchanged.
            String s = Normalizer.normalize(text.substring(i, i + 1), Normalizer.Form.NFD);
            result.append(s.substring(0, 1));
        }
        return result.toString();
    }

    public static String formatFrames(StackTraceElement[] frames, int initialIndex) {
        StringBuilder res = new StringBuilder();
        // Every frame from initialIndex on becomes a tab, "at ", the frame and a newline, like a
        // printed Java stack trace.
        for (int i = initialIndex; i < frames.length; i++) {
            String line = frames[i].toString();
            res.append("\tat ");
            res.append(line);
            res.append("\n");
        }
        return res.toString();
    }

    private static void replaceBytes(
            byte[] content, byte[] original, byte[] replacement) {
        // Equal lengths let the scan overwrite exactly the bytes it matched, and the content check
        // keeps the scan bound content.length - original.length + 1 at one or more.
        if (original.length != replacement.length) {
            throw new IllegalArgumentException("original and replacement must be same size");
        }
        if (original.length > content.length) {
            throw new IllegalArgumentException("original must not be longer than content");
        }
        // Every start position is tested and each match is overwritten in place, so all
        // occurrences are patched; later positions are compared against the already modified
        // bytes. Example: 20 bytes of content and a 15-byte original test starts 0 through 5.
        for (int i = 0; i < content.length - original.length + 1; i++) {
            boolean matched = true;
            for (int j = 0; j < original.length; j++) {
                if (content[i + j] != original[j]) {
                    matched = false;
                }
            }
            if (matched) {
                for (int k = 0; k < replacement.length; k++) {
                    content[i + k] = replacement[k];
                }
            }
        }
    }

    /** returns the given string with the first character switched to upper case */
    public static String capitalize(String s) {
        // Only the first character changes, upper-cased in the default locale. Example "bern"
        // gives "Bern"; "" stays "".
        if (s == null) {
            return null;
        } else if (s.length() == 0) {
            return "";
        } else {
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        }
    }

    /**
     * Matches a run of one or more ASCII punctuation characters, so each run is replaced as a
     * whole.
     */
    private static Pattern PUNCTUATION_PATTERN = Pattern.compile("\\p{Punct}+");

    public static String replacePunctuation(String s, String r) {
        if (s != null) {
            // Example replacePunctuation("a.,b", "-") gives "a-b". r is a Matcher replacement
            // string, so a '$' or backslash in it is interpreted rather than copied literally.
            Matcher m = PUNCTUATION_PATTERN.matcher(s);
            return m.replaceAll(r);
        } else {
            return s;
        }
    }

    public static <T> boolean equalsNullSafe(T a, T b) {
        // Two nulls count as equal; otherwise both must be non-null and a.equals(b) decides.
        return (a == null && b == null) || (a != null && b != null && a.equals(b));
    }

    public static <T> List<T> concatCollections(Collection<T>... collections) {
        // Elements are appended in argument order and duplicates are kept; no arguments give an
        // empty list.
        List<T> result = new ArrayList<>();
        for (Collection<T> collection : collections) {
            result.addAll(collection);
        }
        return result;
    }

    /**
     * shows an alert with the given message and an 'ok' button
     *
     * @param activity activity
     * @param message message
     * @return dialog
     */
    public static AlertDialog showAlert(final Activity activity, final String message) {
        // Goes through showHtmlDialog, so message is parsed as HTML; with a null action no
        // auto-linking pass is made.
        return showAlertWithAction(activity, message, null);
    }

    /**
     * show dialog from R.string message
     * @param activity activity
     * @param message message
     * @return dialog
     */
    public static AlertDialog showAlertRes(final Activity activity, int message) {
        // Uses the plain-text path with no listener, so Ok only closes the dialog.
        return showMessageDialog(activity, message,null);
    }

    /**
     * shows an HTML alert with the given message and an 'ok' button; the given action
     * handles clicked links
     * @param activity activity
     * @param message message
     * @param action action
     *
     * @return dialog
     */
    public static AlertDialog showAlertWithAction(
            final Activity activity, final String message, final Runnable action) {
        // A null noText leaves Ok as the only button; Ok itself gets no action, and action is
        // passed on as the link handler.
        return showHtmlDialog(activity, message, "Ok", null, null, null, action);
    }

    /**
     * shows the given string resource with an 'ok' button that calls the given listener
     * @param activity activity
     * @param message string resource of the message
     * @return dialog
     */
    public static AlertDialog showMessageDialog(final Activity activity, final int message,
                                                DialogInterface.OnClickListener listener) {
        AlertDialog dialog = null;
        // Returns null without showing anything when the activity is finishing, so callers must
        // handle a null dialog.
        if (activity.isFinishing()) {
            Logger2.d("avoid displaying dialog, activity is finishing: " +
                    activity.getString(message));
        } else {
            AlertDialog.Builder builder = newDialogBuilder(activity);
            builder.setMessage(activity.getString(message))
                   .setPositiveButton("Ok", listener);
            // create, show and the font pass share one try: if create fails the result is null; if
            // show or the font pass fails, the created dialog is still returned; the exception is
            // logged, not rethrown.
            try {
                dialog = builder.create();
                dialog.show();
                // Fonts are applied after show(), once the dialog window's views have been built.
                ViewGroup vg = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
                Util.applyFonts(activity, vg);
            } catch (Exception e) {
                Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                        "altogether - " + e);
            }
        }
        return dialog;
    }

    /** dialog with two buttons that run the given actions */
    public static AlertDialog showTwoButtonDialog(
            final Activity activity, final String message, final String yesText,
            Runnable yesAction, final String noText, Runnable noAction) {
        return showHtmlDialog(activity, message, yesText, yesAction, noText, noAction, null);
    }

    /**
     * shows the given message embedded in a text container with an 'ok' button
     * @param activity activity
     * @param message message
     * @return dialog
     */
    public static AlertDialog showEmbeddedTextDialog(
            final Activity activity, final String message) {
        return showTextDialogNoListener(activity, message, true);
    }

    /**
     * common HTML dialog logic
     * @param activity activity
     * @param message message
     * @param yesText 'ok' text
     * @param yesAction 'ok' action, may be null
     * @param noText 'no' text
     * @param noAction no action, may be null, is only present if isn't null
     * @param linkAction link action, may be null. runnable that will handle any links clicked
     * @return dialog
     */
    public static AlertDialog showHtmlDialog(
            final Activity activity, final String message, final String yesText,
            final Runnable yesAction, final String noText, final Runnable noAction,
            final Runnable linkAction) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = newDialogBuilder(activity);
        // Unlike showMessageDialog and showDialog, no isFinishing check is made here; the text is
        // parsed with Html.fromHtml, and with cancelable false only the buttons close the dialog,
        // not back or an outside touch.
        CharSequence text = Html.fromHtml(message);
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // A null yesAction still shows the button; clicking it then only closes
                        // the dialog.
                        if (yesAction != null) {
                            yesAction.run();
                        }
                    }
                });
        // The negative button is added only when noText is non-null; a noAction without text has
        // no effect.
        if (noText != null) {
            builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int i) {
                    if (noAction != null) {
                        noAction.run();
                    }
                }
            });
        }
        try {
            dialog = builder.create();
            dialog.show();
            // The message TextView is looked up after show(), since the dialog's content views
            // exist from then on.
            TextView messageText = dialog.findViewById(android.R.id.message);
            // Plain-text URLs and similar patterns are turned into links only when a linkAction is
            // given; Util.replaceUrlSpans then receives linkAction, which may be null.
            if (linkAction != null) {
                Linkify.addLinks(messageText, Linkify.ALL);
            }
            Util.replaceUrlSpans(activity, messageText, linkAction);
            // LinkMovementMethod makes the link spans respond to taps.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            ViewGroup vg = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, vg);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    public static AlertDialog showDialogWithListener(final Activity activity, final String text,
                                                           DialogInterface.OnClickListener listener) {
        // Shows text in the per-line container from buildTextContainer, with listener on Ok.
        return showDialog(activity, text, listener, true);
    }

    public static AlertDialog showSequenceDialog(
            final Activity activity, final CharSequence text,
            final String yesText, final Runnable yesAction,
            final String noText, final Runnable noAction) {
        // Null middle text and action yield a two-button dialog with the same non-cancelable
        // behaviour as showThreeButtonDialog.
        return CommonUtils.showThreeButtonDialog(activity, text, yesText, yesAction,
                null, null, noText, noAction);
    }

    /**
     * shows an alert with the given message and an 'ok' button, with the given listener as
     * callback
     * @param activity activity
     * @param text message
     * @param listener dialog interface click listener
     * @param embed whether the text should be embedded in a container or not
     * @return dialog
     */
    public static AlertDialog showDialog(
            final Activity activity, final String text, DialogInterface.OnClickListener listener,
            boolean embed) {
        AlertDialog dialog = null;
        if (activity.isFinishing()) {
            Logger2.d("avoid displaying dialog, activity is finishing: " + text);
        } else {
            AlertDialog.Builder builder = newDialogBuilder(activity);
            // With embed, text goes through buildTextContainer, which splits it into one linkified
            // TextView per line; without it, text becomes the plain dialog message with no link
            // handling.
            if (embed) {
                ViewGroup vg = buildTextContainer(activity, text);
                builder.setView(vg);
            } else {
                builder.setMessage(text);
            }
            // A null listener still shows Ok, which then only closes the dialog.
            builder.setPositiveButton("Ok", listener);
            try {
                dialog = builder.create();
                dialog.show();
                ViewGroup vg = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
                Util.applyFonts(activity, vg);
            } catch (Exception e) {
                Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                        "altogether - " + e);
            }
        }
        return dialog;
    }

    public static AlertDialog showThreeButtonDialog(
            final Activity activity, final CharSequence text,
            final String yesText, final Runnable yesAction,
            final String midText, final Runnable midAction,
            final String noText, final Runnable noAction) {
        AlertDialog dialog = null;
        // text is a CharSequence used as is, so styled text keeps its spans without HTML parsing;
        // no isFinishing check is made here.
        AlertDialog.Builder builder = newDialogBuilder(activity);
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton(yesText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (yesAction != null) {
                            yesAction.run();
                        }
                    }
                });
        // The neutral and negative buttons each appear only when their text is non-null; their
        // actions may be null.
        if (midText != null) {
            builder.setNeutralButton(midText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (midAction != null) {
                        midAction.run();
                    }
                }
            });
        }
        if (noText != null) {
            builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (noAction != null) {
                        noAction.run();
                    }
                }
            });
        }
        try {
            dialog = builder.create();
            dialog.show();
            ViewGroup vg = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, vg);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    /**
     * shows an alert with the given message and an 'ok' button with no callback
     * @param activity activity
     * @param text message
     * @param embed whether the text should be embedded in a container or not
     * @return dialog
     */
    public static AlertDialog showTextDialogNoListener(
            final Activity activity, final String text, boolean embed) {
        // Ok has no listener, so it only closes the dialog.
        return showDialog(activity, text, null, embed);
    }

    /**
     * shows an alert with the given message and an 'ok' button and dismisses the dialog
     * when ok is pressed
     * @param activity activity
     * @param text toast message
     * @return dialog
     */
    public static AlertDialog showTextDialogDismiss(final Activity activity, final String text) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = newDialogBuilder(activity);
        ViewGroup vg = buildTextContainer(activity, text);
        // With cancelable false, Ok is the only way out; it closes the dialog through
        // dismissSafely.
        builder.setView(vg)
               .setCancelable(false)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       dismissSafely(dialog);
                   }
               });
        try {
            dialog = builder.create();
            dialog.show();
            ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, rootView);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    /**
     * shows an alert with the given message and no buttons that the user can't get out of
     * (unless killing the app)
     * @param activity activity
     * @param text toast message
     * @return dialog
     */
    public static ProgressDialog showProgressDialog(final Activity activity, final CharSequence text) {
        ProgressDialog dialog = null;
        // The dialog cannot be cancelled by the user, so the caller keeps it and has to close it,
        // e.g. with dismissSafely; null comes back when the activity is finishing.
        if (activity.isFinishing()) {
            Logger2.d("avoid displaying dialog, activity is finishing: " + text);
        } else {
            dialog = new ProgressDialog(activity);
            dialog.setMessage(text);
            dialog.setCancelable(false);
            try {
                dialog.show();
                ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
                Util.applyFonts(activity, rootView);
            } catch (Exception e) {
                Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                        "altogether - " + e);
            }
        }
        return dialog;
    }

    /**
     * shows a fatal error dialog (for unrecoverable problems) with an 'ok' button that
     * will terminate the application (should be used for situations where there's nothing the user
     * can meaningfully do to fix the situation)
     * @param a activity
     * @param message toast message
     * @return dialog
     */
    public static AlertDialog showFatalDialog(final Activity a, final String message) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = newDialogBuilder(a);
        ViewGroup vg = buildTextContainer(a, message);
        builder.setView(vg)
               .setCancelable(false)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // finishAffinity finishes this activity together with the activities below
                       // it in the current task that share its affinity.
                       a.finishAffinity();
                   }
               });
        try {
            dialog = builder.create();
            dialog.show();
            ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(a, rootView);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    /**
     * shows an progress bar with the given message and an 'cancel' button that the user can get out of
     * @param listener runs when clicked on cancel
     * @param activity activity
     * @param text status message
     * @return dialog
     */
    public static ProgressDialog showCancellableProgress(
            final Activity activity, final CharSequence text,
            final DialogInterface.OnClickListener listener) {
        // No isFinishing check here; a failure in show() or the font pass is logged and the dialog
        // is still returned.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        // With cancelable false, back does not close it; the negative button, labelled from
        // R.string.cancel, is the user's way out, and listener decides what cancelling does.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getText(R.string.cancel),
                listener);
        try {
            dialog.show();
            ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, rootView);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    /**
     * shows an alert with the given message and an 'ok' button wit the given action as callback
     * runs on ok press
     * @param activity activity
     * @param message toast message
     * @param runnable action after click
     * @return dialog
     */
    public static AlertDialog showTextDialogWithAction(final Activity activity,
                                                       final String message,
                                                       final Runnable runnable) {
        AlertDialog dialog = null;
        AlertDialog.Builder builder = newDialogBuilder(activity);
        ViewGroup v = buildTextContainer(activity, message);
        builder.setView(v)
               .setCancelable(false)
               .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
                       // runnable is run without a null check, so it must be non-null.
                       runnable.run();
                   }
               });
        try {
            dialog = builder.create();
            dialog.show();
            ViewGroup vg = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, vg);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    public static void dismissSafely(DialogInterface dialog) {
        try {
            // A null dialog is ignored, and an exception from dismiss is logged at error level
            // rather than thrown.
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger2.e("Failed dismissing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
    }

    /**
     * Receives the dialog's EditText when the positive button is clicked.
     */
    public interface EditTextCallback {
        void accept(EditText et);
    }

    public static AlertDialog showInputDialog(
            final Activity activity, String text, final String buttonText,
            final EditTextCallback callback) {

        AlertDialog dialog = null;
        AlertDialog.Builder builder = newDialogBuilder(activity);
        ViewGroup guideContainer = buildTextContainer(activity, text);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View v = inflater.inflate(R.layout.alert_entry, null);
        // The entry layout is added as a child of the root view returned by buildTextContainer, so
        // the input field sits in the same custom view as the text lines.
        guideContainer.addView(v);
        builder
                .setView(guideContainer)
                .setCancelable(false)
                .setPositiveButton(buttonText,
                        (dialog1, which) -> {
                            // The dialog is dismissed before the callback runs; the EditText comes
                            // from the inflated entry view v, so the callback reads the text as
                            // the user typed it.
                            dismissSafely(dialog1);
                            EditText editText = v.findViewById(R.id.alert_entry);
                            callback.accept(editText);
                        }
                )
                .setNegativeButton(activity.getString(R.string.cancel), null);
        try {
            dialog = builder.create();
            dialog.show();
            ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, rootView);
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
        }
        return dialog;
    }

    /**
     * parse enum by its toString() form
     * @param type enum type
     * @param name name, a null name yields null
     * @param dflt default value, may be null; returned when name is not found in enum
     * @param <T> enum type
     * @return matching constant of T
     */
    public static <T extends Enum<T>> T enumByName(Class<T> type, String name, T dflt) {
        // Matching uses toString rather than name(), so an enum that overrides toString is matched
        // by that text. A null name returns null, not dflt; a non-null name with no match returns
        // dflt. Example: for constants printing as "FIRST" and "SECOND", "SECOND" gives SECOND and
        // "THIRD" gives dflt.
        T result = null;
        if (name != null) {
            T[] values = type.getEnumConstants();
            result = null;
            for (T value : values) {
                if (name.equals(value.toString())) {
                    result = value;
                    break;
                }
            }
            if (result == null) {
                return dflt;
            }
        }
        return result;
    }

    /**
     * shows an indeterminate progress bar with the given message
     *
     * @param activity activity
     * @param text message text
     * @return dialog
     */
    public static AlertDialog showIndeterminateProgress(
            final Activity activity, final CharSequence text) {
        AlertDialog result;
        try {
            // ProgressDialog.show with indeterminate true creates and shows the dialog in one
            // call, so any failure in it or in the font pass returns null.
            ProgressDialog dialog = ProgressDialog.show(activity, "", text, true);
            ViewGroup rootView = (ViewGroup) dialog.getWindow().getDecorView().getRootView();
            Util.applyFonts(activity, rootView);
            result = dialog;
        } catch (Exception e) {
            Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                    "altogether - " + e);
            result = null;
        }
        return result;
    }

    /** apply regex pattern to the given string and return capture group 1, or null if not found */
    public static String findGroup(String pattern, String s) {
        // The pattern is compiled on each call, only the first match counts, and the pattern must
        // define group 1. Example findGroup("id=(\\d+)", "x id=42 id=7") gives "42".
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(s);
        if (m.find()) {
            return m.group(1);
        } else {
            return null;
        }
    }

    public static <T extends Comparable<T>> ArrayList<T> sortedList(Collection<T> c) {
        // Copies before sorting, so c is untouched; elements are put in natural order.
        ArrayList<T> l = new ArrayList(c);
        Collections.sort(l);
        return l;
    }

    public static String formatCents(int cents) {
        // The German number format is taken and its symbols replaced with an apostrophe grouping
        // separator and a point decimal separator, with exactly two fraction digits. Example
        // 123456 cents is 1234.56 and prints "1'234.56"; 5 prints "0.05"; -250 prints "-2.50".
        Locale locale = Locale.GERMAN;
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(locale);
        synchronized (decimalFormat) {
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
            DecimalFormatSymbols unusualSymbols = decimalFormat.getDecimalFormatSymbols();
            unusualSymbols.setGroupingSeparator('\'');
            unusualSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(unusualSymbols);
            // Dividing a BigDecimal by 100 is exact for any int, so no floating-point rounding
            // enters the amount.
            return decimalFormat.format(
                    new BigDecimal(cents).divide(new BigDecimal(100)));
        }
    }

    /**
     * String.split omits trailing empty matches;
     * that's not the desired effect - add an additional space if it ends with the delimiter
     * @param s the string
     * @param delim delimiter (regexp)
     * @return string array
     */
    public static String[] splitKeepTrailing(String s, String delim) {
        if (s == null) {
            return null;
        } else if (s.length() == 0) {
            return new String[]{};
        } else {
            boolean hasTrailingBlank = false;
            // delim is a regex, used both in the trailing test and in split. A trailing delimiter
            // gets a space appended so split sees a non-empty last piece, which is then reset to
            // "". Example "a,b," with "," gives ["a", "b", ""]; "a,," gives ["a", "", ""].
            if (s.matches(".*" + delim + "$")) {
                hasTrailingBlank = true;
                s += " ";
            }
            String[] pieces = s.split(delim);
            if (hasTrailingBlank) {
                pieces[pieces.length - 1] = "";
            }
            return pieces;
        }
    }

    // formats a duration in milliseconds, e.g. "3D 4h 23m 2s"
    public static String formatDuration(long millis) {
        List<String> components = new ArrayList();
        // Units are taken largest first, a year being 365 days and a month 31 days as in
        // parseDuration; units with value zero are left out and leftover milliseconds are dropped.
        // Example 90061000 ms is 1 day plus 3661000 ms, giving "1D 1h 1m 1s". Anything under one
        // second, zero included, gives "".
        long years = millis / (365 * 24 * 3600 * 1000L);
        if (years > 0) {
            components.add(years + "Y");
            millis -= years * (365 * 24 * 3600 * 1000L);
        }
        long months = millis / (31 * 24 * 3600 * 1000L);
        if (months > 0) {
            components.add(months + "M");
            millis -= months * (31 * 24 * 3600 * 1000L);
        }
        long days = millis / (24 * 3600 * 1000L);
        if (days > 0) {
            components.add(days + "D");
            millis -= days * (24 * 3600 * 1000L);
        }
        long hours = millis / (3600 * 1000L);
        if (hours > 0) {
            components.add(hours + "h");
            millis -= hours * 3600 * 1000L;
        }
        long minutes = millis / (60 * 1000L);
        if (minutes > 0) {
            components.add(minutes + "m");
            millis -= minutes * 60 * 1000L;
        }
        long seconds = millis / (1000L);
        if (seconds > 0) {
            components.add(seconds + "s");
        }
        return join(components, " ");
    }

    // input can be e.g. 5W2D1h
    // Y year (365 days)
    // M month (31 days)
    // W week (7 days)
    // D day
    // h hour
    // m minute
    // s second
    private static Pattern DURATION_PATTERN = Pattern.compile("(\\d+)(\\w)");
    public static long parseDuration(String input) {
        long result = 0L;
        // Each digit run followed by one word character is one term, and find skips characters
        // between terms. Since \w also matches digits, a trailing number without a unit such as
        // "12" is read as 1 with unit '2' and rejected. Example "5W2D1h" is 5*604800 + 2*86400 +
        // 3600 = 3200400 seconds, returned as 3200400000 ms.
        Matcher m = DURATION_PATTERN.matcher(input);
        while (m.find()) {
            // Integer.parseInt limits each count to the int range, so a larger count throws
            // NumberFormatException; the value stays in seconds until the final multiplication by
            // 1000.
            long contribution = Integer.parseInt(m.group(1));
            char quantifier = m.group(2).charAt(0);
            switch (quantifier) {
                case 's':
                    // no op
                    break;
                case 'm':
                    contribution *= 60L;
                    break;
                case 'h':
                    contribution *= 60L;
                    contribution *= 60L;
                    break;
                case 'D':
                    contribution *= 24L;
                    contribution *= 60L;
                    contribution *= 60L;
                    break;
                case 'W':
                    contribution *= 7L;
                    contribution *= 24L;
                    contribution *= 60L;
                    contribution *= 60L;
                    break;
                case 'M':
                    contribution *= 31L;
                    contribution *= 24L;
                    contribution *= 60L;
                    contribution *= 60L;
                    break;
                case 'Y':
                    contribution *= 365L;
                    contribution *= 24L;
                    contribution *= 60L;
                    contribution *= 60L;
                    break;
                default:
                    // A unit letter outside the list above, such as 'd' or 'x', aborts the whole
                    // parse.
                    throw new IllegalArgumentException(input +
                                                       ": quantifier '" + m.group(2).charAt(0) +
                                                       "' not supported");
            }
            result += contribution * 1000L;
        }
        return result;
    }

    public static byte[] hexToBytes(String text) {
        // Each pair of characters becomes one byte through Integer.decode, which takes upper- or
        // lower-case digits; values above 0x7F wrap to negative bytes, so "FF" becomes -1. A
        // non-hex pair throws NumberFormatException, and "" yields an empty array.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("Size of input text not a multiple of 2");
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < text.length() / 2; i++) {
            data[i] = Integer.decode("0x" + text.substring(i * 2, i * 2 + 2)).byteValue();
        }
        return data;
    }

    public static String bytesToHex(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i= 0, j= 0; i < l; i++) {
            // Masking before the unsigned shift keeps sign extension out, so each half indexes 0
            // to 15. Example: byte -1 gives "FF" and 0x0A gives "0A".
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4 ];
            out[j++] = HEX_DIGITS[ 0x0F & data[i] ];
        }
        return new String(out);
    }

    public static AlertDialog.Builder newDialogBuilder(Activity activity) {
        // Every AlertDialog in this class is started from this builder factory.
        return new AlertDialog.Builder(activity);
    }

    /**
     * parses int in string if string present
     * @param s string of signed int or null
     * @return null or int
     */
    public static Integer parseIntIfPresent(String s) {
        Integer res = null;
        // Null and "" give null; any other text must parse, or Integer.parseInt throws
        // NumberFormatException.
        if (s != null && !s.isEmpty()) {
            res = Integer.parseInt(s);
        }
        return res;
    }

    public static byte[] encodeString(String s, String encoding) {
        try {
            // An unsupported encoding is reported through Logger2.fatal and null is handed back.
            return s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Logger2.fatal("encoding " + encoding + " not supported :(");
            return null;
        }
    }

    public static String sha1HexOfString(String s) {
        try {
            // The text is hashed as UTF-8 bytes, so the digest does not depend on the device's
            // default charset.
            return sha1Hex(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger2.fatal("UTF-8 encoding not supported: " + e);
            throw new RuntimeException("UTF-8 not supported, can't continue");
        }
    }

    public static long addDays(long now, int days) {
        // now and the result are epoch milliseconds; adding to DAY_OF_YEAR carries into month and
        // year, so one day after Dec 31 is Jan 1 of the next year, and negative days go backwards.
        Calendar c = Util.createZurichCalendar();
        c.setTimeInMillis(now);
        c.add(Calendar.DAY_OF_YEAR, days);
        return c.getTimeInMillis();
    }

    public static String sha1Hex(byte[] input) {
        try {
            // SHA-1 yields 20 bytes, so the result is 40 upper-case hex characters; a missing
            // algorithm is logged and turned into a RuntimeException.
            MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
            synchronized (mDigest) {
                byte[] result = mDigest.digest(input);
                return bytesToHex(result);
            }
        } catch (NoSuchAlgorithmException e) {
            Logger2.fatal("SHA algorithm not supported: " + e);
            throw new RuntimeException("SHA not supported, can't continue");
        }
    }

    private static ViewGroup buildTextContainer(Activity activity, String text) {
        // The inflated root layout is returned; the text lines go into its inner
        // R.id.alert_text_container view.
        ViewGroup result = (ViewGroup) activity.getLayoutInflater()
                                               .inflate(R.layout.alert_text_container, null);
        ViewGroup container = result.findViewById(R.id.alert_text_container);
        // split drops trailing empty strings, so "a\nb\n" gives two lines. Each line becomes its
        // own TextView with Linkify.ALL spans, and a spacer view is placed between lines but not
        // after the last, so "a\nb" yields text, spacer, text.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            SpannableString str = new SpannableString(line);
            Linkify.addLinks(str, Linkify.ALL);
            TextView tv = (TextView) activity.getLayoutInflater()
                                             .inflate(R.layout.alert_text, null);
            tv.setText(str);
            container.addView(tv);
            // If installing link handling fails, the error is logged and the TextView stays in the
            // container.
            try {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                Util.replaceUrlSpans(activity, tv, null);
            } catch (Exception e) {
                Logger2.d("Failed showing dialog, this is not good but avoid crashing " +
                        "altogether - " + e);
            }
            if (i < lines.length - 1) {
                View vspace = activity.getLayoutInflater().inflate(R.layout.alert_vertical_space, null);
                container.addView(vspace);
            }
        }

        return result;
    }

    /**
     * deserializes an object from a Base64 string after patching known byte sequences;
     * the label is only used for logging
     */
    public static Object deserializeBase64(String text, String label) {
        // Decoding uses NO_WRAP Base64; any failure in decoding, patching or reading the object is
        // logged with describeException and null is returned.
        Object fares = null;
        try {
            byte[] result = Base64.decode(text, Base64.NO_WRAP);
            // Each search sequence is 15 bytes and replaceBytes throws when it is longer than the
            // content, so shorter payloads skip the patching. Each sequence and its replacement
            // have equal length, so every occurrence is overwritten in place and the stream's
            // offsets stay valid.
            if (result.length >= 15) {
                replaceBytes(result, hexToBytes("622E612E612E615B26E443E9DD2785"),
                        hexToBytes("622E612E612E61000000000132DB20"));
                replaceBytes(result, hexToBytes("622E612E612E68AB4EF0B6464A49F1"),
                        hexToBytes("622E612E612E68000000000132DB20"));
                replaceBytes(result, hexToBytes("622E612E612E62167F9AE3FE0D9083"),
                        hexToBytes("622E612E612E62000000000132DB20"));
                replaceBytes(result, hexToBytes("622E612E612E62DAE66E23D0C1EC3A"),
                        hexToBytes("622E612E612E62000000000132DB20"));
                replaceBytes(result, hexToBytes("622E612E612E64D2D13076A689E6E2"),
                        hexToBytes("622E612E612E640000000001335180"));
            }
            // The first object in the stream is returned as a plain Object for the caller to cast.
            fares = new ObjectInputStream(new ByteArrayInputStream(result)).readObject();
        } catch (Exception e) {
            Logger2.d("failed unserializing " + label + ": " + describeException(e));
        }
        return fares;
    }

    public static long addMonths(long now, int months) {
        // Adding to MONTH keeps the day valid for the target month, so Jan 31 plus one month gives
        // the last day of February.
        Calendar c = Util.createZurichCalendar();
        c.setTimeInMillis(now);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    public static boolean isInteger(String s) {
        boolean res;
        // Null and text outside the int range both give false, since Integer.parseInt throws
        // NumberFormatException for them; "-7" and "+7" give true.
        try {
            Integer.parseInt(s);
            res = true;
        } catch (NumberFormatException want) {
            res = false;
        }
        return res;
    }

    public static int clamp(int direction, int min, int max) {
        int res;
        // Example clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; the min test runs first,
        // so min should not exceed max.
        if (direction < min) {
            res = min;
        } else if (direction > max) {
            res = max;
        } else {
            res = direction;
        }
        return res;
    }
}
