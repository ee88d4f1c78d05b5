package com.zaltenex.run.impl;

import org.eclipse.ui.IStartup;

/**
 * Class to tell Runtime plug-in to start.
 */
public class Startup implements IStartup
	{
	/**
	 * constructor for the runtime plugin
	 */
	public Startup()
		{ }

	/**
	 * Loading this class at workbench startup activates the plug-in, which runs start and
	 * registers the builder.
	 */
	@Override
	public void earlyStartup()
		{ }

	}
