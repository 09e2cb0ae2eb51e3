/*
 * Static logging hooks that take a context object and a message. StatStore calls info, and the
 * message string is still built before the call even though nothing is recorded.
 */
package app.core;

/**
 * Logging is disabled; every method does nothing.
 */
public abstract class Logger
{
	public static void verbose(final Object context, final String message)
	{
	}
	
	public static void debug(final Object context, final String message)
	{
	}
	
	public static void info(final Object context, final String message)
	{
	}

	public static void warn(final Object context, final String message)
	{
	}

	public static void error(final Object context, final String message)
	{
	}
	
}
