package com.zaltenex.run.impl;

import com.zaltenex.Activator;
import com.zaltenex.prop.PropProgressMonitorAdapter;
import com.galvedor.ILog;
import com.galvedor.IPrintAdapter;
import com.galvedor.event.EventListener;
import com.galvedor.event.GEvent;
import com.galvedor.prop.RuntimeBuilderProps;
import com.galvedor.run.RuntimeBuilderSettings;
import com.galvedor.run.common.BuildEnvironment;
import com.galvedor.run.common.BuildReply;
import com.galvedor.run.common.CommonBuilder;
import com.galvedor.run.common.CommonJobs;
import com.galvedor.run.common.ICommonJobCreator;
import com.galvedor.virtual.VirtualThreads;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

class CustomAppBuilder  {
	private final RuntimeBuilderSettings settings;
	private final IProgressMonitor   monitor;
	private final IPrintAdapter printAdapter;
	
	// remote build
	private volatile PropProgressMonitorAdapter progressAdapter;
	private       int     state =           0;
	private       Object         lock;
	private final static int OK   = 1;
	private final static int NO_LA= 2;
	private final static int ERROR= 3;
	private final static int CANCEL= 4;
	private       String errorMessage;
	private RuntimeBuilderProps props;
	private final EventListener propListener=new EventListener() {@Override public void onEvent(GEvent event){
		if      (event.isPropertyChange(props,"progressTask")) {
			PropProgressMonitorAdapter adapter=progressAdapter;
			if (adapter != null) {
				adapter.setTaskName(props.getString("progressTask"));
			}
		}
		else if (event.isPropertyChange(props,"progress")) {
			PropProgressMonitorAdapter adapter=progressAdapter;
			if (adapter != null) {
				adapter.setWorked(props.getInt("progress"));
			}
		}
	}};
	
	CustomAppBuilder(final IProgressMonitor monitor, final RuntimeBuilderSettings settings, final IPrintAdapter adapter) {
		this.monitor=monitor;
		this.settings=settings;
		this.printAdapter=adapter;
	}

