// Stand-in for the runtime library's event sent from a remote app.
package com.galvedor.event;

import com.galvedor.prop.PropCnr;

public class RemoteEvent
	{
	private final int eventID;
	private final PropCnr parameters;

	public RemoteEvent(int eventID, PropCnr parameters)
		{
		this.eventID = eventID;
		this.parameters = parameters;
		}

	public int getEventID()
		{
		return eventID;
		}

	public PropCnr getParameters()
		{
		return parameters;
		}
	}
