// Stand-in for the runtime library's choices made when a project gets a runtime builder.
package com.galvedor.run;

import java.io.File;

public class RuntimeBuilderInitialSetup
	{
	public File transparentIconFile;
	public File opaqueIconFile;
	public String textTableName;
	public String assetFolder;
	}
