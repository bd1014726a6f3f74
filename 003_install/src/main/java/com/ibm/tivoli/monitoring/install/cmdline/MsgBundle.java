package com.ibm.tivoli.monitoring.install.cmdline;

import java.util.ResourceBundle;

/**
 * A source of messages for MsgClass.
 */
public interface MsgBundle {
    ResourceBundle getBundle();
}
