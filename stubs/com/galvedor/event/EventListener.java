// Stand-in for the runtime library's event listener.
package com.galvedor.event;

public interface EventListener
	{
	void onEvent(GEvent event);
	}
