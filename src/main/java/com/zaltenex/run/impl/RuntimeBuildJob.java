/*
 * Runs a customized build split into local and remote targets under one Eclipse progress monitor,
 * dividing 1000 work units between them. build counts targets from the settings and the platform
 * flags, starts the remote part, runs the local CommonBuilder app creation, then awaits the remote
 * outcome and merges both statuses. Remote progress arrives as property changes on settings.props,
 * which propListener forwards to the volatile progressAdapter; clearing that field also ends the
 * cancel watcher thread. state and errorMessage, guarded by lock, carry the remote outcome to
 * awaitRemoteBuild.
 */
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

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

class RuntimeBuildJob {
	private final RuntimeBuilderSettings settings;
	private final IProgressMonitor monitor;
	private final IPrintAdapter printAdapter;
	private volatile PropProgressMonitorAdapter progressAdapter;
	/**
	 * Codes read by awaitRemoteBuild: 0 still running, 1 done, 2 license must be accepted, 3
	 * failed, 4 canceled.
	 */
	private int state = 0;
	/**
	 * Created by startRemoteBuild, so cancelRemoteBuild and awaitRemoteBuild may only run after
	 * it.
	 */
	private Object lock;
	private String errorMessage;
	private RuntimeBuilderProps props;
	private final EventListener propListener = new EventListener() {

		@Override
		public void onEvent(GEvent event) {
			if (event.isPropertyChange(props, "progressTask")) {
				// Reads the volatile field once into a local so a concurrent clear to null between
				// the check and the call cannot throw.
				PropProgressMonitorAdapter adapter = progressAdapter;
				if (adapter != null) {
					adapter.setTaskName(props.getString("progressTask"));
				}
			} else if (event.isPropertyChange(props, "progress")) {
				PropProgressMonitorAdapter adapter = progressAdapter;
				if (adapter != null) {
					adapter.setWorked(props.getInt("progress"));
				}
			}
		}

	};

	RuntimeBuildJob(IProgressMonitor monitor, RuntimeBuilderSettings settings,
			IPrintAdapter printAdapter) {
		this.monitor = monitor;
		this.settings = settings;
		this.printAdapter = printAdapter;
	}

