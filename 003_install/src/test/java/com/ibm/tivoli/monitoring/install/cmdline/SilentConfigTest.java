/*
 * Tests the non-interactive paths of the command-line configuration. runSilent reads a response
 * file into a .cfg file, and a property with a ".key" suffix creates a clone of a repeatable
 * section under that id. The same path is also reached through the launcher's -S option, and a
 * failing run is checked for its process exit code. Further tests check that -W writes a template
 * listing every property, that the ini reader prints properties without sections or comments, and
 * that properties are dropped for platforms they do not apply to. The descriptor copy and the file
 * read-back are borrowed from ConsoleConfigTest.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import static org.junit.Assert.*;

import candle.kjr.util.CRYPTO;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.install.KinWinLauncher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SilentConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text in ISO-8859-1 under the temporary root. The name may contain a subfolder
     * that already exists, as "config/" does after sampleDir.
     */
    private File write(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    /** The sections read back, keyed by name and id. */
    private static Map sections(InstanceConfig inst) {
        Map result = new HashMap();
        for (Iterator it = inst.getSections().iterator(); it.hasNext();) {
            ConfigSection s = (ConfigSection) it.next();
            // A cloned section is keyed by name, a space and its id, and a plain section by its
            // name alone. For example, KYN_PORTS with id web becomes "KYN_PORTS web" and the
            // server section becomes "KYN_SERVER".
            result.put(s.getName() + (s.getId() != null ? " " + s.getId() : ""), s.getEntries());
        }
        return result;
    }

    @Test
    public void responseFileSetsValuesAndClonesRepeatableSections() throws Exception {
        File dir = ConsoleConfigTest.sampleDir(tmp);
        // The ".web" and ".ftp" suffixes make two clones of the repeatable KYN_PORTS section, and
        // each clone takes the values that carry its suffix.
        File rsp = write("rsp.txt", "KYN_HOST=delta\nKYN_PASSWORD=pw2\nKYN_PROTOCOL=udp\n"
                + "KYN_PORT_NUMBER.web=8080\nKYN_PORT_NAME.web=HTTP\nKYN_PORT_NAME.ftp=FTP\n");
        // Arguments, in order: the version string and product code, the folders written to and
        // read from (both the sample folder here), the response file and the instance name i2;
        // true means success.
        assertTrue(KinCmdLineConfig.runSilent("060000000", "yn", dir.getPath(), dir.getPath(), rsp.getPath(), "i2"));

        Map sections = sections(ConsoleConfigTest.readBack(dir, "_yn_i2.cfg"));
        // Three sections: the server plus the two port clones.
        assertEquals(3, sections.size());
        Map server = (Map) sections.get("KYN_SERVER");
        assertEquals("delta", server.get("KYN_HOST"));
        // The port is not in the response file, so the descriptor's default 1918, the value the
        // template lists, is written.
        assertEquals("1918", server.get("KYN_PORT"));
        assertEquals("udp", server.get("KYN_PROTOCOL"));
        assertEquals("pw2", new String(CRYPTO.decrypt((String) server.get("KYN_PASSWORD")), "UTF-8"));
        Map web = (Map) sections.get("KYN_PORTS web");
        assertEquals("8080", web.get("KYN_PORT_NUMBER"));
        assertEquals("HTTP", web.get("KYN_PORT_NAME"));
        // a required value that the response file leaves out is written empty
        Map ftp = (Map) sections.get("KYN_PORTS ftp");
        assertEquals("", ftp.get("KYN_PORT_NUMBER"));
        assertEquals("FTP", ftp.get("KYN_PORT_NAME"));
    }

    @Test
    public void aPasswordThatCannotBeEncryptedIsNotWritten() throws Exception {
        File dir = ConsoleConfigTest.sampleDir(tmp);
        // The password is the only value, so the run fails only if encryption fails.
        File rsp = write("rsp.txt", "KYN_PASSWORD=pw9\n");
        // a file where the key folder beside the working directory would be
        write("keyfiles", "");
        // Both system properties are saved and put back in finally, so later tests in the same JVM
        // see them as before.
        String userDir = System.getProperty("user.dir");
        String keys = System.getProperty("kjr.crypto.keyfilesURL");
        // Points the working directory at a folder that does not exist under the temporary root,
        // so the key folder beside it resolves to the plain file written above.
        System.setProperty("user.dir", new File(tmp.getRoot(), "work").getPath());
        try {
            KinCmdLineConfig.runSilent("060000000", "yn", dir.getPath(), dir.getPath(), rsp.getPath(), "i9");
            fail("written unencrypted");
        } catch (IllegalStateException e) {
            // The run throws an IllegalStateException naming the property instead of returning,
            // and the message is checked exactly.
            assertEquals("Could not encrypt the value of KYN_PASSWORD", e.getMessage());
        } finally {
            System.setProperty("user.dir", userDir);
            // A property that was unset before is cleared rather than set to null, which
            // System.setProperty would reject.
            if (keys != null) {
                System.setProperty("kjr.crypto.keyfilesURL", keys);
            } else {
                System.clearProperty("kjr.crypto.keyfilesURL");
            }
        }
        // Nothing was written: the folder still holds only the copied descriptor.
        assertArrayEquals(new String[] {"yn_dd_060000000.xml"}, dir.list());
    }

    @Test
    public void aFailedRunEndsWithExitCode1() throws Exception {
        File dir = ConsoleConfigTest.sampleDir(tmp);
        // Runs the configuration in a child JVM on the same class path, because its exit code is
        // only visible from a separate process.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The -S response file none.txt does not exist, so the run must fail. Output goes to a
        // file so that a full pipe cannot block the child.
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                KinCmdLineConfig.class.getName(), "-Pyn", "-C" + dir.getPath(), "-S" + new File(tmp.getRoot(), "none.txt"))
                .redirectErrorStream(true).redirectOutput(new File(tmp.getRoot(), "out.txt")).start();
        assertEquals(1, p.waitFor());
    }

    @Test
    public void launcherWithSRunsTheSilentConfiguration() throws Exception {
        File dir = ConsoleConfigTest.sampleDir(tmp);
        File rsp = write("rsp.txt", "KYN_HOST=epsilon\n");
        // With -Pkyn and no instance name, the launcher writes the default instance's file,
        // "_yn.cfg".
        KinWinLauncher.main(new String[] {"-Pkyn", "-C" + dir.getPath(), "-S" + rsp.getPath()});
        Map server = (Map) sections(ConsoleConfigTest.readBack(dir, "_yn.cfg")).get("KYN_SERVER");
        assertEquals("epsilon", server.get("KYN_HOST"));
    }

    @Test
    public void templateListsEveryProperty() throws Exception {
        File dir = ConsoleConfigTest.sampleDir(tmp);
        // descriptions come from the language bundle where it has them
        write("config/yn_dd.properties", "KYN_HOST_DESC=Le serveur.\n");
        File template = new File(tmp.getRoot(), "template.txt");
        KinCmdLineConfig.main(new String[] {"-Pyn", "-C" + dir.getPath(), "-W" + template.getPath()});
        // Strips a single space before each line end, so trailing blanks in the template do not
        // affect the line matches below.
        String text = new String(Files.readAllBytes(template.toPath()), "ISO-8859-1").replace(" \n", "\n");
        // Every allowed protocol value gets its own line, and the keys of a repeatable section are
        // shown with a ".<key>" placeholder.
        String[] lines = {"; Property: Le serveur.", "; KYN_HOST=localhost", "; KYN_PORT=1918", "; KYN_PASSWORD=",
            "; KYN_PROTOCOL=tcp", "; KYN_PROTOCOL=udp", "; KYN_SERVICE=", "; This is a repeatable section.",
            "; KYN_PORT_NUMBER.<key>=", "; KYN_PORT_NAME.<key>=", "; Required: YES"};
        for (int i = 0; i < lines.length; i++) {
            // Each expected line must end with a newline in the text, so a longer line that merely
            // starts with it does not count.
            assertTrue(lines[i] + " in\n" + text, text.contains(lines[i] + "\n"));
        }
    }

    @Test
    public void iniReaderPrintsThePropertiesOfAllSections() throws Exception {
        // Two sections, a comment and a blank line, with a backslash inside a value.
        File ini = write("k.ini", "; comment\n[first]\nKYN_HOME=C:\\agent\n\n[second]\nKYN_VRML=060000000\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            WindowsIniFileInputStream.main(new String[] {ini.getPath()});
        } finally {
            System.setOut(out);
        }
        String text = printed.toString().trim();
        // Only key=value lines are printed, with the backslash kept as written, while section
        // names and comments are left out.
        assertTrue(text, text.contains("KYN_HOME=C:\\agent"));
        assertTrue(text, text.contains("KYN_VRML=060000000"));
        assertFalse(text, text.contains("first") || text.contains("comment"));
    }

    @Test
    public void propertiesApplyOnTheirPlatformsOnly() throws Exception {
        // Built directly to inspect the property tree. The descriptor is read from the module's
        // config folder, with an empty instance name.
        KinCmdLineConfig config = new KinCmdLineConfig("060000000", "yn", ConsoleConfigTest.sampleDir(tmp).getPath(),
                new File("config").getPath(), "");
        SectionNode server = (SectionNode) ((InstanceNode) config.getAgent().getInstList().get(0)).getSectList().get(0);
        // The fifth property of the server section is the service name. It applies when no
        // platform is given and on WinNT, but not on aix523.
        PropertyNode service = (PropertyNode) server.getPropList().get(4);
        assertEquals("KYN_SERVICE", service.getKey());
        assertTrue(service.appliesOnArchType(null));
        assertTrue(service.appliesOnArchType("WinNT"));
        assertFalse(service.appliesOnArchType("aix523"));
        PropertyNode host = (PropertyNode) server.getPropList().get(0);
        assertTrue(host.appliesOnArchType("aix523"));
        // The sixth argument gives the platform. For li6263 the service property is left out of
        // the tree, leaving the other four.
        config = new KinCmdLineConfig("060000000", "yn", tmp.newFolder().getPath(), new File("config").getPath(), "", "li6263");
        server = (SectionNode) ((InstanceNode) config.getAgent().getInstList().get(0)).getSectList().get(0);
        assertEquals(4, server.getPropList().size());
    }
}
