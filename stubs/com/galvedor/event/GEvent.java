// Stand-in for the runtime library's event: the change of one property of a container.
package com.galvedor.event;

import com.galvedor.prop.PropCnr;

public class GEvent
	{
	private final PropCnr source;
	private final String name;

	public GEvent(PropCnr source, String name)
		{
		this.source = source;
		this.name = name;
		}

	public boolean isPropertyChange(PropCnr container, String propName)
		{
		return source == container && name.equals(propName);
		}
	}
