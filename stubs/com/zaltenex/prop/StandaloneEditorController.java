// Stand-in for the IDE's editor controller outside an editor.
package com.zaltenex.prop;

import com.zaltenex.project.ModuleModel;

import org.eclipse.swt.widgets.Shell;

public class StandaloneEditorController
	{
	public StandaloneEditorController(Shell shell, ModuleModel model)
		{ }
	}
