/*
 * Fills an install configuration tree from a properties file so an install can run without a GUI.
 * The constructor loads every key into m_props. The tree's nodes then call back onAgent,
 * onInstance, onSection, onProperty and onRepSection through invokeDriver, and each property whose
 * key is found takes that value. A matched key is removed from m_props, so each value is used
 * once, and the keys still left after the plain sections are the ones onRepSection scans to create
 * clones of repetitive sections.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

public class SilentDriver extends AbsDriver {

    Properties m_props = new Properties();

    public SilentDriver(String inputFileName) throws FileNotFoundException, IOException {
        InputStream is;
        // A ';' path separator marks Windows, where the input is read as an INI-style file so that
        // section headers, ';' comment lines and single backslashes are handled before
        // Properties.load sees them.
        if (File.pathSeparatorChar == ';') {
            is = new WindowsIniFileInputStream(inputFileName);
        }
        else {
            is = new FileInputStream(inputFileName);
        }
        try {
            m_props.load(is);
        }
        finally {
            is.close();
        }
    }

    void onAgent(AgentNode ownerAgent) throws CmdLineException {
        // Only the first instance of the agent is driven, because the loop breaks after one pass;
        // an agent with no instances does nothing.
        for (Iterator it = ownerAgent.getInstList().iterator(); it.hasNext();) {
            InstanceNode instanceNode = (InstanceNode) it.next();
            instanceNode.invokeDriver(this);
            break;
        }
    }

    void onInstance(InstanceNode ownerInstance) throws CmdLineException {
        for (Iterator it = ownerInstance.getSectList().iterator(); it.hasNext();) {
            AbsSectionNode sectionNode = (AbsSectionNode) it.next();
            sectionNode.invokeDriver(this);
        }
        
        // Plain sections run before repetitive ones, so their keys are already gone from m_props
        // when onRepSection scans what is left.
        for (Iterator it = ownerInstance.getRepList().iterator(); it.hasNext();) {
            RepSectionNode repSectionNode = (RepSectionNode) it.next();
            repSectionNode.invokeDriver(this);
        }
    }

    void onSection(SectionNode ownerSection) throws CmdLineException {
        for (Iterator it = ownerSection.getPropList().iterator(); it.hasNext();) {
            PropertyNode nd = (PropertyNode)it.next();
            nd.invokeDriver(this);
        }
    }

    void onProperty(PropertyNode ownerProperty) throws CmdLineException {
        // The key is the schema name, plus '.' and the config id when there is one: name PORT with
        // id inst1 looks up "PORT.inst1", while a null id looks up plain "PORT".
        String propName = ownerProperty.getSchema().getName();
        String instanceName = ownerProperty.getSection().getConfig().getId();
        if (instanceName != null) {
            propName += '.' + instanceName;
        }
        
        if (m_props.containsKey(propName)) {
            String propValue = (String)m_props.get(propName);
            ownerProperty.setValue(propValue);
            m_props.remove(propName);
        }
    }

	void onRepSection(RepSectionNode ownerSection) throws CmdLineException {
		// Clones are only collected here, and their properties are set in the second loop.
		// onProperty removes keys from m_props, and doing that while this fail-fast keySet
		// iterator is running would throw. A key such as "HOST.a.b" still yields clone "a", since
		// only the first two parts are used.
		for (Iterator it=m_props.keySet().iterator(); it.hasNext(); ) {
			String propName = (String)it.next();
			String propArr[] = propName.split("\\.");
			if (propArr.length == 1) {
				continue;
			}
			if (ownerSection.getPropertySchema(propArr[0]) == null) {
				continue;
			}
			
			// The property belongs to this repetitive section; the part after the dot names the clone.
			ownerSection.addClone(propArr[1]);
		}
		
		for (Iterator it=ownerSection.getClones().values().iterator(); it.hasNext();) {
			SectionNode sectionNode = (SectionNode) it.next();
			onSection(sectionNode);
		}
	}
}
