// Stand-in for the runtime library's translatable string.
package com.galvedor.text;

public class KString
	{
	private final String text;

	private KString(String text)
		{
		this.text = text;
		}

	public static KString newPlainKString(String text)
		{
		return new KString(text);
		}

	@Override
	public String toString()
		{
		return text;
		}
	}
