/*
 * Connects an installer plugin host to this agent's configuration front ends. init reads the
 * settings and resolves the metadata paths once, so it must run before any configuration call.
 * Each of the three configuration entry points passes the same four values, plus the current
 * instance and product architecture, to either the GUI dialog or the console engine. A false
 * result from either is turned into a McsPluginException.
 */
package com.ibm.tivoli.monitoring.install;

import com.rallanix.kin.mcs.plugin.McsPlugin;
import com.rallanix.kin.mcs.plugin.McsPluginException;
import com.ibm.tivoli.monitoring.install.cmdline.KinCmdLineConfig;
import com.ibm.tivoli.monitoring.install.config.KinConfigDialog;

import java.awt.Frame;
import java.io.File;

public class KinPlugin extends McsPlugin {
    private String m_vrml;
    private String m_code;
    private String m_configPath; 
    private String m_descPath;   
    
    public void init() throws McsPluginException {        
        m_vrml = getIniSetting("VRML", true);
        // Keeps characters 1 and 2 of the component code, so "Xyz9" yields "yz". A code shorter
        // than three characters throws StringIndexOutOfBoundsException.
        m_code = getCompCode().substring(1, 3);
        //TODO: not sure if this is the right way to distinguish linux from windows
        if (File.pathSeparatorChar == ':') {
        	//On UNIX, the descriptor file is in the CANDLE_HOME/CONFIG directory
            File f = new File(getCandleHome(), "config");
            if(!f.exists()) {
            	throw new McsPluginException("metadata files directory does not exist: " + f.getAbsolutePath());        	         	
            }
            m_descPath = f.getAbsolutePath();
            // Both paths point at the same directory. When the path separator is not ':', neither
            // path is set, and both are passed on as null.
            m_configPath = m_descPath;
        }                                
	}
    
    public void guiConfig(Frame owner) throws McsPluginException {
        if (!KinConfigDialog.runGui(m_vrml, m_code, m_configPath, m_descPath, getInstance(), getProdArch())) {
            throw new McsPluginException("GUI configuration failed");
        }
        // Only the interactive paths adopt the instance the user picked; silent configuration
        // leaves the plugin's instance unchanged.
        setInstance(KinConfigDialog.getSelectedInstance());
    }

    public void ttyConfig() throws McsPluginException {
        if (!KinCmdLineConfig.runConsole(m_vrml, m_code, m_configPath, m_descPath, getInstance(), getProdArch())) {
            throw new McsPluginException("console configuration failed");
        }
        setInstance(KinCmdLineConfig.getSelectedInstance());
    }
    
    public void silentConfig(String responseFile) throws McsPluginException {
        if (!KinCmdLineConfig.runSilent(m_vrml, m_code, m_configPath, m_descPath, responseFile, getInstance(), getProdArch())) {
            throw new McsPluginException("silent configuration failed: " + responseFile);
        }
    }

}
