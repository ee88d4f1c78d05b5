// Stand-in for the runtime library's line printer.
package com.galvedor;

public interface IPrintAdapter
	{
	void println();

	void println(String line);
	}
