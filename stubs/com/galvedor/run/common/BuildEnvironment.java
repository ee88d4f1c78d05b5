// Stand-in for the runtime library's build machine facts.
package com.galvedor.run.common;

public class BuildEnvironment
	{
	private static final String OS = System.getProperty("os.name").toLowerCase();

	public static final boolean isWindows = OS.startsWith("windows");
	public static final boolean isLinux = OS.startsWith("linux");
	public static final boolean isMac = OS.startsWith("mac");
	}
