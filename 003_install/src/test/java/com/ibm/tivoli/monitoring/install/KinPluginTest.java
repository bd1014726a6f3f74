/*
 * Tests plugin creation through the plugin factory against a temporary home that holds an ini file
 * and the sample descriptor. The created plugin must keep the arguments it was given, and creation
 * must fail without the version setting. Silent configuration must write a config file and must
 * report a failed run as a plugin exception.
 */
package com.ibm.tivoli.monitoring.install;

import static org.junit.Assert.*;

import com.rallanix.kin.mcs.plugin.McsPlugin;
import com.rallanix.kin.mcs.plugin.McsPluginException;
import com.rallanix.kin.mcs.plugin.McsPluginFactory;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KinPluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the ini text into home/config along with a copy of the descriptor, and returns the
     * temporary root as the home directory.
     */
    private File home(String ini) throws Exception {
        File config = tmp.newFolder("config");
        Files.write(new File(config, "kyn_config.ini").toPath(), ini.getBytes());
        Files.copy(new File("config/yn_dd_060000000.xml").toPath(), new File(config, "yn_dd_060000000.xml").toPath());
        return tmp.getRoot();
    }

    @Test
    public void factoryCreatesTheBoundAndInitializedPlugin() throws Exception {
        // KYN_JARS points at the compiled classes and KYN_PLUGIN names the class to create.
        File home = home("KYN_JARS=target/classes/\nKYN_PLUGIN=com.ibm.tivoli.monitoring.install.KinPlugin\nKYN_VRML=060000000\n");
        Hashtable env = new Hashtable();
        // The env table and the instance name are passed in and must come back unchanged; "yn"
        // must give the component code kyn.
        McsPlugin plugin = McsPluginFactory.createPlugin(home.getPath(), "yn", "li6263", env, "inst4");
        assertTrue(plugin instanceof KinPlugin);
        assertEquals("kyn", plugin.getCompCode());
        assertEquals(home.getPath(), plugin.getCandleHome());
        assertEquals("li6263", plugin.getProdArch());
        assertSame(env, plugin.getEnv());
        assertEquals("inst4", plugin.getInstance());
        assertEquals("060000000", plugin.getIniSetting("VRML", true));
        assertNotNull(plugin.getPluginClassLoader());
        // The product home is expected under the home, then the architecture, then the component
        // code.
        assertEquals(new File(home, "li6263/kyn").getAbsolutePath(), plugin.getProdHome());
    }

    @Test
    public void initNeedsTheVersionSetting() throws Exception {
        // The same ini without KYN_VRML must make creation fail.
        File home = home("KYN_JARS=target/classes/\nKYN_PLUGIN=com.ibm.tivoli.monitoring.install.KinPlugin\n");
        try {
            McsPluginFactory.createPlugin(home.getPath(), "yn", "li6263", null, null);
            fail();
        } catch (McsPluginException e) {
            assertEquals("Can't find property key: KYN_VRML", e.getMessage());
        }
    }

    @Test
    public void silentConfigOfTheLoadedPluginWritesTheConfigFile() throws Exception {
        File home = home("KYN_JARS=target/classes/\nKYN_PLUGIN=com.ibm.tivoli.monitoring.install.KinPlugin\nKYN_VRML=060000000\n");
        File rsp = tmp.newFile("rsp.txt");
        Files.write(rsp.toPath(), "KYN_HOST=theta\nKYN_SERVICE=agent\n".getBytes());
        McsPlugin plugin = McsPluginFactory.createPlugin(home.getPath(), "yn", "li6263", null, "inst5");
        plugin.silentConfig(rsp.getPath());
        // The config file name starts with the local host name, cut at its first dot.
        String host = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        String text = new String(Files.readAllBytes(new File(home, "config/" + host + "_yn_inst5.cfg").toPath()));
        assertTrue(text, text.contains("KYN_HOST=theta\n"));
        // the plug-in's architecture leaves out the property for winnt alone
        assertFalse(text, text.contains("KYN_SERVICE"));
        // a run that fails is the plug-in's failure
        try {
            // A response file that does not exist makes the run fail.
            plugin.silentConfig(new File(tmp.getRoot(), "none.txt").getPath());
            fail();
        } catch (McsPluginException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("silent configuration failed"));
        }
    }
}
