// Stand-in for the IDE's property editor setup: the labels' bundle and the editable properties of a container.
package com.zaltenex.prop;

import com.galvedor.prop.PropCnr;

import java.util.ResourceBundle;

public class PropertyEditorSetup
	{
	final ResourceBundle bundle;

	public PropertyEditorSetup(ResourceBundle bundle, ClassLoader classLoader)
		{
		this.bundle = bundle;
		}

	public PropCnrEditorProperties getEditProperties(PropCnr container, boolean searchInheritance)
		{
		return null;
		}
	}
