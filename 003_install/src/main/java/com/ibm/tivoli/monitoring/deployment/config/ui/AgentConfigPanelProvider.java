package com.ibm.tivoli.monitoring.deployment.config.ui;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

/**
 * What an AgentConfigPanel needs from its owner.
 */
public interface AgentConfigPanelProvider {

    /**
     * The architecture whose properties the panel shows; null for all.
     */
    String getArchitectureType();

    Agent getAgentSchema() throws ProviderException;

    AgentConfig getAgentConfig() throws ProviderException;

    String getSchemaText(NLSText text);

    /**
     * @return a message that tells what is wrong with the value, or null when it is valid
     */
    String validateProperty(String propName, String propValue, String instName);

    boolean isDebugLoggingEnabled();

    void logDebug(String str);

    void logWarning(String str);
}
