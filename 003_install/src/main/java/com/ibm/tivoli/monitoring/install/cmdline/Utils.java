/*
 * Holds one static language-pack bundle and resolves NLS texts through it. initNlsBundle must run
 * first. Until then, or when a key is missing or any lookup fails, getText returns the text's
 * default, and it returns null for a null text.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Utils {
    private static ResourceBundle s_nlsBundle;

    static void initNlsBundle(String langPackFileName) throws IOException {
        InputStream is = new FileInputStream(langPackFileName);
        try {
            s_nlsBundle = new PropertyResourceBundle(is);
        }
        finally {
            is.close();
        }
    }

    static String getText(NLSText nls) {
    	if (nls == null) {
    		return null;
    	}
        try {
            if (s_nlsBundle != null) {
                return s_nlsBundle.getString(nls.getMsgKey());
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return nls.getDefaultText();
    }
}
