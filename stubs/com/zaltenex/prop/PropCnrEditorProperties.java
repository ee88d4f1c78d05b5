// Stand-in for the IDE's list of a container's editable property keys.
package com.zaltenex.prop;

public class PropCnrEditorProperties
	{
	final Object[] keys;

	public PropCnrEditorProperties(PropertyEditorSetup setup, Object[] keys)
		{
		this.keys = keys;
		}
	}
