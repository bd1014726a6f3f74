package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * A property of a descriptor section. Its type is 0 text, 1 number, 2 password or 3 choice.
 */
public class Property {
    String m_name;
    NLSText m_label;
    NLSText m_description;
    int m_type;
    Value[] m_restrictedValues;
    boolean m_required;
    String m_defaultValue;
    String[] m_supportedPlatforms;

    public String getName() {
        return m_name;
    }

    public NLSText getLabel() {
        return m_label;
    }

    public NLSText getDescription() {
        return m_description;
    }

    public int getType() {
        return m_type;
    }

    public Value[] getRestrictedValues() {
        return m_restrictedValues;
    }

    public boolean isRequired() {
        return m_required;
    }

    public String getDefaultValue() {
        return m_defaultValue;
    }

    /**
     * Lower-case platform names; null when the property applies to every platform.
     */
    public String[] getSupportedPlatforms() {
        return m_supportedPlatforms;
    }
}
