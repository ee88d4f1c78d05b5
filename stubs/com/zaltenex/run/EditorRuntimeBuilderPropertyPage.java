// Stand-in for the IDE's property page of a runtime builder configuration file.
package com.zaltenex.run;

import com.zaltenex.Activator;
import com.galvedor.prop.PropCnr;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;

public class EditorRuntimeBuilderPropertyPage
	{
	private final Composite composite;
	private final IFile configIFile;
	private final PropCnr props;

	public EditorRuntimeBuilderPropertyPage(Composite composite, IFile configIFile, PropCnr props)
		{
		this.composite = composite;
		this.configIFile = configIFile;
		this.props = props;
		}

	public void layoutScrollbars()
		{
		composite.layout(true, true);
		}

	/**
	 * Writes the props to the configuration file.
	 */
	public void saveSettings()
		{
		try
			{
			InputStream stream = Activator.createInputStream(props);
			if (configIFile.exists())
				configIFile.setContents(stream, true, true, null);
			else
				configIFile.create(stream, true, null);
			}
		catch (IOException | CoreException e)
			{
			throw new IllegalStateException("Cannot save " + configIFile.getName(), e);
			}
		}
	}
