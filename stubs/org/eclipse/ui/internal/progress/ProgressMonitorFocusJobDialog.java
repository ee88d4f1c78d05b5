// Stand-in for the workbench's job progress dialog, which needs a running workbench: a JFace progress dialog that closes when the job is done.
package org.eclipse.ui.internal.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

public class ProgressMonitorFocusJobDialog extends ProgressMonitorDialog
	{
	public ProgressMonitorFocusJobDialog(Shell parent)
		{
		super(parent);
		}

	public void show(Job job, Shell originatingShell)
		{
		job.addJobChangeListener(new JobChangeAdapter()
			{
			@Override
			public void done(IJobChangeEvent event)
				{
				originatingShell.getDisplay().asyncExec(ProgressMonitorFocusJobDialog.this::close);
				}
			});
		open();
		// Shows no job progress, unlike the workbench dialog.
		getProgressMonitor().beginTask(job.getName(), IProgressMonitor.UNKNOWN);
		}
	}
