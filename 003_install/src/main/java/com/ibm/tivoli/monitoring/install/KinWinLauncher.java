package com.ibm.tivoli.monitoring.install;

import com.ibm.tivoli.monitoring.install.cmdline.KinCmdLineConfig;
import com.ibm.tivoli.monitoring.install.config.KinConfigDialog;

/**
 * This is loader class launcher. All it does is set proper JVM system properties and run either command-line or
 * GUI configuration engine depending on a command line argument.
 */

public class KinWinLauncher {

    /**
     * Any argument starting with "-S" selects silent mode; otherwise the GUI runs.
     */
    public static void main(String[] args) {
        boolean silent = false;
        // an argument starting with -S selects silent configuration
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("-S")) {
                silent = true;
                break;
            }
        }

        if (silent) {
            KinCmdLineConfig.main(args);
        } else {
            // Only the GUI path sets the language pack directory property, and it is a relative
            // path.
            System.setProperty("com.ibm.tivoli.monitoring.install.langpackdir", "config");
            KinConfigDialog.main(args);
        }
    }
    
    /**
     * Returns the first argument that starts with argName, with its first two characters stripped,
     * so argName is expected to be two characters long, like "-S". Returns null when the argument
     * is absent and not required.
     */
    private static String getParam(String args[], String argName, boolean required) throws Exception {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith(argName)) {
                return arg.substring(2);
            }
        }
        if (required) {
            throw new Exception("missing command line argument: " + argName);
        }
        return null; 
    }

    /**
     * Falls back to defaultVal only when the argument is absent.
     */
    private static String getParam(String args[], String argName, String defaultVal) throws Exception {
        String val = getParam(args, argName, false);
        if (val == null) {
            return defaultVal;
        }
        return val; 
    }

}
