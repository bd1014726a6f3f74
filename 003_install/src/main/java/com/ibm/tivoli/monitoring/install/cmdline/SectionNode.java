/*
 * Wraps one config section and its schema, turning each schema property into a PropertyNode that
 * holds the stored value. One constructor reads an existing ConfigSection, the other starts an
 * empty one named after the schema. prepareForWrite copies the property values back into the
 * section and adds it to the instance's config.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SectionNode extends AbsSectionNode
{
	private ConfigSection m_config;
	private ArrayList m_propList = new ArrayList();
	private PropertyNode m_keyProp;

	SectionNode( InstanceNode nodeInst, ConfigSection config )
	{
		super(nodeInst, nodeInst.getAgent().getSectionSchema(config.getName()) );
		m_config = config;

		makePropList();
	}

	SectionNode( InstanceNode nodeInst, Section schema )
	{
		super(nodeInst, schema);
		m_config = new ConfigSection( schema.getName() );

		makePropList();
	}

	private void makePropList()
	{
		HashMap configtable = m_config.getEntries();
		Section schema = getSchema();
		InstanceNode nodeInst = getInst();

		Property[] propArray = schema.getProperties();
		for( int i = 0; i < propArray.length; i++ )
		{
			Property propSchema = propArray[i];
			String propValue = (String)configtable.get( propSchema.getName() );
			PropertyNode propNode = new PropertyNode( this, propSchema, propValue );
			// Properties whose supported platforms exclude the agent's product architecture are
			// dropped, so they are neither edited nor written back.
			if (propNode.appliesOnArchType(getInst().getAgent().getProductArch()))
			{
				m_propList.add( propNode );
			}
		}

		if( schema.getKeyProperty() != null )
		{
			// The key property takes its value from the instance config's name and is registered
			// on the instance, held apart from m_propList.
			m_keyProp = new PropertyNode( this, schema.getKeyProperty(), nodeInst.getConfig().getName() );
			nodeInst.setKeyProperty( m_keyProp );
		}
	}
	
	void invokeDriver( AbsDriver driver ) throws CmdLineException
	{
		driver.onSection( this );
	}

	ArrayList getPropList()
	{
		return m_propList;
	}

	/**
	 * Set the config section with property values copied from the property list.
	 */
	void prepareForWrite()
	{
		// Clearing first keeps values of dropped or now-undefined properties from surviving from
		// the read config.
		m_config.getEntries().clear();

		for (Iterator it = m_propList.iterator(); it.hasNext();)
		{
			PropertyNode prop = (PropertyNode) it.next();
			prop.writeEntry( m_config );
		}

		// Add the ConfigSection into the InstanceConfig
		getInst().getConfig().getSections().add( m_config );
	}

	ConfigSection getConfig()
	{
		return m_config;
	}

	String getId()
	{
		return m_config.getId();
	}

	void setId(String id)
	{
		m_config.setId( id );
	}

	PropertyNode getKeyPropNode()
	{
		return m_keyProp;
	}
}
