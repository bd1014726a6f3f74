/*
 * Supplies the command line messages through one shared resource bundle instance.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import java.util.ResourceBundle;

/**
 * The messages of the command line configuration, from CmdLineMessages.properties.
 */
public class CmdLineMsgBundle implements MsgBundle {
    public static final CmdLineMsgBundle INSTANCE = new CmdLineMsgBundle();

    /**
     * The bundle is loaded when INSTANCE is created; ResourceBundle.getBundle throws
     * MissingResourceException if the bundle is absent.
     */
    private ResourceBundle m_bundle = ResourceBundle.getBundle("com.ibm.tivoli.monitoring.install.cmdline.CmdLineMessages");

    public ResourceBundle getBundle() {
        return m_bundle;
    }
}
