package at.talrerix.ts.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Log class
 * For logging
 */
public final class L {
    public static final Pattern patternForClassNameFromPackage = Pattern.compile("[^.]+$");
    public static final String TAG = L.class.getSimpleName();
    public static boolean isDebugable;
    public static String tag;
    public static boolean isFancyTagEnabled = false;

    /**
     * Initialization of the L
     * <p>
     * L calls {@link Log} for you
     *
     * @param isDebugable if logs are debugable
     * @param tag         Tag which will be used from {@link Log}
     * @param context     Context
     */
    public static void init(boolean isDebugable, String tag, Context context) {
        L.isDebugable = isDebugable;
        L.tag = tag;

        // Check for our log file tag
        // If we are a debugable build and the file exists - enable dynamic log tag
        if (SystemUtils.isDebugable() && SystemUtils.fileExistsInAssets(context, "enable_log_tag_parsing")) {
            isFancyTagEnabled = true;
            debug(TAG, "Init", "Fancy log tags enabled");
        }
    }

    /**
     * If the level is loggable. The level itself is not checked.
     *
     * @param level {@link Log} level
     * @return A {@link Boolean} indicating if it is loggable.
     */
    public static boolean isLoggable(int level) {
        return isDebugable;
    }

    /**
     * Write on {@link Log}
     *
     * @param level      {@link Log#VERBOSE}, {@link Log#DEBUG}, {@link Log#INFO}, {@link Log#WARN}, {@link Log#ERROR}
     * @param logText    Text to be written
     * @param callTag    Tag of the Caller
     * @param callMethod Method name of the caller
     * @param arguments  for format (see java formatter)
     */
    public static void write(int level, String logText, @NonNull String callTag, @NonNull String callMethod, Object... arguments) {
        if (!isLoggable(level)) {
            return;
        }

        if (logText == null || logText.length() == 0) {
            logText = "Unknown message";
        }

        if (arguments != null && arguments.length > 0) {
            logText = formatString(logText, arguments);
        }

        if (L.isFancyTagEnabled) {
            // If we have a fancy tag set the log tag to the class name of the caller
            // Index 5 of the stack trace is the class that called debug / info / warn / error
            L.tag = extractClassName(Thread.currentThread().getStackTrace()[5].getClassName());
        }

        // Text is split into 4000-character chunks for the log. For example, 9000 characters gives
        // chunks 0-4000, 4000-8000 and 8000-9000, and every chunk after the first is prefixed with
        // tag.method.
        int logChunkSize = 4000;
        if (logText.length() >= logChunkSize) {
            // The loop uses <=, so an exact multiple such as 8000 characters produces a last chunk
            // that is empty but still prefixed and written.
            for (int i = 0; i <= logText.length() / logChunkSize; i++) {
                int start = i * logChunkSize;
                int end = (i + 1) * logChunkSize;
                if (end > logText.length()) {
                    end = logText.length();
                }

                if (i == 0) {
                    // First time dont append method name
                    writeLog(level, logText.substring(start, end));
                } else {
                    // Prepend the original call of L.{debug, info ...}
                    writeLog(level, formatString("%s.%s: %s", callTag, callMethod, logText.substring(start, end)));
                }
            }
        } else {
            writeLog(level, logText);
        }
    }

