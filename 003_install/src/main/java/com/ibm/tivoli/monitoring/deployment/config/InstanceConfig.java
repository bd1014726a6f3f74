package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;

/**
 * One instance of a config file; the unnamed instance has the name "".
 */
public class InstanceConfig {
    private String m_name;
    private ArrayList m_sections = new ArrayList();

    public InstanceConfig(String name) {
        m_name = name != null ? name : "";
    }

    public String getName() {
        return m_name;
    }

    /**
     * The ConfigSection objects, in file order.
     */
    public ArrayList getSections() {
        return m_sections;
    }
}
