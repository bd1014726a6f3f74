package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfigParserException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.DeploymentDescriptorException;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Program fragment to write out an RTM template.
 */
public class KinConfigWriter
{
	/**
	 * Width budget for comment text. The separators are MAX_LEN + 2, which is 72 characters.
	 */
	static final int MAX_LEN = 70;

	/*
	 * Writes out successive words as commented lines with line length of at most "maxLen".
	 * Each line begins with "; ".
	 */
	private static void writeComm(PrintWriter writer, String comment) throws IOException
	{
		// Break up comment into successive lines of less than MAX_LEN characters
		// Add a "; " at the beginning
		comment = comment.replace('\n', ' ');
		comment = comment.replace('\r', ' ');
		String[] split = comment.split(" ");
		ArrayList lines = new ArrayList();
		int lineLen = 0;
		int nInLine = 0;
		StringWriter sWriter = new StringWriter();

		for (int i = 0; i < split.length; i++)
		{
			String word = split[i];

			// If the line adding this word would get too long then break the line. An empty line
			// is not broken, so a word longer than MAX_LEN stands on a line of its own.
			if (nInLine > 0 && lineLen + word.length() > MAX_LEN)
			{
				lines.add(sWriter.toString());
				sWriter = new StringWriter();
				lineLen = 0;
				nInLine = 0;
			}
			sWriter.write(word);
			lineLen += word.length();
			nInLine++;

			// Here's a thing.  We assume that it is a good idea to break up a line
			// if we are at the end of a sentence and the rest of the sentence will
			// fit in the next line.

			// If the last word ends with a period and the end of the sentence,
			// in terms of total length in characters, will fit on one line
			// then break the line now.
			if (word.endsWith("."))
			{
				// Get the length of the remaining words.
				int remLen = 0;
				// This counts the rest of the whole comment, not just the next sentence. With 40
				// characters on the line and 45 remaining, 85 > 70 and 45 <= 70, so the line
				// breaks after the period.
				for (int j = i + 1; j < split.length; j++)
				{
					remLen += split[j].length() + 1; // +1 for space
				}

				if (lineLen + remLen > MAX_LEN && remLen <= MAX_LEN)
				{
					lines.add(sWriter.toString());
					sWriter = new StringWriter();
					lineLen = 0;
					nInLine = 0;
				}
				else
				{
					sWriter.write(' ');
					lineLen++;
				}
			}
			else
			{
				sWriter.write(' ');
				lineLen++;
			}
		}
		if (lineLen > 0)
		{
			lines.add(sWriter.toString());
		}

		// Flushed on every call, so lines reach the PrintWriter in the order the calls are made.
		BufferedWriter bw = new BufferedWriter(writer);

		for (int i = 0; i < lines.size(); i++)
		{
			bw.write("; " + lines.get(i));
			bw.newLine();
		}

		bw.flush();
	}

	private AgentNode m_agent;

	KinConfigWriter(String vrml,
	                String prefix,
	                String cfgDir,
	                String descDir,
	                String inst
	                ) throws FileNotFoundException, IOException, AgentConfigParserException,
	                    DeploymentDescriptorException
	{
		// The full config is built, including reading the existing config file, only to reuse its
		// AgentNode.
		KinCmdLineConfig config = new KinCmdLineConfig(vrml, prefix, cfgDir, descDir, inst);
		m_agent = config.getAgent();
	}

	/**
	 * The caller passes the 72-character dash line as bigSeparator and the 16-character dash line
	 * as smallSeparator.
	 */
	private void writeProperty(PrintWriter writer,
	                           String bigSeparator,
	                           String smallSeparator,
	                           Section sect,
	                           PropertyNode prop) throws IOException
	{
		Property pd = prop.getSchema();

		writeComm(writer, bigSeparator);

		String desc = Utils.getText(prop.getSchema().getDescription());
		writeComm(writer, "Property: " + desc);
		writeComm(writer, "Required: " + (pd.isRequired() ? "YES" : "NO"));
		writeComm(writer, smallSeparator);

		String propLine = pd.getName();
		// Add the key name if we have an instance.

		if (sect.getIdLabel() != null)
		{
			// "<key>" is a placeholder the user replaces with the section id.
			propLine = propLine + ".<key>";
		}
		// Type 3 properties have a restricted set of values
		if (pd.getType() == 3)
		{
			writeComm(writer, "Uncomment one of the lines below:");
			writeComm(writer, "");

			for (int i = 0; i < pd.getRestrictedValues().length; i++)
			{
				String name = pd.getRestrictedValues()[i].getName();
				writeComm(writer, propLine + "=" + name);
			}
		}
		else
		{
			writeComm(writer, "Uncomment and edit the line below:");
			writeComm(writer, "");
			// The preferred value is the schema default, then the current value, then an empty
			// string.
			String value = prop.getDefaultValue();

			if (value == null)
			{
				value = prop.getValue();

				if (value == null)
				{
					value = "";
				}
			}

			writeComm(writer, propLine + "=" + value);
		}

		writer.println();
	}

	void writeSilent(String rtmTemplate) throws FileNotFoundException, IOException
	{
		PrintWriter pw = new PrintWriter(new FileWriter(rtmTemplate));
		// One buffer builds all three separators: 72 '*', 72 '-', and the first 16 dashes.
		char[] separator = new char[MAX_LEN + 2];
		Arrays.fill(separator, '*');
		String bigSeparator = new String(separator);
		Arrays.fill(separator, '-');
		String smallSeparator = new String(separator);
		String midSeparator = new String(separator, 0, 16);

		try
		{
			for (Iterator it0 = m_agent.getInstList().iterator(); it0.hasNext();)
			{
				InstanceNode inst = (InstanceNode)it0.next();
				// Repeatable sections are listed once each, with ".<key>" property lines.
				ArrayList sections = new ArrayList(inst.getSectList());
				for (Iterator it = inst.getRepList().iterator(); it.hasNext();)
				{
					sections.add(new SectionNode(inst, ((AbsSectionNode)it.next()).getSchema()));
				}

				for (Iterator it1 = sections.iterator(); it1.hasNext();)
				{
					AbsSectionNode absSect = (AbsSectionNode)it1.next();

					// Repeatable sections are skipped. Any other kind of node must be a SectionNode,
					// or the cast throws.
					if (absSect instanceof RepSectionNode)
					{
						continue;
					}
					SectionNode section = (SectionNode)absSect;
					// write out section descriptor
					Section sect = section.getSchema();
					String desc = Utils.getText(sect.getDescription());
					writeComm(pw, bigSeparator);
					writeComm(pw, "Section: " + desc);
					// write out repeatable / non repeatable
					if (sect.getIdLabel() != null)
					{
						writeComm(pw, "This is a repeatable section.");
					}
					writeComm(pw, bigSeparator);

					// write out each property
					for (Iterator it2 = section.getPropList().iterator(); it2.hasNext();)
					{
						PropertyNode prop = (PropertyNode)it2.next();
						writeProperty(pw, smallSeparator, midSeparator, sect, prop);
					}
				}
			}
		}
		finally
		{
			pw.close();
		}
	}
}
