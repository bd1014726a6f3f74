package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/*
 *  Generic command line config program for agents.  The program may be run
 *  silently, or interactively from the command line.
 *
 *    The following settings may be specified on the command line:
 *       -P product               - The prefix of the dd file and its related resources
 *                                  is taken from product.  Only the last two characters
 *                                  of product are used.  Required.
 *       -C cfgdir                - Directory of the config file.  Required.
 *                                  The name of the file in cfgdir begins with the
 *                                  short hostname and a trailing underscore.
 *       -D descdir               - Location of the dd file and its related resources.
 *                                  Defaults to the location specified by -C.
 *       -V ddversion             - Use the specified version of the dd file.
 *       -I inst                  - The instance name.
 *       -S silentfile            - Silently create the config file using silentfile
 *                                  as the input.
 *       -W rtmtemplate           - Write an RTM template file to rtmtemplate.
 *
 *    Without -S or -W the config file is created or edited interactively.
 */

public class KinCmdLineConfig
{
	/**
	 * Placeholders are host, prefix and instance suffix. Host "alpha", prefix "ab", instance "x"
	 * gives "alpha_ab_x.cfg"; no instance gives "alpha_ab.cfg".
	 */
	private final static String CONFIG_FILE = "{0}_{1}{2}.cfg";
	/**
	 * Prefix "ab" with version "060000000" gives "ab_dd_060000000.xml".
	 */
	private final static String DD_FILE = "{0}_dd_{1}.xml";
	private final static String PROP_FILE = "{0}_dd.properties";
	/**
	 * Static, so it is shared by every config object in the JVM. It is set only by
	 * handleInstances.
	 */
	private static String lastSelectedInstance = null;
	private ResourceBundle m_bundle;
	private String m_cfgFile;
	private String m_descFile;
	private String m_propFile;
	private String m_inst;
	private String m_vrml;
	/**
	 * the architecture for the current target environment
	 */
	private String m_productArch;

	private AgentNode m_agent;


	/**
	 * A null architecture makes every property apply, because appliesOnArchType accepts null.
	 */
	public KinCmdLineConfig(String vrml,
	                 String prefix,
	                 String cfgDir,
	                 String descDir,
	                 String inst
	                 ) throws IOException, AgentConfigParserException, FileNotFoundException, DeploymentDescriptorException
	{
		KinCmdLineConfigConstructor(vrml, prefix, cfgDir, descDir, inst, null);
	}

	public KinCmdLineConfig(String vrml,
	                 String prefix,
	                 String cfgDir,
	                 String descDir,
	                 String inst,
	                 String productArch
	                 ) throws IOException, AgentConfigParserException, FileNotFoundException, DeploymentDescriptorException
	{
		KinCmdLineConfigConstructor(vrml, prefix, cfgDir, descDir, inst, productArch);
	}

	/**
	 * The order matters. m_descPath and m_propFile must be set before loadBundle reads them, and
	 * the architecture must be set before AgentNode is built with getProductArch().
	 */
	public void KinCmdLineConfigConstructor(String vrml,
	                                         String prefix,
	                                         String cfgDir,
	                                         String descDir,
	                                         String inst,
	                                         String productArch
	                                         ) throws IOException, AgentConfigParserException, FileNotFoundException, DeploymentDescriptorException
	{
		m_vrml = vrml;
		m_descPath = descDir;

		setProductArch(productArch);

		prefix = filePrefix(prefix);

		m_descFile = descDir + File.separator + MessageFormat.format(DD_FILE, new String[] { prefix, m_vrml });
		m_propFile = MessageFormat.format(PROP_FILE, new String[] {prefix});

		String subNode;

		// A null or empty instance adds no suffix to the config file name.
		if (inst != null && inst.length() != 0)
		{
			subNode = "_" + inst;
		}
		else
		{
			subNode = "";
		}

		// Always use short hostname,
		String fullName = "unknown";

		try
		{
			// If the lookup fails, the host part of the file name stays "unknown".
			fullName = Inet4Address.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}

		// Only the part before the first dot is used, so "alpha.beta.gamma" becomes "alpha".
		String hostName = fullName.split("\\.")[0];
		m_cfgFile = cfgDir + File.separator + MessageFormat.format(CONFIG_FILE, new String[] { hostName, prefix, subNode});

		loadBundle();

		// Initialize the configuration manager for encrypting/decrypting
		// passwords.  This requires a system property pointing to keyfile
		// directory.
		initCrypto();

		m_agent = new AgentNode(m_descFile, m_cfgFile, getProductArch());
	}

