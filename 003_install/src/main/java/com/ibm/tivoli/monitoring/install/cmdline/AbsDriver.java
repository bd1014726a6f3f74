package com.ibm.tivoli.monitoring.install.cmdline;

/**
 * Visits the nodes of the configuration tree: the console and silent drivers.
 */
public abstract class AbsDriver {

    abstract void onAgent(AgentNode node) throws CmdLineException;

    abstract void onInstance(InstanceNode node) throws CmdLineException;

    abstract void onSection(SectionNode node) throws CmdLineException;

    abstract void onProperty(PropertyNode node) throws CmdLineException;

    abstract void onRepSection(RepSectionNode node) throws CmdLineException;
}
