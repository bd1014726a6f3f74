package com.rallanix.kin.mcs.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Factory class for instantiating the plugin-in class associated with a
 * component code and platform code. This class returns an objected cast as
 * McsPlugin, or null if the plugin does not exist for component.
 */

public class McsPluginFactory {
    
    /**
     * Programmatically creates McsPlugin object. If the component binary config
     * file doesn't exist, then the plugin is assumed to be not implemented and
     * this method returns null.
     * 
     * @param candlehome
     *            non-null install home, of Candle_Home
     * @param compcode
     *            non-null component code, eg. "yn"
     * @param prodarch
     *            non-null product arch name, eg. "ls23"
     * @param env
     *            hashtable of string key-value pairs
     * @param instance
     *            the instance name or null
     * @throws McsPluginException
     *             if any errors occur
     * @return instantiated plugin object or null if not found
     */
    public static McsPlugin createPlugin(String candlehome,
            String compcode, String prodarch, Hashtable env,
            String instance)
            throws McsPluginException {
        try {
            // check and normalize compcode, possible 3 char code
            compcode = compcode.trim();
            // The code is checked after trimming, so it must be 2 or 3 characters. A null code
            // throws NullPointerException, which is not wrapped.
            if (compcode.length() != 2 && compcode.length() != 3) {
                throw new McsPluginException(
                        "Invalid component code value: " + compcode);
            }
            if (compcode.length() == 2) {
                // A 2-character code gets a "k" prefix, so "yn" becomes "kyn". That prefixed form
                // is used for the file name, the ini keys and setCompCode.
                compcode = "k" + compcode;
            }
            
            // find config ini file
            File configini = 
                new File(candlehome, "config/" + compcode + "_config.ini");
            // A missing ini file means the component has no plugin, so callers must handle a null
            // return.
            if (!configini.exists()) {
                // Component is not yet implemented, since component doesn't
                // have config ini file.
                return null;
            }
            Properties props = new Properties();
            InputStream in = new FileInputStream(configini);
            try {
                props.load(in);
            } finally {
                in.close();
            }
            
            // Load plugin jar classes
            String keycompcode = compcode.toUpperCase();
            // Ini keys use the upper-cased code, for example KYN_JARS and KYN_PLUGIN.
            String jar = props.getProperty(keycompcode + "_JARS");
            if (jar == null) {
                throw new McsPluginException(keycompcode + "_JARS"
                        + " key not found for ini file: " + configini);
            }
            ArrayList list = new ArrayList();
            // The value is a comma-separated jar list, and each entry is resolved against
            // candlehome. StringTokenizer skips empty entries.
            StringTokenizer st = new StringTokenizer(jar, ",");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                list.add(new File(candlehome, token).toURL());
            }
            // A new loader is built on every call. Its parent is the system loader, so McsPlugin
            // resolves to this same class and the instanceof check can succeed.
            ClassLoader pluginloader = URLClassLoader.newInstance(
                    (URL[]) list.toArray(new URL[0]));
            
            // Find plugin class and set it up
            String pluginclass = 
                props.getProperty(keycompcode + "_PLUGIN");
            if (pluginclass == null) {
                throw new McsPluginException(keycompcode + "_PLUGIN"
                        + " key not found for ini file: " + configini);
            }
            try {
                Class pluginclazz = 
                    pluginloader.loadClass(pluginclass);
                // This needs an accessible no-argument constructor on the plugin class, otherwise
                // IllegalAccessException or InstantiationException is thrown.
                Object obj = pluginclazz.newInstance();
                // The type is checked before casting, so a mismatch gives a descriptive error
                // instead of ClassCastException.
                if (!(obj instanceof McsPlugin)) {
                    throw new McsPluginException(
                            "MCS plugin incompatible type: "
                            + obj.getClass().getName());
                }
                McsPlugin plugin = (McsPlugin) obj;
                // All settings are bound before init so that init can use getIniSetting,
                // getProdHome and getEnv.
                plugin.setPluginClassLoader(pluginloader);
                
                // final tweak of plugin settings
                plugin.setCandleHome(candlehome);
                plugin.setProdArch(prodarch);
                plugin.setCompCode(compcode);
                plugin.setEnv(env);
                plugin.setIniSettings(props);
                plugin.setInstance(instance);
                
                // do init here now that late binding is done
                plugin.init();
                return plugin;
            } catch (ClassNotFoundException e) {
                throw new McsPluginException(
                        "MCS plugin class not found: " + pluginclass);
            } catch (InstantiationException e) {
                throw new McsPluginException(
                        "MCS plugin instantiate error: "
                        + e.getMessage());
            } catch (IllegalAccessException e) {
                throw new McsPluginException(
                        "MCS plugin access error: "
                        + e.getMessage());
            }
        }
        catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before its superclass IOException, or the code
            // won't compile.
            throw new McsPluginException(
                    "MCS plugin load error: "
                    + e.getMessage());
        }
        catch (IOException e) {
            throw new McsPluginException(
                    "MCS plugin load error: "
                    + e.getMessage());
        }
    }

    public static void main(String[] args) throws Exception {
        // This looks for ./config/kyn_config.ini under the current directory and discards the
        // resulting plugin.
        McsPluginFactory.createPlugin(new File(".").getAbsolutePath(), 
                "yn", "hp11", null, null);
    }
}
