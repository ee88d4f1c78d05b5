// Stand-in for the runtime library's PropValidateException.
package com.galvedor.prop;

public class PropValidateException extends Exception
	{
	}
