// Stand-in for the runtime library's runtime builder settings container.
package com.galvedor.prop;

import java.io.File;

public class RuntimeBuilderProps extends PropCnr
	{
	public RuntimeBuilderProps(Atom name)
		{
		super(name);
		}

	/**
	 * The folder named by output_path; the IDE resolves it in the project.
	 */
	public File getOutputDirectory()
		{
		return new File(getString("output_path"));
		}
	}
