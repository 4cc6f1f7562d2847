package ch.quaberen.mobile.android.sdk.logging;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Static logging facade on top of Timber that tags every log statement with the SDK prefix
 * and the name of the class the log statement was called from.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public class Logger {

    // FileLoggingTree.isLoggable depends on this prefix. Every tag from getTag starts with it.
    static String QUABEREN_SDK_LOG_TAG_PREFIX = "QUABEREN_SDK/";
    // Matches trailing anonymous-class suffixes such as "$1" or "$2$3", so "a.b.Foo$1$2" tags as
    // "Foo".
    private static final Pattern ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$");
    private static final int MAX_TAG_LENGTH = 23;
    // trace[0] is getTag, trace[1] the public Logger method, trace[2] its caller. Each public
    // method must call getTag directly, or the tag names the wrong class.
    private static final int CALL_STACK_INDEX = 2;

    private static String createStackElementTag(StackTraceElement element) {
        String tag = element.getClassName();
        Matcher m = ANONYMOUS_CLASS.matcher(tag);
        if (m.find()) {
            tag = m.replaceAll("");
        }
        // Keeps the simple class name. Without a dot, lastIndexOf returns -1 and the whole name is
        // kept.
        tag = tag.substring(tag.lastIndexOf('.') + 1);
        // Tag length limit was removed in API 24.
        if (tag.length() > MAX_TAG_LENGTH && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Example: a 30-character name is cut to 23 before the prefix is added.
            return tag.substring(0, MAX_TAG_LENGTH);
        }
        return tag;
    }

    /**
     * Log a debug message with optional format args
     */
    public static void d(String message, Object... args) {
        Timber.tag(getTag()).d(message, args);
    }

    /**
     * Log an error message with optional format args.
     */
    public static void e(String message, Object... args) {
        Timber.tag(getTag()).e(message, args);
    }

    /**
     * Get a tag from the calling class found in the stack trace
     */
    private static String getTag() {
        Throwable throwable = new Throwable();
        StackTraceElement[] trace = throwable.getStackTrace();
        String tag;
        // A stack of two or fewer frames has no caller entry to name.
        if (trace.length <= CALL_STACK_INDEX) {
            throw new IllegalStateException(
                    "Synthetic stacktrace didn't have enough elements: are you using proguard?");
        }
        try {
            tag = createStackElementTag(trace[CALL_STACK_INDEX]);
        } catch (Exception e) {
            Timber.e(e);
            tag = "";
        }
        return QUABEREN_SDK_LOG_TAG_PREFIX + tag;
    }

    /**
     * Log an info message with optional format args
     */
    public static void i(String message, Object... args) {
        Timber.tag(getTag()).i(message, args);
    }

    /**
     * Public facing common log method.
     *
     * @param priority (Required) A numeric value, such as `2` for verbose or `5` for warn.
     * @param message  (Required)  the message you would like logged.
     * @param args     (Optional) formatted args
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public static void log(int priority, String message, Object... args) {
        Timber.tag(getTag()).log(priority, message, args);
    }

    /**
     * Log a verbose message with optional format args.
     */
    public static void v(String message, Object... args) {
        Timber.tag(getTag()).v(message, args);
    }

    /**
     * Log a warning message with optional format args
     */
    public static void w(String message, Object... args) {
        Timber.tag(getTag()).w(message, args);
    }

    /**
     * Log a What a Terrible Failure message with optional format args
     */
    public static void wtf(String message, Object... args) {
        Timber.tag(getTag()).wtf(message, args);
    }

    /**
     * Log an exception and a debug with a custom message and format args.
     */
    public static void d(Throwable t, String message, Object... args) {
        Timber.tag(getTag()).d(t, message, args);
    }

    /**
     * Log an exception and a error with a custom message and format args.
     */
    public static void e(Throwable t, String message, Object... args) {
        Timber.tag(getTag()).e(t, message, args);
    }

    /**
     * Log an exception and a info with a custom message and format args.
     */
    public static void i(Throwable t, String message, Object... args) {
        Timber.tag(getTag()).i(t, message, args);
    }

    /**
     * Public facing common log method.
     *
     * @param priority  (required) A numeric value, such as `2` for verbose or `5` for warn.
     * @param t         Throwable that was caught and should be logged.
     * @param message   (required) a message you would like logged for additional context.
     * @param args      (optional) formatted substitution args.
     */
    public static void log(int priority, Throwable t, String message, Object... args) {
        Timber.tag(getTag()).log(priority, t, message, args);
    }

    /**
     * Log an exception and a verbose with a custom message and format args.
     */
    public static void v(Throwable t, String message, Object... args) {
        Timber.tag(getTag()).v(t, message, args);
    }

    /**
     * Log an exception and a warning with a custom message and format args.
     */
    public static void w(Throwable t, String message, Object... args) {
        Timber.tag(getTag()).w(t, message, args);
    }

    /**
     * Log an exception and a "What a Terrible Failure!" report
     */
    public static void wtf(Throwable t, String message, Object... args) {
        Timber.tag(getTag()).wtf(t, message, args);
    }

    /**
     * Log an exception and a debug.
     */
    public static void d(Throwable t) {
        Timber.tag(getTag()).d(t);
    }

    /**
     * Log an exception and a error.
     */
    public static void e(Throwable t) {
        Timber.tag(getTag()).e(t);
    }

    /**
     * Log an exception and a info
     */
    public static void i(Throwable t) {
        Timber.tag(getTag()).i(t);
    }

    /**
     * Log an exception with the given priority.
     */
    public static void log(int priority, Throwable t) {
        Timber.tag(getTag()).log(priority, t);
    }

    /**
     * Log an exception and a verbose
     */
    public static void v(Throwable t) {
        Timber.tag(getTag()).v(t);
    }


    /**
     * Log an exception and a warning
     */
    public static void w(Throwable t) {
        Timber.tag(getTag()).w(t);
    }

    /**
     * Log an exception and a "What a Terrible Failure!" report
     */
    public static void wtf(Throwable t) {
        Timber.tag(getTag()).wtf(t);
    }

}
