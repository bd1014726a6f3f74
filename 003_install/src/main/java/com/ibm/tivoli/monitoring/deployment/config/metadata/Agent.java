package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * The deployment descriptor of an agent: its sections.
 */
public class Agent {
    private Section[] m_sections;

    Agent(Section[] sections) {
        m_sections = sections;
    }

    public Section[] getSections() {
        return m_sections;
    }
}
