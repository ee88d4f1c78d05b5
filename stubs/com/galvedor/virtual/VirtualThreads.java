// Stand-in for the runtime library's thread pool: each task gets a daemon thread.
package com.galvedor.virtual;

public class VirtualThreads
	{
	private static final VirtualThreads instance = new VirtualThreads();

	public static VirtualThreads getVirtualThreads()
		{
		return instance;
		}

	public Thread startThread(Runnable task, String name, int priority)
		{
		Thread thread = new Thread(task, name);
		thread.setDaemon(true);
		thread.setPriority(priority);
		thread.start();
		return thread;
		}
	}
