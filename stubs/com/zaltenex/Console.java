// Stand-in for the IDE's console view: prints to standard output.
package com.zaltenex;

import com.galvedor.IPrintAdapter;

public class Console
	{
	public static IPrintAdapter getPrintAdapter()
		{
		return new IPrintAdapter()
			{
			@Override
			public void println()
				{
				System.out.println();
				}

			@Override
			public void println(String line)
				{
				System.out.println(line);
				}
			};
		}
	}