	// RET: OK_STATUS   --> ok
	//      CANCEL_STATUS --> user canceled
	//      error status --> a build failed
	IStatus build(final boolean new_project) {
		PropProgressMonitorAdapter pa=new PropProgressMonitorAdapter(monitor,"Building customized iiziRun",1000);
		try {
			IStatus status=null, status_l=null;
			// compute which jobs to do
			int num_local=0, num_remote=0;
			// iOS is local only on a Mac, and building everything remotely skips the per-platform
			// checks.
			if      (settings.build_remote_all) {
				++num_remote;
			}
			else {
				if      (BuildEnvironment.isWindows) {
					if (settings.build_ios) {
						++num_remote;
					}
				}
				else if (BuildEnvironment.isLinux || BuildEnvironment.isMac) {
					if      (settings.build_ios) {
						if      (BuildEnvironment.isMac) {
							++num_local;
						}
						else if (BuildEnvironment.isLinux) {
							++num_remote;
						}
					}
				}
				if (settings.build_android) {
					++num_local;
				}
			}
			int tot=num_remote+num_local;
			// The 1000 units are split by job count: local work gets num_local/tot of them, e.g. one
			// local and one remote job gives 500 each; Math.max keeps the division defined when no
			// job is selected.
			int worked_local=(num_local*1000)/Math.max(1,tot);
			int worked_remote=0;
			if (num_remote > 0) {
				// Remote work takes the remainder rather than its own quotient, so integer
				// rounding never leaves units unassigned; with no remote job it stays 0.
				worked_remote=1000-worked_local;
			}
			if (pa.isCanceled()) {
				return Status.CANCEL_STATUS;
			}

			// remote build
			if (num_remote > 0) {
				// The sub-monitor is stored in progressAdapter before startRemoteBuild runs,
				// because the property listener and the cancel-watching thread read that field.
				status=startRemoteBuild(this.progressAdapter=pa.newSubMonitor(worked_remote));
			}

			// check if canceled after launching the remote built
			if (pa.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// local build
			if (num_local > 0) {
				status_l=buildLocal(pa.newSubMonitor(worked_local),num_local,new_project);
			}
			// now wait for the remote build to finish
			if (status != null) {
				if (status.isOK()) {
					// wait for the remote process to finish
					status=awaitRemoteStatus(monitor);
				}
				// make sure the user hasn't canceled this job.
				if (pa.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				if (!status.isOK()) {
					int severity=status.getSeverity();
					if      (severity == IStatus.WARNING) {
						ILog.WARNING(getClass(),"Remote building failed: "+status.getMessage());
					}
					else {
						ILog.SEVERE(getClass(),"Remote building failed: "+status.getMessage());
					}
				}
			}

			// before even looking at the 'status_l' we need to know,
			// if 'startRemoteBuild' (if called at all) was a success.
			// We don't care what status 'buildLocal' has if it was canceled by the user.
			if (pa.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// ok, lets look at the 'status_l'
			this.progressAdapter=null;
			// When both builds report, an OK one yields to the other's status; when both fail, a
			// MultiStatus keeps both results.
			if      (status_l != null) {
				if      (status != null) {
					// we have BOTH feedback from the remote builder AND buildLocal, we aggregate.
					if      (status_l.isOK() || status.isOK()) {
						// one of them is OK, use the other non-OK
						if      (!status_l.isOK()) {
							// we have an error status from the local build
							status=status_l;
						}
					}
					else {
						// both are NOT OK --> create a multistatus message for both these
						final MultiStatus mstatus=new MultiStatus(
							"com.zaltenex", 1, "Failed customized iiziRun build", null);
						mstatus.add(status_l);
						mstatus.add(status);
						status=mstatus;
					}
				}
				else {
					// we only have a result from buildLocal
					status=status_l;
				}
			}
			else if (status == null) {
				// neither of them is assigned
				return Status.OK_STATUS;
			}
			return status;
		}
		catch (Throwable t) {
			ILog.SEVERE(getClass(),"Failed customized iiziRun build",t);
			return Activator.createErrorStatus("Failed customized iiziRun build",t);
		}
		finally {
			// Clearing the field here too ends the cancel-watching loop on every exit path,
			// including early returns and exceptions.
			this.progressAdapter=null;
			if (props != null) {
				props.removePropListener(propListener);
			}
			pa.done();
		}
	}

	private IStatus startRemoteBuild(final PropProgressMonitorAdapter pa) throws Exception {
		this.lock=new Object();
		this.progressAdapter=pa;
		this.props=settings.props;
		props.setInt   ("progress",    0);
		props.setString("progressTask","");
		props.addPropListener(propListener);

		// watches the progress adapter and signals a cancel when the user cancels
		VirtualThreads.getVirtualThreads().startThread(() -> {
			// The loop ends when the adapter is canceled or when progressAdapter is set to null,
			// which build does after the remote wait and in its finally block.
			PropProgressMonitorAdapter padapter=this.progressAdapter;
			while (padapter != null) {
				if (padapter.isCanceled()) {
					signalCancel();
					break;
				}
				padapter=this.progressAdapter;
			}
		}, "RemoteBuilderCancelListener", 1);
		// Execution never passes this point, so the caller's catch block turns every remote build
		// into an error status.
		throw new Exception("Not implemented yet");
	}

	private void signalCancel() {
		this.progressAdapter=null;
		// State changes happen under the lock and notifyAll wakes awaitRemoteStatus, so it does
		// not wait out its full 500 ms poll.
		synchronized(lock) {
			this.state=CANCEL;
			this.lock.notifyAll();
		}
	}

	// RET: ok==status.isOK() --> ok (also when the license agreement was not accepted, a warning is logged)
	//      canceled = status.isCanceled() --> user canceled
	//      error status --> the remote build failed
	//
	private IStatus awaitRemoteStatus(final IProgressMonitor monitor) {
		while (true) {
			// have we been canceled by the user?
			if (monitor.isCanceled()) {
				// yes
				signalCancel();
				return Status.CANCEL_STATUS;
			}
			else {
				// no, wait for a state change
				synchronized(lock) {
					try {
						// The 500 ms timeout lets the loop check monitor cancellation regularly
						// even when nothing notifies the lock.
						lock.wait(500);
					}
					catch (final InterruptedException ex) {
					}
					// State 0 matches no case, so the loop keeps polling until one of OK, NO_LA,
					// ERROR or CANCEL is set.
					switch (state) {
						case OK:
							return Status.OK_STATUS;
						case NO_LA:
							ILog.WARNING(getClass(),"License agreement must be accepted:\n"+errorMessage);
							// A refused license agreement is only logged as a warning; the build
							// is still reported as OK.
							return Status.OK_STATUS;
						case ERROR:
							return Activator.createErrorStatus("Failed remote build: "+errorMessage);
						case CANCEL:{
							return Status.CANCEL_STATUS;
						}
					}
				}
			}
		}
	}

	////////////////////////////////////////////////////////////
	// buildLocal section
	private IStatus buildLocal(final PropProgressMonitorAdapter pa, final int tot_jobs, final boolean new_project) throws Exception {
		final ICommonJobCreator jobCreator=(progressMonitor,log,verbose)->new CommonJobs(progressMonitor,log,verbose);
		final CommonBuilder builder=new CommonBuilder(settings,pa,jobCreator,printAdapter,new_project);
		int createAppOffset=100;
		int create_app_jobs=200;
		try {
			EclipseCodeModifier codeModifier=new EclipseCodeModifier();
			final List<String> plugins = new ArrayList<String>();
			// The createApp sub-monitor receives 200 units of this sub-monitor's work, and its
			// progress starts at offset 100.
			BuildReply report = builder.createApp(pa.newSubMonitor(create_app_jobs),createAppOffset,codeModifier,plugins,new_project);
			if (!report.isOK()) {
				// A terminal is opened on the app directory only when the local build fails.
				builder.openTerminalWindow(builder._appDir);
				return Activator.createErrorStatus("Failed local build of app: "+report);
			}
			return Status.OK_STATUS;
		}
		finally {
			// done() runs even when createApp throws, so the sub-monitor's remaining work is
			// always marked complete.
			pa.done();
		}
	}
}
