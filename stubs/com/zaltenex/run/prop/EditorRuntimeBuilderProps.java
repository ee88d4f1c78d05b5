// Stand-in for the IDE's runtime builder props, placed in a module.
package com.zaltenex.run.prop;

import com.zaltenex.project.ModuleModel;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.RuntimeBuilderProps;

import java.io.File;

import org.eclipse.core.resources.IFolder;

public class EditorRuntimeBuilderProps extends RuntimeBuilderProps
	{
	public EditorRuntimeBuilderProps(Atom name)
		{
		super(name);
		}

	public ModuleModel getModuleModel()
		{
		PropCnr parent = getParent();
		while (parent != null && !(parent instanceof ModuleModel))
			parent = parent.getParent();
		return (ModuleModel)parent;
		}

	public IFolder getOutputIFolder()
		{
		return getModuleModel().getProject().getFolder(getString("output_path"));
		}

	@Override
	public File getOutputDirectory()
		{
		return getOutputIFolder().getLocation().toFile();
		}
	}
