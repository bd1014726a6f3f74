package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;

/**
 * The contents of an agent's config file: its instances.
 */
public class AgentConfig {
    private ArrayList m_instances = new ArrayList();

    /**
     * The InstanceConfig objects, in file order.
     */
    public ArrayList getInstances() {
        return m_instances;
    }

    public InstanceConfig createInstance(String name) {
        InstanceConfig inst = new InstanceConfig(name);
        m_instances.add(inst);
        return inst;
    }
}
