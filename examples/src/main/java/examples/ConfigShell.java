package examples;

import com.rallanix.kin.mcs.plugin.McsPlugin;
import com.rallanix.kin.mcs.plugin.McsPluginFactory;

import java.awt.Frame;

/**
 * The configuration framework's part: loads a component's plug-in and runs the configuration
 * that the command line names.
 * <pre>
 * ConfigShell &lt;home&gt; &lt;code&gt; &lt;arch&gt; tty | silent &lt;responsefile&gt; | gui
 * </pre>
 */
public class ConfigShell {

    public static void main(String[] args) throws Exception {
        McsPlugin plugin = McsPluginFactory.createPlugin(args[0], args[1], args[2], null, null);
        if (plugin == null) {
            System.out.println("No plug-in for component " + args[1] + " in " + args[0]);
            System.exit(1);
        }
        if (args[3].equals("tty")) {
            plugin.ttyConfig();
        } else if (args[3].equals("silent")) {
            plugin.silentConfig(args[4]);
        } else {
            plugin.guiConfig(new Frame());
        }
        System.out.println("Instance: " + plugin.getInstance());
        System.exit(0);
    }
}
