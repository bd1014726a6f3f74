/*
 * Tests the console mode of KinCmdLineConfig by running its main in this JVM with System.in and
 * System.out replaced, typing answers and capturing the prompts. runConsole installs the typed
 * input, points the static reader of ConsoleInput at it, runs the configuration and restores the
 * real streams. sampleDir and readBack frame each test: the first copies the sample descriptor
 * into a temporary folder, and the second parses the .cfg file written there. The tests check that
 * wrong input is re-prompted, that stored values come back as defaults, that the password is
 * stored encrypted, how input that ends early is handled and where localized labels and
 * descriptors are looked up.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import static org.junit.Assert.*;

import candle.kjr.util.CRYPTO;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The helpers are static and package-visible because SilentConfigTest reuses sampleDir and
 * readBack.
 */
public class ConsoleConfigTest {
    /**
     * Gives each test a fresh folder that is deleted afterwards, so the .cfg files of one test
     * never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Typed lines, handed out one line a read as a terminal does. */
    static class Typing extends InputStream {
        /**
         * Bytes of the typed text in the platform's default charset.
         */
        private byte[] data;
        /**
         * Index of the next byte to hand out; it only grows, so the stream can be read through
         * once.
         */
        private int pos;

        Typing(String text) {
            data = text.getBytes();
        }

        /**
         * The mask turns a byte into 0..255 so that only the end of the data returns -1.
         */
        public int read() {
            return pos < data.length ? data[pos++] & 0xff : -1;
        }

        /**
         * Copies at most one line per call, as a terminal delivers input, so a reader wrapping
         * this stream gets one answer per fill instead of all remaining answers at once.
         */
        public int read(byte[] b, int off, int len) {
            if (pos >= data.length) {
                return -1;
            }
            int n = 0;
            // The n == 0 test lets the first byte through even when the byte before it was a
            // newline; after that, copying stops just past the first newline. For "ab\ncd\n" and
            // len 8, the first call returns 3 ("ab\n") and the second returns 3 ("cd\n").
            while (n < len && pos < data.length && (n == 0 || data[pos - 1] != '\n')) {
                b[off + n++] = data[pos++];
            }
            return n;
        }
    }

    /** Runs the console configuration on the typed lines and answers what it printed. */
    static String runConsole(File dir, String typed) throws Exception {
        // Passes the product code yn with -P and the folder to write into with -C.
        return runConsole(typed, new String[] {"-Pyn", "-C" + dir.getPath()});
    }

    static String runConsole(String typed, String[] args) throws Exception {
        return runConsole(new Typing(typed), args);
    }

    /**
     * Returns everything printed during the run; the real System.in and System.out are put back
     * even when main throws.
     */
    static String runConsole(InputStream typed, String[] args) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // ConsoleInput reads through its own static BufferedReader, so replacing System.in alone
        // would not reach it; the field is set by reflection to a reader over the new input.
        Field reader = ConsoleInput.class.getDeclaredField("s_is");
        reader.setAccessible(true);
        try {
            System.setIn(typed);
            reader.set(null, new BufferedReader(new InputStreamReader(System.in)));
            // Autoflush is on so that every printed prompt is in the buffer when it is turned into
            // the result.
            System.setOut(new PrintStream(printed, true));
            // Runs the whole configuration in this JVM; it returns once every prompt is answered
            // or the input ends.
            KinCmdLineConfig.main(args);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString();
    }

    static File sampleDir(TemporaryFolder tmp) throws Exception {
        File dir = tmp.newFolder("config");
        // The source path is relative, so these tests must run with the module folder as the
        // working directory.
        Files.copy(new File("config/yn_dd_060000000.xml").toPath(), new File(dir, "yn_dd_060000000.xml").toPath());
        return dir;
    }

