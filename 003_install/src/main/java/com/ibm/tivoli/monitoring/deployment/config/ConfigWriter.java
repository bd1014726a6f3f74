/*
 * Writes each instance of an AgentConfig as a header line, then each of its sections as a header
 * line followed by its entries as KEY=value lines. Instances and sections follow list order and
 * entries follow insertion order, so ConfigParser reads the same structure back.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a config file in the form that ConfigParser reads.
 */
public class ConfigWriter {

    public void writeStream(String fileName, AgentConfig config) throws IOException {
        PrintWriter writer = new PrintWriter(new FileWriter(fileName));
        try {
            for (Iterator it = config.getInstances().iterator(); it.hasNext();) {
                InstanceConfig inst = (InstanceConfig) it.next();
                // The unnamed instance, whose name is "", is written as a bare [INSTANCE], which
                // the parser turns back into "".
                writer.println("[" + ConfigParser.INSTANCE + (inst.getName().length() > 0 ? " " + inst.getName() : "") + "]");
                for (Iterator is = inst.getSections().iterator(); is.hasNext();) {
                    ConfigSection section = (ConfigSection) is.next();
                    writer.println("[" + ConfigParser.SECTION + " " + section.getName()
                            + (section.getId() != null ? " " + section.getId() : "") + "]");
                    for (Iterator ie = section.getEntries().entrySet().iterator(); ie.hasNext();) {
                        Map.Entry entry = (Map.Entry) ie.next();
                        writer.println(entry.getKey() + "=" + entry.getValue());
                    }
                }
            }
        } finally {
            writer.close();
        }
        // PrintWriter does not throw when a write or close fails; it only records the failure, so
        // the flag is checked after close.
        if (writer.checkError()) {
            throw new IOException("Could not write " + fileName);
        }
    }
}
