/*
 * One agent instance in the console tree: its InstanceConfig, an ordered list of plain sections
 * and a map of repeatable section groups keyed by id label. An instance loaded from a file gets a
 * group for every repeatable schema section, but plain nodes only for sections present in the
 * file. A new instance gets a node for every schema section. prepareForWrite clears the config's
 * sections and then calls prepareForWrite on every section node.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class InstanceNode extends AbsNode {
    private AgentNode m_agent;
    private InstanceConfig m_config;  
    private ArrayList m_sectList = new ArrayList();
    private PropertyNode m_keyProperty;
    private HashMap m_repSecMap = new HashMap();
    
    InstanceNode(AgentNode agent, InstanceConfig instConfig) {
        m_agent = agent;
        m_config = instConfig;
        Section[] schSections = m_agent.getSchema().getSections();
        for (int i = 0; i < schSections.length; i++) {
            Section schSect = schSections[i];
            // Groups are created before the config sections are read, so each repeatable config
            // section can find its group by id label.
            if (schSect.getIdLabel() != null) {
                addSection(schSect);
            }
        }
        
        for (Iterator it = m_config.getSections().iterator(); it.hasNext();) {
            ConfigSection section = (ConfigSection)it.next();
            SectionNode sectNode = new SectionNode(this, section);
            Section sectSchema = m_agent.getSectionSchema(section.getName());
            if (sectSchema.getIdLabel() != null) {
                RepSectionNode repSect = (RepSectionNode)m_repSecMap.get(sectSchema.getIdLabel());
                if (repSect == null) {
                    throw new IllegalStateException("Unknown repeatable section label: " + sectSchema.getIdLabel());
                }
                // A section of a repeatable schema joins its group as a clone rather than the
                // plain list.
                repSect.addClone(sectNode);
            } else {
                m_sectList.add(sectNode);
            }
        }
   }

    InstanceNode(AgentNode agent, String instName) {
        m_agent = agent;
        m_config = m_agent.getConfig().createInstance(instName);
        Section[] schSections = m_agent.getSchema().getSections();
        for (int i = 0; i < schSections.length; i++) {
            addSection(schSections[i]);            
        }
        
    }

    AbsSectionNode addSection(Section sectSchema) {
        AbsSectionNode ret = AbsSectionNode.createSectionNode(this,sectSchema);        
        if (sectSchema.getIdLabel() != null) {
            m_repSecMap.put(sectSchema.getIdLabel(), ret);
        } else {
            m_sectList.add(ret);
        }
        return ret;
    }
    
    void invokeDriver(AbsDriver driver) throws CmdLineException {
       driver.onInstance(this);
    }

    AgentNode getAgent() {
        return m_agent;
    }
    
    InstanceConfig getConfig() {
        return m_config;
    }
    
    ArrayList getSectList() {
        return m_sectList;
    }

    Collection getRepList() {
        return m_repSecMap.values();
    }
    
    void prepareForWrite() {
        m_config.getSections().clear();
        // When the key property's value differs from the config name, a new InstanceConfig with
        // that name replaces the cleared one, and AgentNode then adds the renamed config. Without
        // a key property the name stays.
        if (m_keyProperty != null && !m_config.getName().equals(m_keyProperty.getValue())) {
            m_config = new InstanceConfig(m_keyProperty.getValue());
        }
        for (Iterator it = m_sectList.iterator(); it.hasNext();) {
            SectionNode sectNode = (SectionNode)it.next();
            sectNode.prepareForWrite();
        }
        // Repeatable groups are prepared after all plain sections, in HashMap iteration order.
        for (Iterator it = m_repSecMap.values().iterator(); it.hasNext();) {
            RepSectionNode sectNode = (RepSectionNode)it.next();
            sectNode.prepareForWrite();
        }
        
    }

    void setKeyProperty(PropertyNode keyProperty) {
        m_keyProperty = keyProperty;
    }

}
