/*
 * Looks up messages in a MsgBundle under keys scoped by a class name and fills in any arguments
 * with MessageFormat. Each get overload packs its arguments into an array and delegates to
 * get(String, Object[]).
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import java.text.MessageFormat;

public class MsgClass
{
	private MsgBundle m_bundle;
	private String m_className;

	public MsgClass( Object obj, MsgBundle bundle )
	{
		this( obj.getClass(), bundle );
	}

	public MsgClass( Class cls, MsgBundle bundle )
	{
		// The trailing dot means key "x" for class a.b.C is looked up as "a.b.C.x".
		m_className = cls.getName() + ".";
		m_bundle = bundle;
	}

	public String get( String key, Object[] args )
	{
		String msg = m_bundle.getBundle().getString( m_className + key );

		// With null args the text is returned unformatted.
		if( args != null )
		{
			msg = MessageFormat.format( msg, args );
		}

		return msg;
	}

	public String get( String key, Object arg )
	{
		return get( key, new Object[] { arg } );
	}

	public String get( String key, Object arg1, Object arg2 )
	{
		return get( key, new Object[] { arg1, arg2 } );
	}

	public String get( String key, Object arg1, Object arg2, Object arg3 )
	{
		return get( key, new Object[] { arg1, arg2, arg3 } );
	}

	public String get( String key, Object arg1, Object arg2, Object arg3, Object arg4 )
	{
		return get( key, new Object[] { arg1, arg2, arg3, arg4 } );
	}

	public String get( String key )
	{
		return get( key, (Object[])null );
	}
}
