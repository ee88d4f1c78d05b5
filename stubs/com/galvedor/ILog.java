// Stand-in for the runtime library's log: writes to standard error.
package com.galvedor;

public interface ILog
	{
	static void SEVERE(Class<?> source, String message)
		{
		SEVERE(source, message, null);
		}

	static void SEVERE(Class<?> source, String message, Throwable t)
		{
		System.err.println("SEVERE " + source.getSimpleName() + ": " + message + (t != null ? " (" + t + ")" : ""));
		}

	static void WARNING(Class<?> source, String message)
		{
		System.err.println("WARNING " + source.getSimpleName() + ": " + message);
		}
	}
