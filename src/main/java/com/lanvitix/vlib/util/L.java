/*
 * Static logging front end that passes each call to android.util.Log only when the LEVEL threshold
 * allows it, and separately forwards every call to an optional ExternalLogger set through
 * setLoger. The threshold compares enum ordinals, so a message prints when LEVEL is at or below
 * the message's own level. The external logger receives every message regardless of LEVEL, tagged
 * with the level of the method that was called.
 */
package com.lanvitix.vlib.util;

import android.util.Log;

public class L
{

    /**
     * Public and mutable, so any code can change the threshold at runtime. The default VERBOSE
     * lets every level through. NONE is last in the enum, so it blocks all of them: even wtf
     * checks against ordinal 5, which is below NONE's 6.
     */
    public static LogLevel LEVEL     = LogLevel.VERBOSE;
    /**
     * Null until setLoger is called; passing null turns forwarding off again.
     */
    private static ExternalLogger logger;

    public enum LogLevel
    {
        /**
         * Every method's ordinal comparison depends on this order running from most to least
         * verbose, so reordering the constants changes what gets printed.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR, WTF, NONE
    }


    /**
     * Package-private, so only code in this package can implement it.
     */
    interface ExternalLogger
    {
        void onLog(LogLevel level, String tag, String message, Throwable throwable);
    }

    public static void setLoger(ExternalLogger logger)
    {
       L.logger = logger;
    }

    public static void v(String tag, String message) 
    {
        // Example: with LEVEL set to INFO (ordinal 2), the check 2 <= 0 fails and nothing is
        // printed, yet the external logger below still receives the message.
        if(LEVEL.ordinal() <= LogLevel.VERBOSE.ordinal())
            Log.v(tag, message);

        if (logger != null)
            logger.onLog(LogLevel.VERBOSE, tag, message, null);
    }

    public static void v(String tag, String message, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.VERBOSE.ordinal())
            Log.v(tag, message, throwable);

        if (logger != null)
            logger.onLog(LogLevel.VERBOSE, tag, message, throwable);
    }

    public static void d(String tag, String message) 
    {
        if(LEVEL.ordinal() <= LogLevel.DEBUG.ordinal())
            Log.d(tag, message);

        if (logger != null)
            logger.onLog(LogLevel.DEBUG, tag, message, null);
    }

    public static void d(String tag, String message, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.DEBUG.ordinal())
            Log.d(tag, message, throwable);

        if (logger != null)
            logger.onLog(LogLevel.DEBUG, tag, message, throwable);
    }

    public static void i(String tag, String message) 
    {
        if(LEVEL.ordinal() <= LogLevel.INFO.ordinal())
            Log.i(tag, message);

        if (logger != null)
            logger.onLog(LogLevel.INFO, tag, message, null);
    }

    public static void i(String tag, String message, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.INFO.ordinal())
            Log.i(tag, message, throwable);

        if (logger != null)
            logger.onLog(LogLevel.INFO, tag, message, throwable);
    }


    public static void w(String tag, String message) 
    {
        if(LEVEL.ordinal() <= LogLevel.WARN.ordinal())
            Log.w(tag, message);

        if (logger != null)
            logger.onLog(LogLevel.WARN, tag, message, null);
    }


    public static void w(String tag, String message,Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.WARN.ordinal())
            Log.w(tag, message, throwable);

        if (logger != null)
            logger.onLog(LogLevel.WARN, tag, message, throwable);
    }

    public static void w(String tag, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.WARN.ordinal())
            Log.w(tag, throwable);

        // The external logger gets an empty message here, while wtf(tag, throwable) passes null,
        // so an implementation receives both forms.
        if (logger != null)
            logger.onLog(LogLevel.WARN, tag, "", throwable);
    }

    public static void e(String tag, String message) 
    {
        if(LEVEL.ordinal() <= LogLevel.ERROR.ordinal())
            Log.e(tag, message);

        if (logger != null)
            logger.onLog(LogLevel.ERROR, tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.ERROR.ordinal())
            Log.e(tag, message, throwable);

        if (logger != null)
            logger.onLog(LogLevel.ERROR, tag, message, throwable);
    }

    public static void wtf(String tag, String message)
    {
        if(LEVEL.ordinal() <= LogLevel.WTF.ordinal())
            Log.wtf(tag, message);

        if (logger != null)
            logger.onLog(LogLevel.WTF, tag, message, null);
    }


    public static void wtf(String tag, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.WTF.ordinal())
            Log.wtf(tag, throwable);

        if (logger != null)
            logger.onLog(LogLevel.WTF, tag, null, throwable);
    }

    public static void wtf(String tag,String message, Throwable throwable)
    {
        if(LEVEL.ordinal() <= LogLevel.WTF.ordinal())
            Log.wtf(tag, message, throwable);

        if (logger != null)
            logger.onLog(LogLevel.WTF, tag, message, throwable);
    }


}
