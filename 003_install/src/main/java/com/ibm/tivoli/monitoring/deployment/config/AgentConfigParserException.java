package com.ibm.tivoli.monitoring.deployment.config;

/**
 * Thrown for a config file line that cannot be read.
 */
public class AgentConfigParserException extends Exception {
    public AgentConfigParserException(String message) {
        super(message);
    }
}