    public static void writeLog(int level, String logText) {
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, logText);
                break;
            case Log.DEBUG:
                Log.d(tag, logText);
                break;
            case Log.INFO:
                Log.i(tag, logText);
                break;
            case Log.WARN:
                Log.w(tag, logText);
                break;
            case Log.ERROR:
                Log.e(tag, logText);
                break;
            // Unknown levels are dropped silently.
            default:
                break;
        }
    }

    public static String extractClassName(String longClassName) {
        Matcher matcher = patternForClassNameFromPackage.matcher(longClassName);
        if (matcher.find()) {
            return matcher.group();
        }
        // An empty result is returned only when the name ends in '.'.
        return "";
    }

    /**
     * Formats a String
     *
     * @param text           Text to be formatted
     * @param formatArgument in case of multiple arguments
     * @return the formatted string
     */
    public static String formatString(String text, Object... formatArgument) {
        // The English locale keeps number formatting independent of the device language. A stray
        // '%' in the text makes String.format throw.
        return String.format(Locale.ENGLISH, text, formatArgument);
    }

    /**
     * For logging of multiple stuff
     *
     * @param level     {@link Log#VERBOSE}, {@link Log#DEBUG}, {@link Log#INFO}, {@link Log#WARN}, {@link Log#ERROR}
     * @param tag       Tag of the class (PersistenceHelper, ...)
     * @param method    Method name ("startDialog", "loadData", ...)
     * @param logText   Text which should be logged
     * @param arguments optional arguments for formatting (%s, ...)
     */
    public static void log(int level, @NonNull String tag, @NonNull String method, @NonNull String logText, Object... arguments) {
        if (!isLoggable(level)) {
            return;
        }
        // The text is prefixed before formatting, so the tag and method also pass through
        // String.format, and a '%' in either of them is interpreted as a format specifier.
        logText = formatString("%s.%s: %s", tag, method, logText);
        write(level, logText, tag, method, arguments);
    }

    /**
     * For logging of multiple stuff, but without logText (we use it to only write classname and method)
     *
     * @param level  {@link Log#VERBOSE}, {@link Log#DEBUG}, {@link Log#INFO}, {@link Log#WARN}, {@link Log#ERROR}
     * @param tag    Tag of the class (PersistenceHelper, ...)
     * @param method Method name ("startDialog", "loadData", ...)
     */
    public static void log(int level, @NonNull String tag, @NonNull String method) {
        if (!isLoggable(level)) {
            return;
        }

        String logText = formatString("%s.%s", tag, method);
        write(level, logText, tag, method);
    }

    /**
     * {@link Log#VERBOSE} message
     *
     * @param tag      Tag of the calling
     * @param method   Method name called from
     * @param logText  Data which should be logged
     * @param argument Arguments in case of printf style function
     */
    public static void verbose(@NonNull String tag, @NonNull String method, String logText, Object... argument) {
        log(Log.VERBOSE, tag, method, logText, argument);
    }

    /**
     * {@link Log#VERBOSE} message
     *
     * @param tag    Tag of the calling
     * @param method Method name called from
     */
    public static void verbose(@NonNull String tag, @NonNull String method) {
        log(Log.VERBOSE, tag, method);
    }

    /**
     * {@link Log#DEBUG} message
     *
     * @param tag      Tag of the calling
     * @param method   Method name called from
     * @param logText  Data which should be logged
     * @param argument Arguments in case of printf style function
     */
    public static void debug(@NonNull String tag, @NonNull String method, String logText, Object... argument) {
        log(Log.DEBUG, tag, method, logText, argument);
    }

    /**
     * {@link Log#DEBUG} message
     *
     * @param tag    Tag of the calling
     * @param method Method name called from
     */
    public static void debug(@NonNull String tag, @NonNull String method) {
        log(Log.DEBUG, tag, method);
    }

    /**
     * {@link Log#INFO} message
     *
     * @param tag      Tag of the calling
     * @param method   Method name called from
     * @param logText  Data which should be logged
     * @param argument Arguments in case of printf style function
     */
    public static void info(@NonNull String tag, @NonNull String method, String logText, Object... argument) {
        log(Log.INFO, tag, method, logText, argument);
    }

    /**
     * {@link Log#INFO} message
     *
     * @param tag    Tag of the calling
     * @param method Method name called from
     */
    public static void info(@NonNull String tag, @NonNull String method) {
        log(Log.INFO, tag, method);
    }

    /**
     * {@link Log#WARN} message
     *
     * @param tag      Tag of the calling
     * @param method   Method name called from
     * @param logText  Data which should be logged
     * @param argument Arguments in case of printf style function
     */
    public static void warn(@NonNull String tag, @NonNull String method, String logText, Object... argument) {
        log(Log.WARN, tag, method, logText, argument);
    }

    /**
     * {@link Log#WARN} message
     *
     * @param tag    Tag of the calling
     * @param method Method name called from
     */
    public static void warn(@NonNull String tag, @NonNull String method) {
        log(Log.WARN, tag, method);
    }

    /**
     * {@link Log#ERROR} message
     *
     * @param tag      Tag of the calling
     * @param method   Method name called from
     * @param logText  Data which should be logged
     * @param argument Arguments in case of printf style function
     */
    public static void error(@NonNull String tag, @NonNull String method, String logText, Object... argument) {
        log(Log.ERROR, tag, method, logText, argument);
    }

    /**
     * {@link Log#ERROR} message
     *
     * @param tag    Tag of the calling
     * @param method Method name called from
     */
    public static void error(@NonNull String tag, @NonNull String method) {
        log(Log.ERROR, tag, method);
    }

    /**
     * {@link Log#ERROR} with a Throwable message
     *
     * @param tag          Tag of the calling
     * @param method       Method name called from
     * @param throwableLog Throwable
     */
    public static void error(@NonNull String tag, @NonNull String method, Throwable throwableLog) {
        log(Log.ERROR, tag, method, Log.getStackTraceString(throwableLog));
        // Also prints the trace to stderr, even when logging is disabled.
        throwableLog.printStackTrace();
    }

    /**
     * Retrieve the StackTrace
     *
     * @param exception the Exception to print the StackTrace of
     * @return The StackTrace of the exception
     */
    public static String getStackTraceString(Exception exception) {
        return Log.getStackTraceString(exception);
    }

    /**
     * Retrieve the StackTrace
     *
     * @param throwable the Exception to print the StackTrace of
     * @return The StackTrace of the exception
     */
    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
