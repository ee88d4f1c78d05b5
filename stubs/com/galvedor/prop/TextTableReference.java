// Stand-in for the runtime library's TextTableReference property type.
package com.galvedor.prop;

public class TextTableReference extends GProp
	{
	public TextTableReference(Atom name, Object value)
		{
		super(name, value);
		}
	}
