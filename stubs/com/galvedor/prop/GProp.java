// Stand-in for the runtime library's property: a name, a value and the verification error on it.
package com.galvedor.prop;

public class GProp
	{
	private final Atom name;
	Object value;
	PropCnr parent;
	private PropVerificationError error;

	public GProp(Atom name, Object value)
		{
		this.name = name;
		this.value = value;
		}

	public String getName()
		{
		return name.toString();
		}

	public Object getValue()
		{
		return value;
		}

	public PropCnr getParent()
		{
		return parent;
		}

	public void setPropError(PropVerificationError error)
		{
		this.error = error;
		}

	int getErrorSeverity()
		{
		return error == null ? 0 : error.severity == PropVerificationError.Severity.ERROR ? 2 : 1;
		}
	}
