// Stand-in for the runtime library's verification entry on a property or a container.
package com.galvedor.prop;

public class PropVerificationError
	{
	public enum Severity { ERROR, WARNING }

	public final String id;
	public final Severity severity;
	public final GProp target;
	public final String message;

	public PropVerificationError(String id, Severity severity, String location, GProp prop, String message, String[] args)
		{
		this.id = id;
		this.severity = severity;
		this.target = prop;
		this.message = message;
		}

	public PropVerificationError(PropCnr container, String id, Severity severity, String location, String message, String[] args)
		{
		this(id, severity, location, container, message, args);
		}
	}
