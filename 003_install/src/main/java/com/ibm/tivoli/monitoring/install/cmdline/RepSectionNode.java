/*
 * Holds the clones of one repeatable section schema, keyed by id, each a SectionNode for the same
 * instance and schema. prepareForWrite passes on to every clone, and the driver receives the whole
 * node through onRepSection.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Wrapper around repeatable section schema.
 */
public class RepSectionNode extends AbsSectionNode
{
	private HashMap m_clones = new HashMap();

	public RepSectionNode( InstanceNode inst, Section schema )
	{
		super(inst, schema);
	}

	HashMap getClones()
	{
		return m_clones;
	}

	SectionNode addClone( String id )
	{
		SectionNode sectCln = (SectionNode)m_clones.get( id );

		// A repeated id returns the existing clone rather than making a second one.
		if( sectCln == null )
		{
			sectCln = new SectionNode( getInst(), getSchema() );
			sectCln.setId( id );
			m_clones.put( id, sectCln );
		}

		return sectCln;
	}

	void prepareForWrite()
	{
		Collection clones = m_clones.values();

		for (Iterator i = clones.iterator(); i.hasNext();)
    {
	    SectionNode sectCln = (SectionNode) i.next();

	    sectCln.prepareForWrite();
    }
	}

	void invokeDriver( AbsDriver driver ) throws CmdLineException
	{
		driver.onRepSection( this );
	}

	public void addClone(SectionNode sectNode)
	{
		// Unlike addClone(String), an existing clone with the same id is replaced.
		m_clones.put(sectNode.getId(), sectNode);
	}
}
