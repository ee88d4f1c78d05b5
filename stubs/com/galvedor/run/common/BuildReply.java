// Stand-in for the runtime library's build result: OK, or why it failed.
package com.galvedor.run.common;

public class BuildReply
	{
	private final String failure;

	public BuildReply(String failure)
		{
		this.failure = failure;
		}

	public boolean isOK()
		{
		return failure == null;
		}

	@Override
	public String toString()
		{
		return failure == null ? "OK" : failure;
		}
	}