	/**
	 * Any cancel checkpoint returns CANCEL_STATUS, and a thrown exception becomes an error status;
	 * the finally block always detaches the listener and finishes the adapter.
	 */
	IStatus build(boolean cleanBuild) {
		PropProgressMonitorAdapter adapter = new PropProgressMonitorAdapter(
				monitor, "Building customized iiziRun", 1000);
		try {
			int numLocal = 0;
			int numRemote = 0;
			// Example: on Linux with build_ios and build_android, numLocal=1 and numRemote=1, so
			// localWorked=500 and remoteWorked=500; on a Mac with both, numLocal=2,
			// localWorked=1000 and remoteWorked=0.
			if (settings.build_remote_all) {
				numRemote = 1;
			} else {
				if (BuildEnvironment.isWindows) {
					if (settings.build_ios) {
						numRemote = 1;
					}
				} else if (BuildEnvironment.isLinux || BuildEnvironment.isMac) {
					if (settings.build_ios) {
						// iOS builds locally on a Mac, remotely on Linux
						if (BuildEnvironment.isMac) {
							numLocal++;
						} else if (BuildEnvironment.isLinux) {
							numRemote++;
						}
					}
				}
				if (settings.build_android) {
					numLocal++;
				}
			}
			int numTotal = numLocal + numRemote;
			int localWorked = numLocal * 1000
					/ Math.max(1, numTotal);
			// The remote part takes the remainder, so the two shares always add up to 1000 when it
			// runs.
			int remoteWorked = numRemote == 0 ? 0 : 1000
					- localWorked;
			if (adapter.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			IStatus remoteStatus = null;
			if (numRemote > 0) {
				// Assigned before the start so the listener and the watcher thread see the
				// adapter.
				progressAdapter=adapter.newSubMonitor(remoteWorked);
				remoteStatus = startRemoteBuild(progressAdapter);
			}
			if (adapter.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			IStatus localStatus = null;
			if (numLocal > 0) {
				localStatus = buildLocalApp(adapter.newSubMonitor(localWorked),
						numLocal, cleanBuild);
			}

			// The remote result is awaited only after the local build returns; if starting it
			// already failed, that status is kept and no wait happens.
			if (remoteStatus != null) {
				if (remoteStatus.isOK()) {
					// Uses the outer monitor, so cancelling the whole job also cancels the remote
					// wait.
					remoteStatus = awaitRemoteBuild(monitor);
				}
				if (adapter.isCanceled()) {
					return Status.CANCEL_STATUS;
				}
				if(!remoteStatus.isOK()) {
					// Only logged here; the failed status is still merged and returned below.
					if(remoteStatus.getSeverity() == IStatus.WARNING) {
						ILog.WARNING(getClass(), "Remote building failed: "+ remoteStatus.getMessage());
					} else {
						ILog.SEVERE(getClass(), "Remote building failed: "+ remoteStatus.getMessage());
					}
				}
			}
			if (adapter.isCanceled()) {
				return Status.CANCEL_STATUS;
			}
			// Clearing the field stops the watcher loop and makes the listener ignore later
			// progress events.
			progressAdapter = null;
			if (localStatus != null && remoteStatus != null) {
				if (localStatus.isOK() || remoteStatus.isOK()) {
					// With one success, the other status is returned, so a single failure still
					// surfaces.
					return localStatus.isOK() ? remoteStatus : localStatus;
				} else {
					MultiStatus multiStatus = new MultiStatus(
							"com.zaltenex", 1,
							"Failed customized iiziRun build", null);
					multiStatus.add(localStatus);
					multiStatus.add(remoteStatus);
					return multiStatus;
				}
			} else if(localStatus != null) {
				return localStatus;
			}else {
				return remoteStatus;
			}
		} catch (Throwable e) {
			ILog.SEVERE(getClass(), "Failed customized iiziRun build", e);
			return Activator.createErrorStatus("Failed customized iiziRun build", e);
		} finally {
			progressAdapter = null;
			if (props != null) {
				props.removePropListener(propListener);
			}
			adapter.done();
		}
	}

	private IStatus startRemoteBuild(PropProgressMonitorAdapter remoteAdapter)
			throws Exception {
		lock = new Object();
		progressAdapter = remoteAdapter;
		props = settings.props;
		props.setInt("progress", 0);
		props.setString("progressTask", "");
		props.addPropListener(propListener);
		// Polls the progress adapter until it is cleared or canceled
		VirtualThreads.getVirtualThreads().startThread(
				() -> {
					for (;;) {
						PropProgressMonitorAdapter adapter = progressAdapter;
						if (adapter == null) {
							return;
						}
						if (adapter.isCanceled()) {
							break;
						}
					}
					cancelRemoteBuild();
				}, "RemoteBuilderCancelListener", 1);
		throw new Exception("Not implemented yet");
	}
	
	private void cancelRemoteBuild() {
		// Cleared first so the watcher thread and listener stop before the waiter is woken.
		progressAdapter=null;
		synchronized(lock) {
			state = 4;
			lock.notifyAll();
		}
	}
	
	private IStatus awaitRemoteBuild(IProgressMonitor monitor) {
		for (;;) {
			if (monitor.isCanceled()) {
				cancelRemoteBuild();
				return Status.CANCEL_STATUS;
			}
			synchronized (lock) {
				try {
					// The 500 ms timeout re-checks monitor cancellation about twice a second even
					// without a notify; an interrupt just continues the loop.
					lock.wait(500);
				} catch (InterruptedException e) {

				}
				switch (state) {
				case 1:
					return Status.OK_STATUS;					
				case 2:
					ILog.WARNING(getClass(), "License agreement must be accepted:\n" + errorMessage);
					// A pending license agreement is logged but counts as success.
					return Status.OK_STATUS;
				case 3:
					return Activator.createErrorStatus("Failed remote build: "
							+ errorMessage);
				case 4:
					return Status.CANCEL_STATUS;
				default:
					break;
				}
			}
		}
	}

	private IStatus buildLocalApp(PropProgressMonitorAdapter adapter,
			int numTargets, boolean cleanBuild) throws Exception {
		ICommonJobCreator jobCreator = (progressMonitor, log, verbose) -> {
			return new CommonJobs(progressMonitor, log, verbose);
		};
		CommonBuilder builder = new CommonBuilder(settings,
				adapter, jobCreator, printAdapter, cleanBuild);
		try {
			// createApp gets a sub-monitor of 200 units plus an offset of 100.
			int createAppOffset = 100;
			int subWork = 200;
			EclipseCodeModifier codeModifier = new EclipseCodeModifier();
			ArrayList<String> plugins = new ArrayList<>();
			BuildReply reply = builder.createApp(adapter.newSubMonitor(subWork),
					createAppOffset, codeModifier, plugins, cleanBuild);
			if (!reply.isOK()) {
				return Activator.createErrorStatus("Failed local build of app: "
						+ reply);
			} else {
				return Status.OK_STATUS;
			}
		} finally {
			// Finishes the sub-monitor even when createApp throws.
			adapter.done();
		}
	}
}
