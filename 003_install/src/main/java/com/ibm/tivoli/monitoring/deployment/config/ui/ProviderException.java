package com.ibm.tivoli.monitoring.deployment.config.ui;

/**
 * Wraps a failure of an AgentConfigPanelProvider.
 */
public class ProviderException extends Exception {
    public ProviderException(Exception cause) {
        super(cause);
    }
}
