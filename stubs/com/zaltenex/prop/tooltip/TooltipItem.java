// Stand-in for the IDE's tooltip entry.
package com.zaltenex.prop.tooltip;

public class TooltipItem
	{
	}
