package com.zaltenex.run.impl;

import com.zaltenex.project.ModuleModel;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.run.RuntimeBuilderInitialSetup;

import java.io.File;
import java.nio.file.Path;

/**
 * A project in a folder with new runtime builder props under its module, as the IDE makes them.
 */
class TestProjects
	{
	/**
	 * The tests' expected paths rely on the text table AppTexts and the asset folder app.
	 */
	static RuntimeBuilderInitialSetup setup(File iconFile)
		{
		RuntimeBuilderInitialSetup setup = new RuntimeBuilderInitialSetup();
		setup.textTableName = "AppTexts";
		setup.assetFolder = "app";
		setup.transparentIconFile = iconFile;
		return setup;
		}

	/**
	 * The props are created and then added to the module model, as the IDE does. setup(null)
	 * chooses no icon.
	 */
	static EditorRuntimeBuilderProps newProps(EclipseRuntimeBuilder builder, Path projectDir)
		{
		ModuleModel model = new ModuleModel(projectDir.toFile());
		EditorRuntimeBuilderProps props = builder.createNew(model, setup(null));
		model.addProp(props);
		return props;
		}
	}
