package com.ibm.tivoli.monitoring.install.cmdline;

import candle.kjr.util.CRYPTO;
import candle.kjr.util.CryptoFailedException;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;

import java.io.UnsupportedEncodingException;

public class PropertyNode extends AbsNode
{
	private SectionNode m_section;
	private Property m_schema;
	private String m_value;

	/**
	 * Type 2 values are decrypted here. If decryption fails, the stored text remains as the value.
	 */
	public PropertyNode( SectionNode section, Property schema, String value )
	{
		m_section = section;
		m_schema = schema;
		m_value = value;

		// If the value is encrypted (type 2) then decrypt it
		if( (m_schema.getType() == 2) && ( m_value != null ) && ( m_value.length() > 0 ) )
		{
			try
      {
	      m_value = new String( CRYPTO.decrypt( m_value ) );
      }
      catch( CryptoFailedException e )
      {
      	e.printStackTrace(System.err);
      }
		}

		// If the value was null and we have a default then set the default
		if( m_value == null && getDefaultValue() != null )
		{
			setValue( getDefaultValue() );
		}
	}

	/**
	 * An empty schema default is treated as no default.
	 */
	String getDefaultValue()
	{
		return ( m_schema.getDefaultValue() == null || m_schema.getDefaultValue().length() == 0 )
		                                                                                        ? null
		                                                                                        : m_schema.getDefaultValue();
	}

	public void setValue( String value )
	{
		m_value = value;
	}

	void invokeDriver( AbsDriver driver ) throws CmdLineException
	{
		driver.onProperty( this );
	}

	Property getSchema()
	{
		return m_schema;
	}

	SectionNode getSection()
	{
		return m_section;
	}

	public String getValue()
	{
		return m_value;
	}

	/**
	 * Type 2 values are encrypted with "AES256" and key name "default" before storing; a failed
	 * encryption throws IllegalStateException. Null and empty values pass through unchanged.
	 */
	String getStoreValue()
	{
		String val = m_value;
		if ((m_schema.getType() == 2) &&
				( val != null ) && ( val.length() > 0 ))
		{
			try
			{
				val = CRYPTO.encrypt(val.getBytes("UTF-8"), "AES256", "default");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace(System.err);
			}
			catch( CryptoFailedException e )
      {
				// A value that could not be encrypted is never stored as plain text.
				throw new IllegalStateException( "Could not encrypt the value of " + getKey(), e );
      }
		}
		return val;

	}

	/**
	 * Writes the property's current value into the config section.
	 */
	public void writeEntry( ConfigSection config )
	{
		// Get a writeable representation (encrypted if necessary) for
		// the property's current value.
		String storeValue = getStoreValue();

		// If a property's current value is "undefined" and the property is not
		// required then we ignore the property.  We'll pick up the default
		// value when we eventually read the property back.
		if( (storeValue == null) && getSchema().isRequired() )
		{
			storeValue = "";
		}

		if( storeValue != null )
		{
			config.writeEntry( getKey(), storeValue );
		}
	}

	String getKey()
	{
		return m_schema.getName();
	}

	/**
	 * Check if the property is relevant to the passed architecture.
	 * returns true if no architecture restriction set on Property schema or if a
	 * passed architecture is null
	 * @return true if property is relevant to the passed architecture
	 */
	public boolean appliesOnArchType(String archType)
	{
		boolean result = false;
		String[] applOnArchTypes = getSchema().getSupportedPlatforms();
		// no architecture restriction set
		if (archType == null || applOnArchTypes == null || applOnArchTypes.length == 0)
		{
			result = true;
		}
		else
		{
			archType = archType.toLowerCase();
	    	for (int i = 0; i < applOnArchTypes.length; i++)
	    	{
				if(archType.equals(applOnArchTypes[i]))
				{
					result = true;
					break;
				}
				else if(applOnArchTypes[i].equals("unix") && !archType.equals("winnt"))
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}

}
