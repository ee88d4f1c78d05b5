// Stand-in for the runtime library's property name.
package com.galvedor.prop;

public final class Atom
	{
	public static final Atom SYSTEM = get("system");

	private final String name;

	private Atom(String name)
		{
		this.name = name;
		}

	public static Atom get(String name)
		{
		return new Atom(name);
		}

	@Override
	public String toString()
		{
		return name;
		}
	}
