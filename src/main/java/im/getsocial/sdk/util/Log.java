package im.getsocial.sdk.util;

/**
 * Simple logger.
 * Logs messages with new lines and automatically divides large strings into multiple parts,
 * logging each part separately.
 */
public class Log
{
    /**
     * Max size of each log part string.
     */
    private static final int CHUNK_SIZE = 2 * 1024;

    /**
     * Same numeric levels as android.util.Log, so the value can be passed straight to println.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;

    /**
     * Default tag for when no one was provided.
     */
    private static final String TAG_DEFAULT = "GetSocial";

    /**
     * Prefix for every tag, with trailing whitespace between prefix and user-input tag.
     */
    private static final String TAG_PREFIX = TAG_DEFAULT + ' ';

    /**
     * Only those messages which level is greater than or equal to this one will be logged to Logcat.
     */
    private static int verbosityLevel = INFO;

    public static void setVerbosityLevel(int level)
    {
        verbosityLevel = level;
    }

    public static void d(String tag, String message, Object ... args)
    {
        d(tag, null, message, args);
    }

    /**
     * With no explicit tag, the first argument is the format string and the default tag is used.
     */
    public static void d(String format, Object ... args)
    {
        d(TAG_DEFAULT, format, args);
    }

    public static void d(String tag, Throwable t, String message, Object ... args)
    {
        log(DEBUG, tag, t, message, args);
    }

    public static void d(Throwable t, String message, Object ... args)
    {
        d(TAG_DEFAULT, t, message, args);
    }

    public static void e(String tag, String message, Object ... args)
    {
        e(tag, null, message, args);
    }

    public static void e(String format, Object ... args)
    {
        e(TAG_DEFAULT, format, args);
    }

    public static void e(String tag, Throwable t, String message, Object ... args)
    {
        log(ERROR, tag, t, message, args);
    }

    public static void e(Throwable t, String message, Object ... args)
    {
        e(TAG_DEFAULT, t, message, args);
    }

    public static void i(String tag, String message, Object ... args)
    {
        i(tag, null, message, args);
    }

    public static void i(String format, Object ... args)
    {
        i(TAG_DEFAULT, format, args);
    }

    public static void i(String tag, Throwable t, String message, Object ... args)
    {
        log(INFO, tag, t, message, args);
    }

    public static void i(Throwable t, String message, Object ... args)
    {
        i(TAG_DEFAULT, t, message, args);
    }

    /**
     * Prints log to the main Logcat buffer.
     * By convention small common tags are preferable.
     * See {@code android.util.Log} for description of log levels.
     *
     * @param subTag description tag
     * @param t Exception to print stack trace for
     * @param message message (can be a format string) to log
     * @param args message format parameters
     */
    private static void log(int logLevel, String subTag, Throwable t, String message, Object ... args)
    {
        // Filtered messages return before formatting, so the format arguments cost nothing when
        // the level is disabled.
        if (logLevel < verbosityLevel)
        {
            return;
        }

        if (message != null)
        {
            // Formats only when arguments are given, so a message containing a lone '%' with no
            // arguments is printed unchanged.
            if (args.length > 0)
            {
                message = String.format(message, args);
            }
            int offset = 0;
            // Splits long messages, preferring to break at the last newline inside each chunk.
            // Example: a 5000-character message without newlines prints as 2048, 2048 and 904
            // characters.
            while (message.length() - offset > CHUNK_SIZE)
            {
                int length = -1;
                String chunk = message.substring(offset, offset + CHUNK_SIZE);
                int endline = chunk.lastIndexOf("\n");

                // A newline at index 0 is ignored to avoid a zero-length chunk that would loop
                // forever. The newline that is found starts the next chunk.
                if (endline > 0)
                {
                    length = endline;
                }
                else
                {
                    length = CHUNK_SIZE;
                }

                // Every tag gets the "GetSocial " prefix, including the default one, giving
                // "GetSocial GetSocial".
                android.util.Log.println(logLevel, TAG_PREFIX + subTag, message.substring(offset, offset + length));
                offset += length;
            }
            android.util.Log.println(logLevel, TAG_PREFIX + subTag, message.substring(offset, message.length()));
        }

        if (t != null)
        {
            // Printed as a separate entry after the message, and it is not chunked.
            android.util.Log.println(logLevel, TAG_PREFIX + subTag, android.util.Log.getStackTraceString(t));
        }
    }

    public static void v(String tag, String message, Object ... args)
    {
        v(tag, null, message, args);
    }

    public static void v(String format, Object ... args)
    {
        v(TAG_DEFAULT, format, args);
    }

    public static void v(String tag, Throwable t, String message, Object ... args)
    {
        log(VERBOSE, tag, t, message, args);
    }

    public static void v(Throwable t, String message, Object ... args)
    {
        v(TAG_DEFAULT, t, message, args);
    }

    public static void w(String tag, String message, Object ... args)
    {
        w(tag, null, message, args);
    }

    public static void w(String format, Object ... args)
    {
        w(TAG_DEFAULT, format, args);
    }

    public static void w(String tag, Throwable t, String message, Object ... args)
    {
        log(WARN, tag, t, message, args);
    }

    public static void w(Throwable t, String message, Object ... args)
    {
        w(TAG_DEFAULT, t, message, args);
    }

}
