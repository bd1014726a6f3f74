package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * A section of the deployment descriptor. A section with an id label is repeatable.
 */
public class Section {
    String m_name;
    NLSText m_label;
    NLSText m_description;
    NLSText m_idLabel;
    Property m_keyProperty;
    boolean m_supportsDefaultInstance;
    Property[] m_properties;

    public String getName() {
        return m_name;
    }

    public NLSText getLabel() {
        return m_label;
    }

    public NLSText getDescription() {
        return m_description;
    }

    /**
     * Null unless the section is repeatable.
     */
    public NLSText getIdLabel() {
        return m_idLabel;
    }

    /**
     * The property that holds the instance name, or null.
     */
    public Property getKeyProperty() {
        return m_keyProperty;
    }

    public boolean supportsDefaultInstance() {
        return m_supportsDefaultInstance;
    }

    public Property[] getProperties() {
        return m_properties;
    }
}
