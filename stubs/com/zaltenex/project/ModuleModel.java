// Stand-in for the IDE's module: the property tree root of a project directory, with its text and assets folders.
package com.zaltenex.project;

import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

import workspace.LocalResources;

public class ModuleModel extends PropCnr
	{
	private static final String ASSETS = "assets";

	private final IProject project;

	public ModuleModel(File projectDir)
		{
		super(Atom.get(projectDir.getName()));
		new File(projectDir, Folder.TEXT.folderName).mkdirs();
		new File(projectDir, ASSETS).mkdirs();
		project = LocalResources.project(projectDir);
		}

	public IProject getProject()
		{
		return project;
		}

	public ModuleFolder getTextTableModuleFolder()
		{
		return new ModuleFolder(project.getFolder(Folder.TEXT.folderName));
		}

	public ModuleFolder getAssetsModuleFolder()
		{
		return new ModuleFolder(project.getFolder(ASSETS));
		}

	public static class ModuleFolder
		{
		private final IFolder directory;

		ModuleFolder(IFolder directory)
			{
			this.directory = directory;
			}

		public IFolder getDirectory()
			{
			return directory;
			}
		}
	}
