/*
 * Static facade that forwards every logging call unchanged to one shared logger. That logger is an
 * anonymous AbstractTraceProvider subclass, so it reports a fixed plugin id and the full
 * TraceOptions.allTraces set. Apart from that single delegate there is no state, and the methods
 * can be called in any order.
 */
package com.obvelin.uml.support;

public class ErrorLogger
{
    private static Logger delegate = new AbstractTraceProvider()
    {
        @Override
        public String getPluginId()
        {
            return "com.obvelin.uml.std";
        }

        @Override
        public TraceOption[] getTraceOptions()
        {
            return TraceOptions.allTraces;
        }
    };

    public static void info(String msg)
    {
        delegate.info(msg);
    }

    public static void error(String message, Throwable exception)
    {
        delegate.error(message, exception);
    }

    public static void logException(Throwable exception)
    {
        delegate.logException(exception);
    }

    public static void warning(String msg)
    {
        delegate.warning(msg);
    }

    public static void logCode(int status)
    {
        delegate.logCode(status);
    }

    public static void logCodeMessage(int status, String msg)
    {
        delegate.logCodeMessage(status, msg);
    }

    public static void debug(String msg)
    {
        delegate.debug(msg);
    }

    public static void trace(String msg)
    {
        delegate.trace(msg);
    }

    /**
     * The trace option is passed through as given, so whether the message is written depends on
     * how the delegate handles that option.
     */
    public static void logFor(TraceOption type, String msg)
    {
        delegate.logFor(type, msg);
    }
    public static void log(String msg)
    {
        delegate.info(msg);
    }

    public static void log(Throwable exception)
    {
        delegate.logException(exception);
    }

    public static void logMessage(String msg)
    {
        delegate.info(msg);
    }

    public static void logError(String message)
    {
        delegate.error(message, null);
    }

    public static void logError(Throwable exception)
    {
        delegate.logException(exception);
    }

    public static void logError(String message, Throwable exception)
    {
        delegate.error(message, exception);
    }

    public static void logError(Throwable exception, Object source, String message)
    {
        delegate.error(message + " (" + source + ")", exception);
    }
}
