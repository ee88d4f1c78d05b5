// Stand-in for the runtime library's app builder: writes the app project, the toolchains (Cordova, Android SDK, Xcode) are not run.
package com.galvedor.run.common;

import com.zaltenex.prop.PropProgressMonitorAdapter;
import com.galvedor.IPrintAdapter;
import com.galvedor.prop.GProp;
import com.galvedor.run.RuntimeBuilderSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class CommonBuilder
	{
	public final File _appDir;
	private final RuntimeBuilderSettings settings;
	private final ICommonJobCreator jobCreator;
	private final IPrintAdapter log;

	public CommonBuilder(RuntimeBuilderSettings settings, PropProgressMonitorAdapter monitor, ICommonJobCreator jobCreator, IPrintAdapter log, boolean newProject)
		{
		this.settings = settings;
		this.jobCreator = jobCreator;
		this.log = log;
		_appDir = settings.props.getOutputDirectory();
		}

	/**
	 * Writes config.xml and the template's www/js/msg.js into the output folder and adds the
	 * chosen plugins to the list.
	 */
	public BuildReply createApp(PropProgressMonitorAdapter monitor, int offset, CodeModifier modifier, List<String> plugins, boolean newProject) throws IOException
		{
		CommonJobs jobs = jobCreator.create(monitor, log, newProject);
		if (!_appDir.isDirectory())
			return new BuildReply("output folder " + _appDir + " not found: initialize the project first");
		jobs.step("Creating app project in " + _appDir, offset);

		StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget id=\"")
				.append(settings.props.getString("app_id")).append("\" version=\"")
				.append(settings.props.getString("build_version")).append("\">\n\t<name>")
				.append(settings.props.getString("app_name")).append("</name>\n");
		for (GProp prop : settings.props.getProps())
			if (prop.getName().startsWith("plugin_") && "true".equals(String.valueOf(prop.getValue())))
				{
				plugins.add(prop.getName());
				config.append("\t<plugin name=\"").append(prop.getName().substring(7)).append("\"/>\n");
				}
		jobs.write(new File(_appDir, "config.xml"), config.append("</widget>\n").toString().getBytes(StandardCharsets.UTF_8));

		try (InputStream template = modifier.find("www/js/msg.js").openStream())
			{
			jobs.write(new File(_appDir, "www/js/msg.js"), template.readAllBytes());
			}
		jobs.step("App project written with " + plugins.size() + " plugins", offset + 100);
		return new BuildReply(null);
		}

	public void openTerminalWindow(File dir)
		{
		log.println("Would open a terminal window in " + dir);
		}
	}
