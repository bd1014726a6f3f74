package com.ibm.tivoli.monitoring.install.cmdline;

/**
 * Wraps a failure of the command line configuration.
 */
public class CmdLineException extends Exception {
    public CmdLineException(Throwable cause) {
        super(cause);
    }
}
