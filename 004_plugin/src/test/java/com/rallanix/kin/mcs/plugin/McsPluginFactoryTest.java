/*
 * Tests how McsPluginFactory.createPlugin reacts to the component code and to the ini file that
 * names the plugin. For yn the ini file is config/kyn_config.ini under the home folder. The tests
 * check that a missing ini file yields null, that a code of the wrong length is rejected, that
 * each missing key is named, and what message each kind of unusable class gives. failure calls
 * createPlugin and returns the McsPluginException message, and fails the test if none is thrown.
 */
package com.rallanix.kin.mcs.plugin;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class McsPluginFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String home() {
        return tmp.getRoot().getPath();
    }

    /**
     * Writes the ini file under config in the home folder, creating that folder on first use. A
     * later call replaces the whole file.
     */
    private void ini(String text) throws Exception {
        new File(tmp.getRoot(), "config").mkdirs();
        FileWriter w = new FileWriter(new File(tmp.getRoot(), "config/kyn_config.ini"));
        w.write(text);
        w.close();
    }

    private String failure(String code) {
        try {
            // The platform is ls3266 and the last two arguments are null in every test.
            McsPluginFactory.createPlugin(home(), code, "ls3266", null, null);
        } catch (McsPluginException e) {
            return e.getMessage();
        }
        fail("no McsPluginException");
        return null;
    }

    @Test
    public void noIniMeansNoPlugin() throws Exception {
        // With no ini file, createPlugin returns null instead of throwing.
        assertNull(McsPluginFactory.createPlugin(home(), "yn", "ls3266", null, null));
        // The code is trimmed and a k prefix is accepted, so " kyn " leads to the same missing
        // file and again null.
        assertNull(McsPluginFactory.createPlugin(home(), " kyn ", "ls3266", null, null));
    }

    @Test
    public void rejectsACodeThatIsNotTwoOrThreeCharacters() {
        // After trimming, " y" has a single character and is rejected. The message shows the
        // trimmed code.
        assertEquals("Invalid component code value: y", failure(" y"));
        assertEquals("Invalid component code value: kynx", failure("kynx"));
    }

    @Test
    public void namesTheMissingKey() throws Exception {
        // Only the missing key is named. The jar list is checked here before the class name is.
        ini("KYN_PLUGIN=java.lang.String\n");
        assertTrue(failure("yn").startsWith("KYN_JARS key not found"));
        ini("KYN_JARS=lib/a.jar\n");
        assertTrue(failure("yn").startsWith("KYN_PLUGIN key not found"));
    }

    @Test
    public void rejectsAClassThatIsNoPlugin() throws Exception {
        // The jar path need not exist for these errors. String loads but is no plugin, a name that
        // does not exist is not found, and an interface cannot be instantiated.
        ini("KYN_JARS=lib/a.jar\nKYN_PLUGIN=java.lang.String\n");
        assertEquals("MCS plugin incompatible type: java.lang.String", failure("yn"));
        ini("KYN_JARS=lib/a.jar\nKYN_PLUGIN=no.such.Plugin\n");
        assertEquals("MCS plugin class not found: no.such.Plugin", failure("yn"));
        ini("KYN_JARS=lib/a.jar\nKYN_PLUGIN=java.lang.Runnable\n");
        assertTrue(failure("yn").startsWith("MCS plugin instantiate error"));
    }
}
