package com.rallanix.kin.mcs.plugin;

/**
 * Reports a failure to load or run a configuration plugin.
 */
public class McsPluginException extends Exception {
    public McsPluginException(String message) {
        super(message);
    }
}
