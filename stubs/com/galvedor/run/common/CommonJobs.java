// Stand-in for the runtime library's build steps: progress, lines and the files of the app project.
package com.galvedor.run.common;

import com.zaltenex.prop.PropProgressMonitorAdapter;
import com.galvedor.IPrintAdapter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CommonJobs
	{
	private final PropProgressMonitorAdapter monitor;
	private final IPrintAdapter log;
	private final boolean verbose;

	public CommonJobs(PropProgressMonitorAdapter monitor, IPrintAdapter log, boolean verbose)
		{
		this.monitor = monitor;
		this.log = log;
		this.verbose = verbose;
		}

	void step(String task, int worked)
		{
		monitor.setTaskName(task);
		monitor.setWorked(worked);
		log.println(task);
		}

	void write(File file, byte[] content) throws IOException
		{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		if (verbose)
			log.println("  wrote " + file);
		}
	}
