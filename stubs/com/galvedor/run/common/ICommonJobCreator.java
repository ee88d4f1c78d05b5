// Stand-in for the runtime library's factory of the build steps.
package com.galvedor.run.common;

import com.zaltenex.prop.PropProgressMonitorAdapter;
import com.galvedor.IPrintAdapter;

public interface ICommonJobCreator
	{
	CommonJobs create(PropProgressMonitorAdapter monitor, IPrintAdapter log, boolean verbose);
	}
