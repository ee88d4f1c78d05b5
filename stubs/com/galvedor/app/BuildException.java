// Stand-in for the runtime library's BuildException.
package com.galvedor.app;

public class BuildException extends Exception
	{
	}
