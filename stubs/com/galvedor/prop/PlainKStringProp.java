// Stand-in for the runtime library's PlainKStringProp property type.
package com.galvedor.prop;

public class PlainKStringProp extends GProp
	{
	public PlainKStringProp(Atom name, Object value)
		{
		super(name, value);
		}
	}
