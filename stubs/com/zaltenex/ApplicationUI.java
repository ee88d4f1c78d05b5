// Stand-in for the IDE's UI resources: the IDE's art is not here, so there is no image.
package com.zaltenex;

import org.eclipse.swt.graphics.Image;

public class ApplicationUI
	{
	private static final ApplicationUI instance = new ApplicationUI();

	public static ApplicationUI getInstance()
		{
		return instance;
		}

	public Image getImage(String name)
		{
		return null;
		}
	}
