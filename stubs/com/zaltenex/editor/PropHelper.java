// Stand-in for the IDE's property helper: verifies the runtime builder props of a container at once.
package com.zaltenex.editor;

import com.zaltenex.Activator;
import com.zaltenex.run.IRuntimeBuilder;
import com.zaltenex.run.prop.EditorRuntimeBuilderProps;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;

public class PropHelper
	{
	public static void queueVerify(PropCnr container)
		{
		IRuntimeBuilder builder = Activator.getRuntimeCreation();
		for (GProp prop : container.getProps())
			if (builder != null && prop instanceof EditorRuntimeBuilderProps)
				{
				EditorRuntimeBuilderProps props = (EditorRuntimeBuilderProps)prop;
				builder.verify(props, props.getModuleModel().getProject().getLocation().toFile(), null);
				}
		}
	}
