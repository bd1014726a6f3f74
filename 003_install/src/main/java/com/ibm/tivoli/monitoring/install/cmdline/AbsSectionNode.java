/*
 * Base node for one configuration section inside an instance, holding the section schema and the
 * owning instance. The factory returns the repeatable variant whenever the schema has an id label.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

public abstract class AbsSectionNode extends AbsNode {
    
    private Section m_schema;
    private InstanceNode m_inst;    
    
    /**
     * InstanceNode.prepareForWrite calls this on every section node before the agent config is
     * written.
     */
    abstract void prepareForWrite();
    
    protected AbsSectionNode(InstanceNode inst, Section sectionSchema) {
        m_schema = sectionSchema;
        m_inst = inst;        
    }
    
    static AbsSectionNode createSectionNode(InstanceNode inst, Section section) {
        return section.getIdLabel() != null ? new RepSectionNode(inst, section) : new SectionNode(inst, section);        
    }
            
        
    InstanceNode getInst() {
        return m_inst;
    }

    Section getSchema() {
        return m_schema;
    }

    /**
     * Linear search of the schema's properties by exact name; returns null when no property
     * matches.
     */
    Property getPropertySchema(String name) {
        for (int i = 0; i < m_schema.getProperties().length; i++) {
            Property prop = m_schema.getProperties()[i];
            if (prop.getName().equals(name)) {
                return prop;
            }
        }
        return null;
    }

}
