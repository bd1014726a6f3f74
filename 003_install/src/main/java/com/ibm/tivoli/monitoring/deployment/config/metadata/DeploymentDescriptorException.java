package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * Thrown for a deployment descriptor that cannot be read.
 */
public class DeploymentDescriptorException extends Exception {
    public DeploymentDescriptorException(String message) {
        super(message);
    }
}
