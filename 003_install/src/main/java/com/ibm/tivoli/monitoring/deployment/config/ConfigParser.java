/*
 * Parses a config file into the given AgentConfig and tracks the current instance and section
 * while it reads. An INSTANCE header starts an instance and forgets the section, a SECTION header
 * adds a section to that instance, and a KEY=value line goes into that section. Any other line, or
 * a line whose header has not been opened yet, stops the parse with the file name and line number.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a config file, one item a line; blank lines and lines starting with '#' are skipped:
 * <pre>
 * [INSTANCE name]            ([INSTANCE] for the unnamed instance)
 * [SECTION name]             ([SECTION name id] for a clone of a repeatable section)
 * KEY=value
 * </pre>
 */
public class ConfigParser {
    static final String INSTANCE = "INSTANCE";
    static final String SECTION = "SECTION";

    public void parseConfigFile(String fileName, AgentConfig config) throws IOException, AgentConfigParserException {
        BufferedReader reader = new BufferedReader(new FileReader(fileName));
        try {
            InstanceConfig inst = null;
            ConfigSection section = null;
            String line;
            for (int lineNo = 1; (line = reader.readLine()) != null; lineNo++) {
                String trimmed = line.trim();
                // Only a bracketed line is split, into the keyword and the rest; "[SECTION
                // KYN_PORTS 1]" gives SECTION and "KYN_PORTS 1", which is split again below into
                // the name KYN_PORTS and the id 1.
                String[] words = trimmed.startsWith("[") && trimmed.endsWith("]")
                        ? trimmed.substring(1, trimmed.length() - 1).trim().split("\\s+", 2) : null;
                if (trimmed.length() == 0 || trimmed.startsWith("#")) {
                    continue;
                } else if (words != null && words[0].equals(INSTANCE)) {
                    inst = config.createInstance(words.length > 1 ? words[1] : "");
                    section = null;
                } else if (words != null && words[0].equals(SECTION) && words.length > 1 && inst != null) {
                    String[] nameId = words[1].split("\\s+", 2);
                    section = new ConfigSection(nameId[0]);
                    section.setId(nameId.length > 1 ? nameId[1] : null);
                    inst.getSections().add(section);
                } else if (words == null && line.indexOf('=') > 0 && section != null) {
                    section.writeEntry(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1));
                } else {
                    throw new AgentConfigParserException(fileName + ", line " + lineNo + ": unexpected " + trimmed);
                }
            }
        } finally {
            reader.close();
        }
    }
}
