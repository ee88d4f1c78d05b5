// Stand-in for the runtime library's PropException.
package com.galvedor.prop;

public class PropException extends Exception
	{
	}
