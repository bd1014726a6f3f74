/*
 * Tests the Swing configuration dialog and the instance manager dialog without a user. The field
 * helper finds an input by walking the component tree for a label with the given text inside a
 * group with the given titled border, and returns the component that label is for. failure runs
 * the panel's validation and returns its message, or null when the input passes. The main test
 * edits fields, presses OK, parses the written file, then opens the dialog again on that file to
 * check that the stored values, a cloned section and platform-dependent fields are shown.
 */
package com.ibm.tivoli.monitoring.install.config;

import static org.junit.Assert.*;

import candle.kjr.util.CRYPTO;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KinConfigDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The field labelled with the text, in the group with the title, or null. */
    static JComponent field(Container c, String group, String label, boolean inGroup) {
        // Entering a component with a titled border decides, from its title, whether the search is
        // inside the wanted group. A different titled group switches it off again below that
        // component. The flag is passed down by value, so sibling subtrees are unaffected.
        if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder) {
            inGroup = ((TitledBorder) ((JComponent) c).getBorder()).getTitle().equals(group);
        }
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponent(i);
            // Labels are only matched inside the group, so the same label text in another group is
            // skipped.
            if (inGroup && child instanceof JLabel && label.equals(((JLabel) child).getText())) {
                // Returns the component registered with setLabelFor, not the label itself.
                return (JComponent) ((JLabel) child).getLabelFor();
            }
            JComponent found = child instanceof Container ? field((Container) child, group, label, inGroup) : null;
            if (found != null) {
                return found;
            }
        }
        // Null when no such label exists, which tests use to check that a field is hidden.
        return null;
    }

    private static void set(KinConfigDialog dlg, String label, String text) {
        ((JTextField) field(dlg._panel, "Server", label, false)).setText(text);
    }

    /**
     * Returns the ValidationException message, such as "Server port: not a number: 19x", or null
     * when every field passes.
     */
    private static String failure(KinConfigDialog dlg) {
        try {
            dlg._panel.validateInput();
        } catch (AgentConfigPanel.ValidationException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void okWritesTheFileThatTheDialogEditsAgain() throws Exception {
        File dir = tmp.newFolder("config");
        Files.copy(new File("config/yn_dd_060000000.xml").toPath(), new File(dir, "yn_dd_060000000.xml").toPath());
        // Arguments, in order: the version string, product code, the folders written to and read
        // from, and the instance name inst1.
        KinConfigDialog dlg = new KinConfigDialog("060000000", "kyn", dir.getPath(), dir.getPath(), "inst1");
        // On li6263 the Windows service field is not shown, as the next assertion expects.
        dlg.setArchitectureType("li6263");
        dlg.DisplayPanels();
        assertNull(field(dlg._panel, "Server", "Windows service name", false));
        assertEquals("inst1", ((JTextField) field(dlg._panel, "Server", "Instance name", false)).getText());
        assertEquals("localhost", ((JTextField) field(dlg._panel, "Server", "Server host", false)).getText());

        set(dlg, "Server port", "19x");
        // Messages take the form "label: reason", followed by the input when the value is not a
        // number.
        assertEquals("Server port: not a number: 19x", failure(dlg));
        set(dlg, "Server port", "1920");
        set(dlg, "Server host", "");
        assertEquals("Server host: a value is required", failure(dlg));
        set(dlg, "Server host", "beta");
        set(dlg, "Password", "pw3");
        ((JComboBox) field(dlg._panel, "Server", "Protocol", false)).setSelectedIndex(1);
        // With a port, a host, a password and the second protocol (udp), validation passes.
        assertNull(failure(dlg));
        ((JButton) dlg.getContentPane().getComponent(1)).doClick();
        assertFalse(dlg.isDisplayable());

        // The file name begins with the host name cut at the first dot, then the product code and
        // the instance name.
        String host = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        File cfg = new File(dir, host + "_yn_inst1.cfg");
        AgentConfig config = new AgentConfig();
        new ConfigParser().parseConfigFile(cfg.getPath(), config);
        InstanceConfig inst = (InstanceConfig) config.getInstances().get(0);
        assertEquals("inst1", inst.getName());
        Map entries = ((ConfigSection) inst.getSections().get(0)).getEntries();
        assertEquals("beta", entries.get("KYN_HOST"));
        assertEquals("1920", entries.get("KYN_PORT"));
        assertEquals("udp", entries.get("KYN_PROTOCOL"));
        assertEquals("pw3", new String(CRYPTO.decrypt((String) entries.get("KYN_PASSWORD")), "UTF-8"));

        // edit mode shows the stored values, and a group for each clone of a repeatable section
        Files.write(cfg.toPath(), "[SECTION KYN_PORTS 7]\nKYN_PORT_NUMBER=77\n".getBytes(), StandardOpenOption.APPEND);
        // Opened with the code yn instead of kyn, it edits the same inst1 file written above.
        dlg = new KinConfigDialog("060000000", "yn", dir.getPath(), dir.getPath(), "inst1");
        // On winnt the Windows service field is shown.
        dlg.setArchitectureType("winnt");
        dlg.DisplayPanels();
        assertEquals("beta", ((JTextField) field(dlg._panel, "Server", "Server host", false)).getText());
        // The password field shows the decrypted value, not the stored encrypted text.
        assertEquals("pw3", new String(((JPasswordField) field(dlg._panel, "Server", "Password", false)).getPassword()));
        assertEquals(1, ((JComboBox) field(dlg._panel, "Server", "Protocol", false)).getSelectedIndex());
        assertNotNull(field(dlg._panel, "Server", "Windows service name", false));
        // The appended clone with id 7 gets its own group, titled "Ports Port=7".
        assertEquals("77", ((JTextField) field(dlg._panel, "Ports Port=7", "Port number", false)).getText());
        ((JTextField) field(dlg._panel, "Ports Port=7", "Port number", false)).setText("");
        // A required field in a clone is validated like any other field.
        assertEquals("Port number: a value is required", failure(dlg));
        dlg.dispose();
    }

    /**
     * The timeout fails the test rather than hanging on a dialog that stays open.
     */
    @Test(timeout = 20000)
    public void aConfigFileThatCannotBeReadShowsNoDialog() throws Exception {
        File dir = tmp.newFolder("config");
        Files.copy(new File("config/yn_dd_060000000.xml").toPath(), new File(dir, "yn_dd_060000000.xml").toPath());
        String host = InetAddress.getLocalHost().getHostName().split("\\.")[0];
        // A value with no section header around it makes the file unreadable for the dialog.
        Files.write(new File(dir, host + "_yn_inst1.cfg").toPath(), "KYN_HOST=beta\n".getBytes());
        // runGui reports the failure by returning false.
        assertFalse(KinConfigDialog.runGui("060000000", "yn", dir.getPath(), dir.getPath(), "inst1", "li6263"));
    }

    @Test
    public void instanceManagerListsTheInstancesOfTheHost() throws Exception {
        File dir = tmp.getRoot();
        // Empty files are enough, since only the file names are used here. h2_yn_other belongs to
        // another host and must not be listed.
        new File(dir, "h1_yn_inst1.cfg").createNewFile();
        new File(dir, "h1_yn.cfg").createNewFile();
        new File(dir, "h2_yn_other.cfg").createNewFile();
        KinInstanceManagerDialog mgr = new KinInstanceManagerDialog(dir.getPath(), "h1", "yn", true);
        // h1 has two entries: the default instance from "h1_yn.cfg" first, with the empty name,
        // and inst1 second.
        assertEquals(2, mgr._instanceList.getModel().getSize());
        assertEquals("inst1", mgr._instanceList.getModel().getElementAt(1));
        // The argument is passed as in the OK handler. The selected instance is that of the first
        // list entry.
        mgr.okPressed(0);
        assertEquals("", mgr.getSelectedInstance());
        // With the last argument false, the default instance is left out, so only inst1 remains
        // and becomes the first entry.
        mgr = new KinInstanceManagerDialog(dir.getPath(), "h1", "yn", false);
        assertEquals(1, mgr._instanceList.getModel().getSize());
        mgr.okPressed(0);
        assertEquals("inst1", mgr.getSelectedInstance());
    }
}
