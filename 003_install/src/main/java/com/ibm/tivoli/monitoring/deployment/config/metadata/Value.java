package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * One of the values that a choice property allows.
 */
public class Value {
    private String m_name;
    private NLSText m_label;

    Value(String name, NLSText label) {
        m_name = name;
        m_label = label;
    }

    public String getName() {
        return m_name;
    }

    public NLSText getLabel() {
        return m_label;
    }
}
