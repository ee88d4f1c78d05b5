// Stand-in for the IDE's plug-in activator: holds the registered runtime builder, makes statuses and serializes props.
package com.zaltenex;

import com.zaltenex.run.IRuntimeBuilder;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class Activator
	{
	private static IRuntimeBuilder runtimeCreation;

	public static void setRuntimeCreation(IRuntimeBuilder builder)
		{
		runtimeCreation = builder;
		}

	public static IRuntimeBuilder getRuntimeCreation()
		{
		return runtimeCreation;
		}

	public static IStatus createErrorStatus(String message)
		{
		return createErrorStatus(message, null);
		}

	public static IStatus createErrorStatus(String message, Throwable t)
		{
		return new Status(IStatus.ERROR, "com.zaltenex", message, t);
		}

	/**
	 * The container's properties with a value, as an XML properties file.
	 */
	public static InputStream createInputStream(PropCnr container) throws IOException
		{
		Properties properties = new Properties();
		for (GProp prop : container.getProps())
			if (prop.getValue() != null)
				properties.setProperty(prop.getName(), prop.getValue().toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.storeToXML(out, container.getName());
		return new ByteArrayInputStream(out.toByteArray());
		}
	}