	private static boolean getOption(String[] args, String option)
	{
		for (int i = 0; i < args.length; i++)
		{
			if (args[i].startsWith(option))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * The value must be attached to the option with no space: "-Pkab" yields "kab". The
	 * two-character option is cut off, and the first token starting with the option wins. A
	 * separate token such as "-P kab" yields "" for -P. A missing required option throws.
	 */
	private static String getParam(String[] args, String option, boolean bRequired) throws Exception
	{
		String param = null;

		for (int i = 0; i < args.length; i++)
		{
			String nextWord = args[i];

			if (nextWord.startsWith(option))
			{
				param = nextWord.substring(2);

				return param;
			}
		}

		if (bRequired)
		{
			throw new Exception("missing command line argument: " + option);
		}

		return param;
	}

	/**
	 * The default applies only when the option is absent. "-I" with nothing attached still returns
	 * "".
	 */
	private static String getParam(String[] args, String option, String defaultValue) throws Exception
	{
		String param = getParam(args, option, false);

		return (param == null) ? defaultValue : param;
	}

	/**
	 * Exit code 2 means the command line was invalid, 3 means writing the template failed, and 1
	 * means the silent or interactive configuration failed. -W takes precedence over -S. With
	 * neither, the config is edited interactively.
	 */
	public static void main(String[] args)
	{
		String prefix = null;
		String silent = null;
		String cfgDir = null;
		String descDir = null;
		String vrml = null;
		String inst = null;
		String rtmTemplate = null;

		try
		{
			// Process command line arguments
			prefix = getParam(args, "-P", true);
			cfgDir = getParam(args, "-C", true);
			descDir = getParam(args, "-D", cfgDir);
			vrml = getParam(args, "-V", "060000000");
			inst = getParam(args, "-I", "");
			// These stay null when their options are absent, and that null selects the run mode
			// below.
			silent = getParam(args, "-S", false);
			rtmTemplate = getParam(args, "-W", false);
		}
		catch (Exception e)
		{
			System.out.println("Invalid command line: " + e.getLocalizedMessage());
			System.exit(2);
		}
		if (rtmTemplate != null)
		{
			Throwable tempEx = null;
			try
			{
				KinConfigWriter writer = new KinConfigWriter(vrml, prefix, cfgDir, descDir, inst);
				writer.writeSilent(rtmTemplate);
			}
			catch (FileNotFoundException e)
			{
				tempEx = e;
			}
			catch (IOException e)
			{
				tempEx = e;
			}
			catch (AgentConfigParserException e)
			{
				tempEx = e;
			} catch (DeploymentDescriptorException e)
			{
				tempEx = e;
			}
			if (tempEx != null)
			{
				tempEx.printStackTrace();
				System.exit(3);
			}
		}
		else if (silent != null)
		{
			if (!runSilent(vrml, prefix, cfgDir, descDir, silent, inst))
			{
				System.exit(1);
			}
		}
		else if (!runConsole(vrml, prefix, cfgDir, descDir, inst))
		{
			System.exit(1);
		}
	}

	/**
	 * The prefix that names the dd file and its resources. Only the last two characters are kept,
	 * so "kab" becomes "ab". A shorter prefix is kept as it is, and a null prefix throws.
	 */
	private static String filePrefix(String prefix)
	{
		if (prefix.length() > 2)
		{
			prefix = prefix.substring(prefix.length()-2, prefix.length());
		}

		// Lowercasing makes "AB" and "ab" resolve to the same files.
		return prefix.toLowerCase();
	}

	/**
	 * Only the first section with a key property decides whether instances apply and whether a
	 * blank name is allowed. Returns "" when no section has a key. Returns null when the dd file
	 * is missing or unreadable; that case is only logged.
	 */
	private static String handleInstances(String vrml,
	                                      String prefix,
	                                      String descDir) throws CmdLineException
	{
		String descPath = descDir + File.separator + MessageFormat.format(DD_FILE, new String[] { filePrefix(prefix), vrml });
		String instance = null;

		try
		{
			Agent agent = AgentFactory.getAgent(new FileReader(descPath));
			boolean gotKey = false;
			boolean defaultOk = false;
			Section[] sections = agent.getSections();

			for (int i = 0; i < sections.length; i++)
			{
				Property keyProperty = sections[i].getKeyProperty();

				if (keyProperty != null)
				{
					gotKey = true;
					defaultOk = sections[i].supportsDefaultInstance();
					break;
				}
			}

			if (!gotKey)
			{
				// No instance name if no sections support instances.
				instance = "";
			}
			else
			{
				// Loop until we get a valid instance.  Allow empty input if "default"
				// instances are suppported.

				while (instance == null)
				{
					instance = ConsoleInput.promptString("Enter instance name", null, null);

					if (instance == null)
					{
						// If they won't provide an instance name then assume they meant a default instance.
						if (defaultOk)
						{
							// Interpret empty instance as "plain" instance name.  A null instance name
							// means that we return to main
							instance = "";
						}
						else
						{
							System.out.println("Instance name must not be blank");
						}
					}
				}
			}
		}
		catch (DeploymentDescriptorException e)
		{
			logWarning(e.getLocalizedMessage());
		}
		catch (FileNotFoundException e)
		{
			logWarning(e.getLocalizedMessage());
		}

		// The result is recorded even when it is null.
		setSelectedInstance(instance);

		return instance;
	}

	public static boolean runConsole(String vrml,
	                                 String prefix,
	                                 String cfgDir,
	                                 String descDir,
	                                 String inst)
	{
		return runConsole(vrml, prefix, cfgDir, descDir, inst, null);
	}

	public static boolean runConsole(String vrml,
	                                 String prefix,
	                                 String cfgDir,
	                                 String descDir,
	                                 String inst,
	                                 String productArch)
	{
		try
		{
			// An instance is prompted for only when none was given.
			if (inst == null || inst.length() == 0)
			{
				inst = handleInstances(vrml, prefix, descDir);
				if (inst == null)
				{
					// A null instance means the descriptor could not be read, so nothing is
					// configured.
					return false;
				}
			}
			KinCmdLineConfig config = new KinCmdLineConfig(vrml, prefix, cfgDir, descDir, inst, productArch);
			ConsoleDriver driver = new ConsoleDriver();
			config.run(driver);
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (AgentConfigParserException e)
		{
			e.printStackTrace();
		} catch (DeploymentDescriptorException e)
		{
			e.printStackTrace();
		} catch (CmdLineException e)
		{
			e.printStackTrace();
		}
		// Reached only after one of the exceptions above was printed.
		return false;
	}

	public static boolean runSilent(String vrml,
	                                String prefix,
	                                String cfgDir,
	                                String descDir,
	                                String silent,
	                                String inst)
	{
		return runSilent(vrml, prefix, cfgDir, descDir, silent, inst, null);
	}

	/**
	 * No instance prompt here, so an empty inst writes the config file with no instance suffix.
	 */
	public static boolean runSilent(String vrml,
	                                String prefix,
	                                String cfgDir,
	                                String descDir,
	                                String silent,
	                                String inst,
	                                String productArch)
	{
		try
		{
			KinCmdLineConfig config = new KinCmdLineConfig(vrml, prefix, cfgDir, descDir, inst, productArch);
			SilentDriver driver = new SilentDriver(silent);
			config.run(driver);
			return true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (AgentConfigParserException e)
		{
			e.printStackTrace();
		} catch (DeploymentDescriptorException e)
		{
			e.printStackTrace();
		} catch (CmdLineException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private void run(AbsDriver driver) throws FileNotFoundException, CmdLineException, IOException
	{
		m_agent.run(driver);
	}

	/**
	 * Given an NLSText object from the config data, get the resource in the
	 * current selected language. The NLSText object was loaded from the default
	 * language.
	 *
	 * @param text
	 *            The NLSText obtained from the deployment descriptor
	 * @return The text in the current language.
	 */
	public String getSchemaText(NLSText text)
	{
		// Falls back to the default text when no bundle was found or the key is missing from it.
		try
		{
			if (m_bundle == null)
			{
				// Load the resource bundle if it has not been loaded yet.
				loadBundle();
			}

			if (m_bundle != null)
			{
				return m_bundle.getString(text.getMsgKey());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return text.getDefaultText();
	}

	private boolean m_loadCalled = false;
	/** The system property for the location of NLS language pack files */
	public static final String LP_DIR_PROP = "com.ibm.tivoli.monitoring.install.langpackdir";
	private String m_descPath;

	/**
	 * Load a PropertyResourceBundle to load in the name space descriptions for
	 * the current locale. The desired file will be the property file in the
	 * current language, or the default property file for the default language.
	 *
	 * @throws IOException
	 *             If IO Error occurs reading the file
	 */
	private void loadBundle() throws IOException
	{
		// The guard makes the load run at most once, even if no file was found. After the
		// constructor has run, the retry in getSchemaText does nothing.
		if (m_loadCalled)
			return;
		m_loadCalled = true;
		Locale l = Locale.getDefault();
		String lang = l.getLanguage();
		String country = l.getCountry();

		// The language pack is tried only when the locale has both language and country. The path
		// is descPath/[langpackdir/]fr_FR/ab_dd.properties.
		if (lang.length() > 0 && country.length() > 0)
		{
			// 1. Try language-specific dir
			String dir = System.getProperty(LP_DIR_PROP);
			String basedir = dir != null ? dir + File.separatorChar : "";

			// Set basedir to something like 'fr_FR/'
			basedir = basedir + lang + "_" + country + File.separatorChar;

			File f = new File(m_descPath, basedir + m_propFile);
			if (loadBundleFile(f) != null)
			{
				return;
			}
		}

		// 2. Fall back to the default properties file.
		loadBundleFile(new File(m_descPath, m_propFile));
	}

	/**
	 * Returns null and leaves m_bundle unchanged when the file does not exist. A file that is
	 * found also becomes the NLS error bundle in Utils.
	 */
	private ResourceBundle loadBundleFile(File f) throws FileNotFoundException, IOException
	{
		if (f.exists())
		{
			InputStream str = new FileInputStream(f.getAbsolutePath());
			try
			{
				m_bundle = new PropertyResourceBundle(str);
			}
			finally
			{
				str.close();
			}

			// call into the utils - one resource bundle for all NLS errors
			Utils.initNlsBundle(f.getAbsolutePath());

			return m_bundle;
		}

		return null;
	}

	public boolean isDebugLoggingEnabled()
	{
		return true;
	}

	public static void logDebug(String string)
	{
		System.out.println("DEBUG: " + string);
	}

	public static void logWarning(String string)
	{
		System.out.println("WARNING: " + string);
	}

	public String validateProperty(String id, String key, String msg)
	{
		// Stub - parameter validation is unsupported from the command line
		return null;
	}

	/**
	 * The keyfiles directory is resolved against the working directory at construction time. For
	 * working directory /opt/x/bin it becomes /opt/x/keyfiles.
	 */
	private void initCrypto() throws MalformedURLException
	{
		File configDir = new File(System.getProperty("user.dir"));

		File keyfilesDir;
		// The keyfiles directory is a sibling of the working directory
		if (System.getProperty("os.name").toLowerCase().startsWith("win"))
		{
			keyfilesDir = new File(configDir.getParentFile(), "keyfiles");
		}
		else
		{
			keyfilesDir = new File(configDir.getParentFile(), "keyfiles");
		}
		System.setProperty("kjr.crypto.keyfilesURL", keyfilesDir.toURL().toString());
	}

	AgentNode getAgent()
	{
		return m_agent;
	}

	/**
	 * Null until handleInstances has run, or after it failed.
	 */
	public static String getSelectedInstance()
	{
		return lastSelectedInstance;
	}

	private static void setSelectedInstance(String lastSelectedInstance)
	{
		KinCmdLineConfig.lastSelectedInstance = lastSelectedInstance;
	}

	public String getProductArch()
	{
		return m_productArch;
	}

	public void setProductArch(String productArch)
	{
		this.m_productArch = productArch;
	}
}
