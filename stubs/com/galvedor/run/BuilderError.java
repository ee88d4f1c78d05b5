// Stand-in for the runtime library's settings error: the property name, its severity, where and what.
package com.galvedor.run;

import java.util.Objects;

public class BuilderError
	{
	public final String name;
	public final boolean isError;
	public final String location;
	public final String error;

	public BuilderError(String name, boolean isError, String location, String error)
		{
		this.name = name;
		this.isError = isError;
		this.location = location;
		this.error = error;
		}

	@Override
	public boolean equals(Object other)
		{
		return other instanceof BuilderError && name.equals(((BuilderError)other).name) && isError == ((BuilderError)other).isError
				&& Objects.equals(location, ((BuilderError)other).location) && Objects.equals(error, ((BuilderError)other).error);
		}

	@Override
	public int hashCode()
		{
		return Objects.hash(name, isError, location, error);
		}
	}
