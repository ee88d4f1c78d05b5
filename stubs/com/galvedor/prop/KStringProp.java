// Stand-in for the runtime library's text entry property.
package com.galvedor.prop;

public class KStringProp extends GProp
	{
	public KStringProp(Atom name, String value)
		{
		super(name, value);
		}
	}