    /**
     * Matches by name ending because the written file name has a prefix before the product code,
     * as the dialog test shows with the short host name. It also asserts that the file holds
     * exactly one instance.
     */
    static InstanceConfig readBack(File dir, String fileEnd) throws Exception {
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().endsWith(fileEnd)) {
                AgentConfig config = new AgentConfig();
                new ConfigParser().parseConfigFile(files[i].getPath(), config);
                assertEquals(1, config.getInstances().size());
                return (InstanceConfig) config.getInstances().get(0);
            }
        }
        // fail throws, so the return below is only there for the compiler.
        fail("no file *" + fileEnd);
        return null;
    }

    @Test
    public void createsThenEditsTheConfigFile() throws Exception {
        // The answers below take the instance name, an empty answer to the edit-section question,
        // then the server values. An answer that is rejected is followed by N and the value typed
        // again.
        File dir = sampleDir(tmp);
        // instance, edit section, host, a wrong port (then No: type again), port, password,
        // a choice out of range (type again), the second choice, the service
        String printed = runConsole(dir, "inst1\n\nbeta\nx12\nN\n1920\npw1\n5\nN\n2\n\n");
        // The wrong port and the out-of-range choice each print a message and ask again, and the
        // run still finishes.
        assertTrue(printed, printed.contains("Invalid number format: x12"));
        assertTrue(printed, printed.contains("Selection number out of range: 5"));
        // Choices are listed with 1-based numbers, so typing 2 picks the second protocol, UDP,
        // which is stored as "udp".
        assertTrue(printed, printed.contains("2. UDP"));

        InstanceConfig inst = readBack(dir, "_yn_inst1.cfg");
        assertEquals("inst1", inst.getName());
        // The server section comes first among the sections read back.
        Map entries = ((ConfigSection) inst.getSections().get(0)).getEntries();
        assertEquals("beta", entries.get("KYN_HOST"));
        assertEquals("1920", entries.get("KYN_PORT"));
        assertEquals("udp", entries.get("KYN_PROTOCOL"));
        String password = (String) entries.get("KYN_PASSWORD");
        // The password is stored encrypted, never as typed, and CRYPTO.decrypt turns it back into
        // the UTF-8 bytes of pw1.
        assertFalse(password.contains("pw1"));
        assertEquals("pw1", new String(CRYPTO.decrypt(password), "UTF-8"));
        // The last, empty answer leaves the optional service property out of the file entirely.
        assertFalse(entries.containsKey("KYN_SERVICE"));

        // A second run offers the stored values as defaults; only the host changes.
        printed = runConsole(dir, "inst1\n\ngamma\n\n\n\n\n");
        // In the second run, the empty answers after gamma accept the stored port, password,
        // protocol and service, so only the host changes.
        assertTrue(printed, printed.contains("[ default = beta ]"));
        entries = ((ConfigSection) readBack(dir, "_yn_inst1.cfg").getSections().get(0)).getEntries();
        assertEquals("gamma", entries.get("KYN_HOST"));
        assertEquals("1920", entries.get("KYN_PORT"));
        assertEquals("udp", entries.get("KYN_PROTOCOL"));
        assertEquals("pw1", new String(CRYPTO.decrypt((String) entries.get("KYN_PASSWORD")), "UTF-8"));
    }

    /**
     * The timeout fails the test rather than letting it hang if a prompt keeps waiting for input
     * after it has ended.
     */
    @Test(timeout = 20000)
    public void pipedAnswersAreReadInTurnUpToTheEndOfInput() throws Exception {
        File dir = sampleDir(tmp);
        String[] args = {"-Pyn", "-C" + dir.getPath()};
        // all answers at once, as from a pipe: the password is read from where the prompts left off
        runConsole(new ByteArrayInputStream("inst1\n\nbeta\n1920\npw1\n2\n\n".getBytes()), args);
        // A ByteArrayInputStream hands over all the answers in one read, yet each prompt still
        // gets its own line, including the password prompt.
        Map entries = ((ConfigSection) readBack(dir, "_yn_inst1.cfg").getSections().get(0)).getEntries();
        assertEquals("pw1", new String(CRYPTO.decrypt((String) entries.get("KYN_PASSWORD")), "UTF-8"));
        assertEquals("udp", entries.get("KYN_PROTOCOL"));

        // input that ends at the password prompt keeps the stored password
        runConsole(new ByteArrayInputStream("inst1\n\ngamma\n".getBytes()), args);
        // The input ends right after the host. Every later prompt hits end of input and keeps the
        // stored value, so the password is still pw1.
        entries = ((ConfigSection) readBack(dir, "_yn_inst1.cfg").getSections().get(0)).getEntries();
        assertEquals("gamma", entries.get("KYN_HOST"));
        assertEquals("pw1", new String(CRYPTO.decrypt((String) entries.get("KYN_PASSWORD")), "UTF-8"));
    }

    @Test
    public void localizedLabelsReplaceTheDescriptorsText() throws Exception {
        File dir = sampleDir(tmp);
        Files.write(new File(dir, "yn_dd.properties").toPath(),
                "KYN_SERVER_LABEL=Serveur\nKYN_HOST_LABEL=H\\u00f4te du serveur\n".getBytes("ISO-8859-1"));
        // Empty answers take every default, including an empty instance name.
        String printed = runConsole(dir, "\n\n\n\n\n\n\n\n");
        assertTrue(printed, printed.contains("Edit 'Serveur' settings?"));
        assertTrue(printed, printed.contains("H\u00f4te du serveur [ default = localhost ]"));
        // The default instance has the empty name, so its file ends in "_yn.cfg" with no instance
        // part.
        assertEquals("", readBack(dir, "_yn.cfg").getName());
    }

    @Test
    public void findsTheDescriptorInItsOwnFolderByTheProductCode() throws Exception {
        File descDir = sampleDir(tmp);
        File cfgDir = tmp.newFolder("cfg");
        // -PKYN is the code in upper case with the k prefix, and the descriptor is found in the -D
        // folder while the file is written to the separate -C folder. The file name still uses yn.
        runConsole("inst2\n\n\n\n\n\n\n\n", new String[] {"-PKYN", "-C" + cfgDir.getPath(), "-D" + descDir.getPath()});
        assertEquals("inst2", readBack(cfgDir, "_yn_inst2.cfg").getName());
    }
}
