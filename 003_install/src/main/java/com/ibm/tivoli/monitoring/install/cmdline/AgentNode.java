/*
 * Root of the console configuration tree for one agent. It loads the deployment descriptor, then
 * builds instance nodes from the existing config file, or a single unnamed instance when the file
 * is absent. run lets a driver walk and edit the tree, then writes the rebuilt config back to the
 * same file. At write time prepareForWrite rebuilds the AgentConfig's instance list from the
 * nodes, so the node tree, not the parsed config, decides what is saved.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class AgentNode extends AbsNode {
    private Agent m_schema;
    private AgentConfig m_config;
    private boolean m_isCreated;
    private ArrayList m_instList = new ArrayList();
	private String m_productArch;
    private String m_descFile;
    private String m_cfgFile;
    AgentNode(String descFile, String cfgFile) throws DeploymentDescriptorException,
                                                FileNotFoundException, 
                                                IOException, 
                                                AgentConfigParserException {
        AgentNodeConstructor(descFile, cfgFile);
    }
    
    /**
     * Stores prodArch first, then loads exactly as the two-argument constructor does.
     */
    AgentNode(String descFile, String cfgFile, String prodArch) throws DeploymentDescriptorException,
                                                FileNotFoundException, 
                                                IOException, 
                                                AgentConfigParserException {
        setProductArch(prodArch);
        AgentNodeConstructor(descFile, cfgFile);
    }
    
    private void AgentNodeConstructor(String descFile, String cfgFile) throws DeploymentDescriptorException,
                                                FileNotFoundException, 
                                                IOException, 
                                                AgentConfigParserException {
        m_descFile = descFile;
        m_cfgFile = cfgFile;
        // The descriptor must exist and parse. A missing file throws FileNotFoundException from
        // the FileReader before any config is read.
        m_schema = AgentFactory.getAgent(new FileReader(m_descFile));
        m_config = new AgentConfig();
        // An existing file yields one InstanceNode per parsed instance, in file order. Otherwise
        // one instance is created with a null name, which InstanceNode passes to createInstance.
        if (new File(m_cfgFile).exists()) {
            new ConfigParser().parseConfigFile(m_cfgFile, m_config);
            ArrayList cfgInstList = m_config.getInstances();
            for (int i = 0; i < cfgInstList.size(); i++) {
                InstanceNode inst = new InstanceNode(this, (InstanceConfig)cfgInstList.get(i));
                m_instList.add(inst);
            }
        } else {
            m_isCreated = true;
            addInstance(null);
        }
    }

    InstanceNode addInstance(String name) {
        InstanceNode ret = new InstanceNode(this, name);
        m_instList.add(ret);
        return ret;
    }
    
    /**
     * Unlike the property lookup in AbsSectionNode, this throws IllegalArgumentException instead
     * of returning null. So a config section that the descriptor does not declare aborts instance
     * construction.
     */
    Section getSectionSchema(String sectionName) {
        for (int i = 0; i < m_schema.getSections().length; i++) {
            Section section = m_schema.getSections()[i]; 
            if (section.getName().equals(sectionName)) {
                return section;
            }
        }
        throw new IllegalArgumentException("Unknown section name: " + sectionName);
    }
    
    void invokeDriver(AbsDriver driver) throws CmdLineException {
        driver.onAgent(this);
    }

    
    AgentConfig getConfig() {
        return m_config;
    }
    

    ArrayList getInstList() {
        return m_instList;
    }

    Agent getSchema() {
        return m_schema;
    }
    
    /**
     * The file is written only if the driver walk completes without an exception.
     */
    void run(AbsDriver driver) throws CmdLineException, FileNotFoundException, IOException {
        invokeDriver(driver);
        new ConfigWriter().writeStream(m_cfgFile, prepareForWrite());
    }

    private AgentConfig prepareForWrite() {
        // Clearing first means an instance removed from the node list also disappears from the
        // file. Each InstanceNode may swap in a new InstanceConfig when its key property renames
        // it, so getConfig is read only after that node's prepareForWrite.
        m_config.getInstances().clear();
        for (Iterator it = m_instList.iterator(); it.hasNext();) {
            InstanceNode inst = (InstanceNode)it.next();
            inst.prepareForWrite();
            m_config.getInstances().add(inst.getConfig());
        }

        return m_config;
    }

	/**
	 * @param productArch The productArch to set.
	 */
	public void setProductArch(String productArch)
	{
		m_productArch = productArch;
	}

	/**
	 * @return Returns the productArch.
	 */
	public String getProductArch()
	{
		return m_productArch;
	}
}
