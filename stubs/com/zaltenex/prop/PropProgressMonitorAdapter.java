// Stand-in for the IDE's progress adapter: absolute progress over an Eclipse progress monitor.
package com.zaltenex.prop;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class PropProgressMonitorAdapter
	{
	private final SubMonitor monitor;
	private int worked;

	public PropProgressMonitorAdapter(IProgressMonitor monitor, String task, int total)
		{
		this.monitor = SubMonitor.convert(monitor, task, total);
		}

	public void setTaskName(String name)
		{
		monitor.setTaskName(name);
		}

	/**
	 * Sets the work done so far, out of the total.
	 */
	public void setWorked(int worked)
		{
		if (worked > this.worked)
			{
			monitor.worked(worked - this.worked);
			this.worked = worked;
			}
		}

	public boolean isCanceled()
		{
		return monitor.isCanceled();
		}

	public PropProgressMonitorAdapter newSubMonitor(int work)
		{
		return new PropProgressMonitorAdapter(monitor.newChild(work), "", work);
		}

	public void done()
		{
		monitor.done();
		}
	}
