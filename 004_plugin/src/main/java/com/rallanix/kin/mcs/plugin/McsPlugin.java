package com.rallanix.kin.mcs.plugin;

import java.awt.Frame;
import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Base class to be extended by Candle component configuration plugin classes.
 * A plugin class extends this class, and gets instantiated and executed by the
 * configuration framework. If the plugin fails, it throws an exception.
 * 
 */
public abstract class McsPlugin {
    private String m_candleHome;
    private String m_platformCode;
    private String m_compCode;
    private String m_instance;

    private ClassLoader m_loader;
    private Properties m_iniSettings;
    /**
     * Starts as an empty table and setEnv never stores null, so getEnv never returns null.
     */
    private Hashtable m_env = new Hashtable();

    /**
     * Protected ctor, the intention is the instantiation is done only via
     * reflection from McsPluginFactory class.
     */
    protected McsPlugin() {
    }

    /**
     * Provided for late binding of classloader object, because we instantiate
     * this class dynamically via reflection
     */
    void setPluginClassLoader(ClassLoader loader) {
        // Package-private, so only classes in this package, such as the factory, can bind the
        // loader.
        m_loader = loader;
    }

    /**
     * Called after the plugin object has been instantiated and all the late
     * binding has been done. Subclass overrides this do any initialization.
     * Any errors can be reported via the McsPluginException.
     * 
     * @throws McsPluginException
     *             if any errors occur
     */
    public void init() throws McsPluginException {
    }

    /**
     * Helper to return the specified parameter from the INI settings. This is a
     * convenience method, but subclass isn't required to use it.
     * 
     * @param key
     *            non-null key, prefixed with the upper-case component code
     * @param isrequired
     *            true if an error must be thrown when the key is missing
     * @throws McsPluginException
     *             if any errors occur
     * @return property value or null if not found and not required
     */
    public String getIniSetting(String key, boolean isrequired)
            throws McsPluginException {
        // The key gets the upper-cased component code as a prefix, as set by the factory. For
        // example, "yn" becomes "kyn", so key "HOME" is looked up as "KYN_HOME". This throws
        // NullPointerException if called before setCompCode and setIniSettings.
        String key2 = m_compCode.toUpperCase() + "_" + key;
        String value = m_iniSettings.getProperty(key2);
        if (value == null) {
            if (isrequired) {
                throw new McsPluginException(
                        "Can't find property key: " + key2);
            } else {
                return null;
            }
        }
        return value;
    }

    /**
     * Subclass can override this to do optional tweaks to environment setting.
     * 
     * @param env
     *            hashtable of string key-value pairs
     * @throws McsPluginException
     *             if any errors occur
     * @return new hashtable, else null to continue to use original env
     */
    public Hashtable checkEnv(Hashtable env) throws McsPluginException {
        // The default of null means the original env stays in use.
        return null;
    }

    /**
     * Subclass must implement this to do the GUI configuration.
     * 
     * @param parent
     *            non-null parent GUI frame or dialog associated with config
     *            shell
     * @throws McsPluginException
     *             if any errors occur
     */
    public abstract void guiConfig(Frame parent)
            throws McsPluginException;

    /**
     * Subclass must implement this to do the TTY configuration.
     * @throws McsPluginException
     *             if any errors occur
     */
    public abstract void ttyConfig() throws McsPluginException;

    /**
     * Subclass must implement this to do the silent configuration.
     * 
     * @param responsefile
     *            non-null response response file name
     * @throws McsPluginException
     *             if any errors occur
     */
    public abstract void silentConfig(String responsefile)
            throws McsPluginException;

    public String getProdArch() {
        return m_platformCode;
    }
    public String getCandleHome() {
        return m_candleHome;
    }
    public String getCompCode() {
        return m_compCode;
    }
    public void setProdArch(String prodarch) {
        m_platformCode = prodarch;
    }
    public void setCandleHome(String home) {
        m_candleHome = home;
    }
    public void setCompCode(String compcode) {
        m_compCode = compcode;
    }
    public void setEnv(Hashtable env) {
        if (env != null) {
            // Stores the caller's table itself, so later changes through getEnv are visible to the
            // caller.
            m_env = env;
        }
        else {
            // A null env becomes a fresh empty table rather than null.
            m_env = new Hashtable();
        }
    }
    public Hashtable getEnv() {
        return m_env;
    }
    public String getProdHome() {
        // For example, home "/opt/c", arch "ls23" and comp "kyn" give "/opt/c/ls23/kyn". File
        // drops the trailing separator.
        return new File(m_candleHome, 
                m_platformCode + File.separatorChar + m_compCode 
                + File.separatorChar).getAbsolutePath();
    }
    public ClassLoader getPluginClassLoader() {
        return m_loader;
    }
    public Properties getIniSettings() {
        return m_iniSettings;
    }
    public void setIniSettings(Properties props) {
        m_iniSettings = props;
    }
    public String getInstance() {
        return m_instance;
    }
    public void setInstance(String instname) {
        m_instance = instname;
    }
}
