package com.ibm.tivoli.monitoring.deployment.config;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A section of a config file. A clone of a repeatable section has an id.
 */
public class ConfigSection {
    private String m_name;
    private String m_id;
    private HashMap m_entries = new LinkedHashMap();

    public ConfigSection(String name) {
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    public String getId() {
        return m_id;
    }

    public void setId(String id) {
        m_id = id;
    }

    /**
     * The entries, key to value, in the order they were written.
     */
    public HashMap getEntries() {
        return m_entries;
    }

    public void writeEntry(String key, String value) {
        m_entries.put(key, value);
    }
}
