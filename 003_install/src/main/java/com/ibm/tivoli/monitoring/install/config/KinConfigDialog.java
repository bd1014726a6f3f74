/*
 * Shows a Swing dialog that edits the configuration file of one agent instance, and supplies the
 * config panel with its schema, current values and translated texts. The constructor derives the
 * descriptor, bundle and config file names from the product code, version string, local host name
 * and instance. runGui then, off Windows, may ask for an instance through
 * KinInstanceManagerDialog, builds the panel with DisplayPanels and shows it modally. Pressing OK
 * validates the panel and writes its data back to ConfigurationFile. Texts come from a properties
 * bundle that is searched by locale and loaded at most once.
 */
package com.ibm.tivoli.monitoring.install.config;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class KinConfigDialog extends JDialog implements AgentConfigPanelProvider
{
    /**
     * Parsed descriptor, created on the first getAgentSchema call and reused after that.
     */
    private Agent _agent;
    /**
     * Built in DisplayPanels; the OK handler and the close listener both use it, so they rely on
     * DisplayPanels having run.
     */
    AgentConfigPanel _panel;
    /**
     * Null until loadBundle finds a properties file; while it is null, every text lookup returns
     * its default.
     */
    private ResourceBundle _bundle;

    /**
     * Last two characters of the given product code, in lower case.
     */
    private String _prodCode;
    private String _configPath;
    /**
     * Full path of the descriptor XML, placed under DescriptorPath.
     */
    private String DescriptorFile;
    /**
     * Full path of the .cfg file that getAgentConfig reads and OK writes; handleInstancesUNIX may
     * replace it after an instance is picked.
     */
    private String ConfigurationFile;
    private String DescriptorPath;
    /**
     * Bare file name of the text bundle; loadBundle resolves it against DescriptorPath and the
     * locale folders.
     */
    private String PropertiesFile;
    /**
     * Instance suffix with its lead "_", or empty for no instance; the constructor never leaves it
     * null.
     */
    private String Instance;
    /**
     * Used when the command line has no -V argument.
     */
    private static final String DEFAULT_VRML = "060000000";
    private String Vrml;
    private static String lastSelectedInstance = null;	// shared by all dialogs of this class

	private String architectureType;

    /**
     * For prodCode "ul" and version "060000000" this gives "ul_dd_060000000.xml".
     */
    private static final String DD_FILE = "{0}_dd_{1}.xml";
    /**
     * Has no {1}, so the version does not change the bundle name: "ul" gives "ul_dd.properties".
     */
    private static final String PROP_FILE = "{0}_dd.properties";
    /**
     * Host "myhost", code "ul" and suffix "_inst1" give "myhost_ul_inst1.cfg"; an empty suffix
     * gives "myhost_ul.cfg".
     */
    private static final String CONFIG_FILE = "{0}_{1}{2}.cfg";

    private static final String KIN_TITLE = "KIN_TITLE";
    private static final String KIN_BT_OK = "KIN_BT_OK";

    public KinConfigDialog(String vrml, String prodCode, String configPath, String descriptorFilePath, String instance)
    {
        // Off Windows, "Primary" stays a real instance name and becomes the suffix "_Primary".
        if (instance != null && instance.equals("Primary"))
        {
        	/* On Windows the instance "Primary" means no instance suffix in the config file name */
        	/* make it look like user didn't even bother specifying instance */
        	if (System.getProperty("os.name").toLowerCase().startsWith("win"))
        	{
        		instance = "";
        	}
        }
        this.Vrml = vrml;

        // use the last two digits of product code
        if(prodCode.length()>2) {
            prodCode = prodCode.substring(prodCode.length()-2, prodCode.length());
        }
        // "KUL" ends as "ul"; a code of two characters or fewer is only lowercased.
        prodCode = prodCode.toLowerCase();
        _prodCode = prodCode;

        // set the configPath (location of CONFIG_FILE)
        _configPath = configPath;

        // generate descriptor and properties file names
        DescriptorPath = descriptorFilePath;
        DescriptorFile = descriptorFilePath + File.separator
            + MessageFormat.format(DD_FILE,new Object[]{prodCode,vrml});
        this.PropertiesFile = MessageFormat.format(PROP_FILE,new Object[]{prodCode,vrml});

        String inst = null;
        // A null or empty instance gives no suffix, so the config file name has no instance part.
        if (instance != null && instance.length() != 0) {
            inst = "_" + instance;
        } else {
            inst = "";
        }

        // generate configuration file name
        ConfigurationFile = configPath + File.separator
            + MessageFormat.format(CONFIG_FILE,
                                   new Object[]{getHostname(),prodCode,inst});
        // Instance keeps the lead "_"; DisplayPanels and handleInstancesUNIX strip it when they
        // need the plain name.
        Instance = inst;

    }

    /**
     * A key missing from the bundle, or a missing bundle, falls back to defaultValue.
     */
    private final String getBundleString(String key, String defaultValue)
    {
        try
        {
            // loadBundle runs at most once; a load error is printed and the default value is used.
            if(_bundle==null) {
                loadBundle();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            return _bundle != null ? _bundle.getString(key) : defaultValue;
        }
        catch(MissingResourceException e)
        {
            return defaultValue;
        }
    }

    /**
     * Must run before the dialog is shown. It builds the panel in edit mode when ConfigurationFile
     * exists, otherwise in create mode with the instance preset. It then adds the OK button and
     * close handling, and sizes and centres the window.
     */
    public void DisplayPanels() throws ProviderException
    {
        // create the panel
        getContentPane().setLayout(new BorderLayout());

        try
        {
            String title = getBundleString(KIN_TITLE,
                                           "Agent configuration");
            setTitle(title);
            
            if( new File(ConfigurationFile).exists() ) {
                // edit mode
                _panel = new AgentConfigPanel(this, 1);
            } else {
				// create mode: the config panel is displayed even if there is no config data yet
                _panel = new AgentConfigPanel(this, 0);
                if (Instance != null && Instance.length() > 0) {
                	String instance = Instance.substring(1);	// Strip away lead "_"
                	_panel.setInstance(instance);
                }
            }

        }
        catch (ProviderException e)
        {
            e.printStackTrace();
            // Without a panel there is nothing to show; runGui reports the failure.
            throw e;
        }

        getContentPane().add(_panel, BorderLayout.CENTER);

        // put OK button on the bottom
        String bt = getBundleString(KIN_BT_OK,
                                    "OK");
        JButton btOK = new JButton(bt);
        btOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                _onOkPressed();
            }
        });
        getContentPane().add(btOK, BorderLayout.SOUTH);

        // add a close listener
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }

            // Runs after dispose, whether that came from the close box or from OK. The JVM exits
            // only when the dialog was started through main, so a caller that embeds it keeps
            // running.
            public void windowClosed(WindowEvent e)
            {
                _panel.cleanup();
                if (s_isMainCalled) {
                	System.exit(0);
                }
            }
        });

        pack();
        // ensure window is not too small and not too big
        if(getWidth()<500) setSize(500,getHeight());
        // Width is kept in 500..700 and height in 400..700; a packed size of 450 by 800 ends as
        // 500 by 700.
        if(getHeight()<400) setSize(getWidth(),400);
        else
            if(getHeight()>700) setSize(getWidth(),700);
        if(getWidth()>700) setSize(700,getHeight());

        // center window on screen
        Dimension ss = getToolkit().getScreenSize();
        Dimension size = getSize();
        // Half the spare screen space goes on each side: a 1920-wide screen and a 600-wide dialog
        // give x = 660.
        int x=(ss.width-size.width)/2;
        int y=(ss.height-size.height)/2;
        setLocation(x,y);
    } // displayPanels

    //
    // handles the multiple instance agents for Unix and Linux
    //
    public boolean handleInstancesUNIX() throws ProviderException {  
        
        // The method returns false only when the instance dialog was closed without a choice;
        // runGui then shows nothing.
        boolean enableDefaultIns = false;
        
        boolean hasKeyProp = false;
        // the first section with a key property decides whether a default instance is allowed
        for (Section sec : getAgentSchema().getSections())
        {
            if (sec.getKeyProperty()!=null)
            {
                hasKeyProp = true;
                enableDefaultIns = sec.supportsDefaultInstance();
                break;
            }
        }

        boolean retVal = true;  
        // The picker appears only when the schema has a key property and the caller gave no
        // instance; otherwise the given instance is recorded as the chosen one.
        if (hasKeyProp && (Instance == null ||Instance.length() == 0))
        {           
            KinInstanceManagerDialog insMgrDlg = new KinInstanceManagerDialog(_configPath,
                getHostname(),_prodCode,enableDefaultIns);
            
            // The instance dialog is modal, so show blocks until it is disposed, and its selection
            // is final when read below.
            insMgrDlg.show();
            
            // set the selected instance to GUI env so that it can be retrieve later on
            String selIns = insMgrDlg.getSelectedInstance();
            setSelectedInstance(selIns);

            // An empty selection stands for the default instance: Instance and the config file
            // name stay as the constructor built them.
            if ( selIns != null && selIns.length() > 0 )// user selected one
            {                  
                Instance = "_" + selIns;
                 
                // regenerate configuration file name
                ConfigurationFile = _configPath + File.separator
                    + MessageFormat.format(CONFIG_FILE,
                                           new Object[]{getHostname(),_prodCode,Instance});
                
            }
            
            // If user selects a instance it is not null
            retVal = (selIns != null);
        }
        else
        {
            // set the selected instance to GUI env so that it can be retrieve later on; the
            // plain name, without the lead "_" of Instance
            String selIns = Instance.length() > 0 ? Instance.substring(1) : Instance;
            setSelectedInstance(selIns);            
        }           
        
        return retVal; 
    }
    
    /**
     * Short host name: only the part before the first dot, so "alpha.beta.gamma" gives "alpha",
     * and a failed lookup gives "unknown". The name is part of every config file name, so a
     * different host name makes the dialog look for a different file.
     */
    private String getHostname() {

        String hostname;
        try {
            hostname = Inet4Address.getLocalHost().getHostName();
            String[] tokens = hostname.split("\\.");
            hostname = tokens[0];
        } catch (UnknownHostException e) {
            hostname = "unknown";
            e.printStackTrace();
        }
        return hostname;
    }

    // get the agent arch type.
    public String getArchitectureType() {
        return this.architectureType;
    }

    /**
     * Set by runGui from its arch argument; this class only stores it and returns it.
     */
    public void setArchitectureType(String arch) {
        this.architectureType = arch;
    }


    /**
     * Parses DescriptorFile once and caches the result. Any failure, such as a missing file, is
     * printed and rethrown as ProviderException, and the next call tries again because _agent is
     * still null.
     */
    public Agent getAgentSchema() throws ProviderException
    {
        if(_agent==null)
            try
            {
                _agent = AgentFactory.getAgent(new FileReader(DescriptorFile));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                throw new ProviderException(e);
            }
        return _agent;
    }

    /**
     * Parses ConfigurationFile into a new AgentConfig on every call, with no caching; any failure
     * comes back as ProviderException.
     */
    public AgentConfig getAgentConfig() throws ProviderException
    {
        try
        {
            AgentConfig ac = new AgentConfig();
            ConfigParser cp = new ConfigParser();
            cp.parseConfigFile(ConfigurationFile,ac);
            return ac;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ProviderException(e);
        }
    }

    /**
     * Works like getBundleString but is keyed by the text's message key; a missing key, a missing
     * bundle or any other error gives the text's default.
     */
    public String getSchemaText(NLSText text)
    {
        try
        {
            if(_bundle==null)
                loadBundle();
            if(_bundle!=null) return _bundle.getString(text.getMsgKey());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return text.getDefaultText();
    }

    /**
     * Set before the search starts, so a failed or fruitless search is not repeated.
     */
    private boolean m_loadCalled = false;

    /**
     * System property naming a language pack folder, which is placed under DescriptorPath.
     */
    public static final String LP_DIR_PROP = "com.ibm.tivoli.monitoring.install.langpackdir";
    /**
     * Tries the most specific file first and stops at the first that exists. With locale fr_FR and
     * no language pack property it tries DescriptorPath/fr_FR/<PropertiesFile>, then
     * DescriptorPath/fr/<PropertiesFile>, then DescriptorPath/<PropertiesFile>. If none exists,
     * _bundle stays null.
     */
    private void loadBundle() throws IOException {
        if (m_loadCalled) {
            return;
        }
        m_loadCalled = true;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String bundlePath = System.getProperty(LP_DIR_PROP);
        if (bundlePath != null) {
            bundlePath = bundlePath + File.separatorChar;
        } else {
            bundlePath = "";
        }
        // The country folder is tried only when both parts are set; a locale with a language only
        // goes straight to the language folder.
        if (language.length() > 0 && country.length() > 0) {
            String localePath = bundlePath + language + "_" + country + File.separatorChar +
                    PropertiesFile;
            if (loadBundleFile(new File(DescriptorPath, localePath)) != null) {
                return;
            }
        }
        if (language.length() > 0) {
            String languagePath = bundlePath + language + File.separatorChar + PropertiesFile;
            if (loadBundleFile(new File(DescriptorPath, languagePath)) != null) {
                return;
            }
        }
        loadBundleFile(new File(DescriptorPath, PropertiesFile));
    }

    /**
     * Returns null when the file is absent and leaves _bundle as it was; otherwise it replaces
     * _bundle and returns it. A read error propagates to loadBundle's caller.
     */
    private ResourceBundle loadBundleFile(File file) throws FileNotFoundException, IOException {
        if (file.exists()) {
            InputStream is = new FileInputStream(file.getAbsolutePath());
            try {
                _bundle = new PropertyResourceBundle(is);
            } finally {
                is.close();
            }
        } 
        else
        {
        	return null;
        }     
        return _bundle;
    }

    public String validateProperty(String propName, String propValue, String instName)
    {
        return null;
    }

    public boolean isDebugLoggingEnabled()
    {
        return true;
    }

    /**
     * Both log methods write to standard output with a level prefix.
     */
    public void logDebug(String str) {
        System.out.println("DEBUG: " + str);
    }

	public void logWarning(String str) {
		System.out.println("WARNING: " + str);
	}

    /**
     * A validation failure keeps the dialog open for correction. Once validation passes, the
     * dialog is disposed in every case, either after a successful write or after the write error
     * is shown.
     */
    private void _onOkPressed()
    {
        try
        {
            // A ValidationException or a RuntimeException is shown and keeps the dialog open.
            _panel.validateInput();
        }
        catch (AgentConfigPanel.ValidationException e)
        {
            // Moves focus to the field that failed before the message box appears.
            e.focusSource();
            JOptionPane.showMessageDialog(this, e.getMessage(), "Validation Error",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (RuntimeException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Runtime Exception",
                                          JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        }

        try
        {
            // saveConfig collects the panel's values, and ConfigWriter writes them to the file
            // chosen in the constructor or by handleInstancesUNIX.
            new ConfigWriter().writeStream(ConfigurationFile,_panel.saveConfig());
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Could not write ConfigurationFile",
                                          JOptionPane.ERROR_MESSAGE);
            e.printStackTrace();
            return;
        } finally{
                dispose();
        }
    }

    /**
     * Set by main so that closing the dialog ends the JVM; callers of runGui leave it false.
     */
    static boolean s_isMainCalled = false;

    /**
     * Command-line entry. -P (product code) and -C (config directory) are required; -D (descriptor
     * directory) defaults to the config directory, -V to DEFAULT_VRML and -I (instance) to empty.
     * A bad command line exits with code 2.
     */
    public static void main(String[] args) {
    	System.out.println("Starting");
    	s_isMainCalled = true;
        String prodCode = null;
        String configPath = null;
        String DescriptorPath = null;
        String instance = null;
        String Vrml = null;
        try
        {
            // Each value follows its flag with no space: "-Pkul" gives "kul".
            prodCode = getParam(args,"-P",true);
            configPath = getParam(args,"-C",true);
            DescriptorPath = getParam(args,"-D",configPath);
            Vrml = getParam(args, "-V", DEFAULT_VRML);
            instance = getParam(args, "-I", "");
        }
        catch (Exception e)
        {
           System.out.println("Invalid command line: "+e.getLocalizedMessage());
           System.exit(2);
        }
        if (!runGui(Vrml, prodCode, configPath, DescriptorPath, instance)) {
            // Exit code 1 means the dialog could not be shown.
            System.exit(1);
        }
    }

    /**
     * Uses "winnt" as the architecture type.
     */
    public static boolean runGui(String vrml, String prodCode, String configPath, String DescriptorPath, String instance) {
        return runGui(vrml, prodCode, configPath, DescriptorPath, instance, "winnt");
    }

    /**
     * Returns false only when an exception escapes setup or display. Cancelling the instance
     * choice still returns true, with nothing shown.
     */
    public static boolean runGui(String vrml, String prodCode, String configPath, String DescriptorPath,
                                 String instance, String arch) {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            KinConfigDialog dlg = new KinConfigDialog(vrml,prodCode,configPath,DescriptorPath,instance);
            dlg.setArchitectureType(arch);
            // handle instance before displays anything
            boolean isInsSelected = true; // if select an instance
            // instances are only selected interactively on non-Windows systems
            if (!System.getProperty("os.name").toLowerCase().startsWith("win"))
            {
                isInsSelected = dlg.handleInstancesUNIX();
            }

            if (isInsSelected)
            {
                dlg.DisplayPanels();
                // The dialog is made modal before it becomes visible, so setVisible blocks until
                // the dialog is disposed.
                dlg.setModal(true);
                dlg.setVisible(true);
            }

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the text after the first two characters of the first argument that starts with
     * paramDesc, so flags are taken as two characters long. A missing required flag throws; a
     * missing optional one gives null.
     */
    private static String getParam(String[] args, String paramDesc, boolean required) throws Exception{
        for (int i=0; i<args.length; i++)
        {
            String param = args[i];
            if (param.startsWith(paramDesc))
            {
                return param.substring(2);
            }
        }
        if (required){
            throw new Exception("missing command line argument: "+paramDesc);
        }
        return null;
    }

    /**
     * Optional lookup that falls back to defVal.
     */
    private static String getParam(String[] args, String paramDesc, String defVal) throws Exception{
        String val = getParam(args,paramDesc, false);
        return val==null?defVal:val;
    }

	/**
	 * Last instance recorded by handleInstancesUNIX in this JVM. It is the plain name, "" for the
	 * default or no instance, or null when the picker was cancelled; it is also null before any
	 * dialog has run.
	 */
	public static String getSelectedInstance() {
		return lastSelectedInstance;
	}

	private static void setSelectedInstance(String selIns) {	
		lastSelectedInstance = selIns;
	}
}
