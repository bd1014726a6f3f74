/*
 * Tests the config file round trip and the descriptor reader. A sample descriptor is read and its
 * sections and properties are checked, and broken descriptors must be refused. A config written by
 * ConfigWriter must parse back to the same instances, sections and entries, and each bad config
 * line must be reported with its file and line number.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import static org.junit.Assert.*;

import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheSampleDescriptor() throws Exception {
        // The descriptor is read from a path relative to the working directory.
        Section[] sections = AgentFactory.getAgent(new FileReader("config/yn_dd_060000000.xml")).getSections();
        assertEquals(2, sections.length);
        Section server = sections[0];
        assertEquals("KYN_SERVER", server.getName());
        assertEquals("KYN_SERVER_LABEL", server.getLabel().getMsgKey());
        assertEquals("Server", server.getLabel().getDefaultText());
        assertNull(server.getIdLabel());
        assertTrue(server.supportsDefaultInstance());
        assertEquals("KYN_INSTANCE", server.getKeyProperty().getName());
        Property[] props = server.getProperties();
        assertEquals(5, props.length);
        assertTrue(props[0].isRequired());
        assertEquals("localhost", props[0].getDefaultValue());
        assertNull(props[0].getSupportedPlatforms());
        // Type codes follow the order of AgentFactory's TYPES: 1 is number, 2 is password and 3 is
        // choice.
        assertEquals(1, props[1].getType());
        assertEquals(2, props[2].getType());
        assertNull(props[2].getDefaultValue());
        assertEquals(3, props[3].getType());
        assertEquals("udp", props[3].getRestrictedValues()[1].getName());
        assertEquals("UDP", props[3].getRestrictedValues()[1].getLabel().getDefaultText());
        assertArrayEquals(new String[] {"winnt"}, props[4].getSupportedPlatforms());
        assertEquals("Port", sections[1].getIdLabel().getDefaultText());
        assertNull(sections[1].getKeyProperty());
        assertFalse(sections[1].supportsDefaultInstance());
    }

    @Test
    public void refusesABadDescriptor() {
        // In order: the XML is not closed, a section has no name, a property has an empty name,
        // and a property has an unknown type.
        String[] bad = {"<agent><section name='A'>", "<agent><section><label>x</label></section></agent>",
            "<agent><section name='A'><property name=''/></section></agent>",
            "<agent><section name='A'><property name='P' type='date'/></section></agent>"};
        for (int i = 0; i < bad.length; i++) {
            try {
                AgentFactory.getAgent(new StringReader(bad[i]));
                fail(bad[i]);
            } catch (DeploymentDescriptorException e) {
            }
        }
    }

    @Test
    public void writerWritesWhatTheParserReads() throws Exception {
        AgentConfig config = new AgentConfig();
        // createInstance(null) must yield the unnamed instance, which the writer writes as a bare
        // INSTANCE header.
        InstanceConfig plain = config.createInstance(null);
        assertEquals("", plain.getName());
        ConfigSection server = new ConfigSection("KYN_SERVER");
        server.writeEntry("KYN_HOST", "alpha");
        // This value holds '=', which must survive because the parser splits only at the first
        // '='.
        server.writeEntry("KYN_PASSWORD", "{AES256:default}ab=c");
        // Trailing spaces must survive too, since values are not trimmed; this key sorts first
        // alphabetically but is added last, which tests insertion order.
        server.writeEntry("A_LAST", "x y ");
        plain.getSections().add(server);
        InstanceConfig named = config.createInstance("inst1");
        ConfigSection clone = new ConfigSection("KYN_PORTS");
        clone.setId("1");
        clone.writeEntry("KYN_PORT_NUMBER", "8080");
        named.getSections().add(clone);
        File file = new File(tmp.getRoot(), "a.cfg");
        new ConfigWriter().writeStream(file.getPath(), config);

        AgentConfig read = new AgentConfig();
        new ConfigParser().parseConfigFile(file.getPath(), read);
        // The round trip must keep both instances in the order they were written.
        assertEquals(2, read.getInstances().size());
        InstanceConfig first = (InstanceConfig) read.getInstances().get(0);
        assertEquals("", first.getName());
        ConfigSection s = (ConfigSection) first.getSections().get(0);
        assertEquals("KYN_SERVER", s.getName());
        assertNull(s.getId());
        assertEquals("[KYN_HOST, KYN_PASSWORD, A_LAST]", s.getEntries().keySet().toString());
        assertEquals("{AES256:default}ab=c", s.getEntries().get("KYN_PASSWORD"));
        assertEquals("x y ", s.getEntries().get("A_LAST"));
        InstanceConfig second = (InstanceConfig) read.getInstances().get(1);
        assertEquals("inst1", second.getName());
        s = (ConfigSection) second.getSections().get(0);
        assertEquals("1", s.getId());
        assertEquals("8080", s.getEntries().get("KYN_PORT_NUMBER"));
    }

    @Test
    public void parserNamesTheFileAndLineOfABadLine() throws Exception {
        // Each case breaks a different rule: an entry before any section, a section before any
        // instance, a SECTION header without a name, a line with no '=', and an unknown header
        // keyword.
        String[] bad = {"[INSTANCE]\n\n# c\nKYN_HOST=alpha\n", "[SECTION KYN_SERVER]\n", "[INSTANCE]\n[SECTION]\n",
            "[INSTANCE]\n[SECTION A]\njunk\n", "[INSTANCE]\n[OTHER A]\n"};
        int[] lines = {4, 1, 2, 3, 2};
        for (int i = 0; i < bad.length; i++) {
            File file = new File(tmp.getRoot(), "bad" + i + ".cfg");
            Files.write(file.toPath(), bad[i].getBytes());
            try {
                new ConfigParser().parseConfigFile(file.getPath(), new AgentConfig());
                fail(bad[i]);
            } catch (AgentConfigParserException e) {
                // Only the start of the message is checked, so the wording after the line number
                // may change.
                assertTrue(e.getMessage(), e.getMessage().startsWith(file.getPath() + ", line " + lines[i] + ":"));
            }
        }
    }
}
