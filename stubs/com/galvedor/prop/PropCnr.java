// Stand-in for the runtime library's property container: child properties, typed values and change events.
package com.galvedor.prop;

import com.galvedor.event.EventListener;
import com.galvedor.event.GEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PropCnr extends GProp
	{
	private final List<GProp> props = new CopyOnWriteArrayList<>();
	private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

	public PropCnr(Atom name)
		{
		super(name, null);
		}

	public List<GProp> getProps()
		{
		return props;
		}

	public GProp getProp(String name)
		{
		for (GProp prop : props)
			if (prop.getName().equals(name))
				return prop;
		return null;
		}

	public void addProp(GProp prop)
		{
		GProp old = getProp(prop.getName());
		if (old != null)
			props.remove(old);
		prop.parent = this;
		props.add(prop);
		}

	public String getString(String name)
		{
		GProp prop = getProp(name);
		return prop == null || prop.value == null ? null : prop.value.toString();
		}

	public void setString(String name, String value)
		{
		setPropValue(name, value, GProp.class);
		}

	public int getInt(String name)
		{
		return Integer.parseInt(getString(name));
		}

	public void setInt(String name, int value)
		{
		setPropValue(name, value, GProp.class);
		}

	/**
	 * Sets the value, creating a property of the given type when there is none.
	 */
	public void setPropValue(String name, Object value, Class<? extends GProp> type)
		{
		GProp prop = getProp(name);
		if (prop != null)
			prop.value = value;
		else
			{
			try
				{ addProp(type.getConstructor(Atom.class, Object.class).newInstance(Atom.get(name), value)); }
			catch (ReflectiveOperationException e)
				{ throw new IllegalArgumentException(type.getName(), e); }
			}
		for (EventListener listener : listeners)
			listener.onEvent(new GEvent(this, name));
		}

	public void addPropListener(EventListener listener)
		{
		listeners.add(listener);
		}

	public void removePropListener(EventListener listener)
		{
		listeners.remove(listener);
		}

	public int getPropTreeErrorSeverity(boolean inherited)
		{
		int severity = getErrorSeverity();
		for (GProp prop : props)
			severity = Math.max(severity, prop instanceof PropCnr ? ((PropCnr)prop).getPropTreeErrorSeverity(inherited) : prop.getErrorSeverity());
		return severity;
		}
	}
