// Stand-in for the runtime library's CancelException.
package com.galvedor.app;

public class CancelException extends Exception
	{
	}
