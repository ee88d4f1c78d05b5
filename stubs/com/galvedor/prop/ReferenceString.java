// Stand-in for the runtime library's reference to another resource, as "project:/path".
package com.galvedor.prop;

public class ReferenceString
	{
	private final String reference;

	public ReferenceString(String reference)
		{
		this.reference = reference;
		}

	@Override
	public String toString()
		{
		return reference;
		}
	}
