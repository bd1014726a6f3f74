/*
 * Builds an Agent from a deployment descriptor read with a DOM parser. getAgent collects the
 * root's section children, readSection fills a Section from its attributes and child elements, and
 * readProperty does the same for each property, with getName and getText as shared helpers. Child
 * elements are matched only among direct children, so a property's label never counts as its
 * section's label. A parse failure, a missing name or an unknown type ends the read with a
 * DeploymentDescriptorException.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.io.Reader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a deployment descriptor:
 * <pre>
 * &lt;agent&gt;
 *   &lt;section name="..." supportsDefaultInstance="true"&gt;
 *     &lt;label key="..."&gt;text&lt;/label&gt; &lt;description key="..."&gt;text&lt;/description&gt;
 *     &lt;idLabel key="..."&gt;text&lt;/idLabel&gt;   (repeatable sections only)
 *     &lt;keyProperty name="..."&gt;label&lt;/keyProperty&gt;
 *     &lt;property name="..." type="text|number|password|choice" required="true" default="..."
 *               platforms="winnt,unix"&gt;
 *       label, description, and for a choice &lt;value name="..."&gt;label&lt;/value&gt;...
 *     &lt;/property&gt;
 *   &lt;/section&gt;
 * &lt;/agent&gt;
 * </pre>
 */
public class AgentFactory {
    /**
     * A type's index in this array is the int code stored in Property.m_type, so the order must
     * stay text, number, password, choice.
     */
    private static final String[] TYPES = { "text", "number", "password", "choice" };

    public static Agent getAgent(Reader reader) throws DeploymentDescriptorException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(reader)).getDocumentElement();
        } catch (Exception e) {
            // Every parser failure, including malformed XML or a reader error, is reported with
            // only the underlying message.
            throw new DeploymentDescriptorException("Deployment descriptor not readable: " + e.getMessage());
        }
        ArrayList sections = new ArrayList();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("section")) {
                sections.add(readSection((Element) n));
            }
        }
        return new Agent((Section[]) sections.toArray(new Section[0]));
    }

    private static Section readSection(Element e) throws DeploymentDescriptorException {
        Section section = new Section();
        section.m_name = getName(e);
        section.m_label = getText(e, "label");
        section.m_description = getText(e, "description");
        section.m_idLabel = getText(e, "idLabel");
        // Only the exact value "true" turns this on; a missing attribute or "TRUE" leaves it
        // false.
        section.m_supportsDefaultInstance = "true".equals(e.getAttribute("supportsDefaultInstance"));
        ArrayList props = new ArrayList();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("property")) {
                props.add(readProperty((Element) n));
            } else if (n instanceof Element && n.getNodeName().equals("keyProperty")) {
                // If there are several keyProperty elements, the last one read is kept, and it is
                // not added to the property list.
                section.m_keyProperty = readProperty((Element) n);
            }
        }
        section.m_properties = (Property[]) props.toArray(new Property[0]);
        return section;
    }

    private static Property readProperty(Element e) throws DeploymentDescriptorException {
        Property prop = new Property();
        prop.m_name = getName(e);
        prop.m_label = getText(e, "label");
        prop.m_description = getText(e, "description");
        prop.m_required = "true".equals(e.getAttribute("required"));
        prop.m_defaultValue = e.hasAttribute("default") ? e.getAttribute("default") : null;
        // A property without a type attribute is text, code 0; "choice" becomes 3.
        String type = e.hasAttribute("type") ? e.getAttribute("type") : TYPES[0];
        prop.m_type = -1;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                prop.m_type = i;
            }
        }
        if (prop.m_type < 0) {
            throw new DeploymentDescriptorException("Unknown type '" + type + "' of property " + prop.m_name);
        }
        if (e.hasAttribute("platforms")) {
            // Names are lower-cased and split on commas and spaces, so "WinNT, unix" gives winnt
            // and unix; without the attribute the array stays null, which means every platform.
            StringTokenizer st = new StringTokenizer(e.getAttribute("platforms").toLowerCase(), ", ");
            prop.m_supportedPlatforms = new String[st.countTokens()];
            for (int i = 0; st.hasMoreTokens(); i++) {
                prop.m_supportedPlatforms[i] = st.nextToken();
            }
        }
        // Value children are collected for every type, though only a choice uses them; other
        // properties get an empty array.
        ArrayList values = new ArrayList();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("value")) {
                values.add(new Value(getName((Element) n), getText((Element) n, "label")));
            }
        }
        prop.m_restrictedValues = (Value[]) values.toArray(new Value[0]);
        return prop;
    }

    private static String getName(Element e) throws DeploymentDescriptorException {
        String name = e.getAttribute("name").trim();
        // getAttribute returns an empty string for a missing attribute, so a missing name and a
        // blank name are both refused.
        if (name.length() == 0) {
            throw new DeploymentDescriptorException("A " + e.getNodeName() + " without a name");
        }
        return name;
    }

    /**
     * The first child element with the tag as an NLSText, or null when there is none.
     */
    private static NLSText getText(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(tag)) {
                Element t = (Element) n;
                // A text without a key attribute has a null message key; its default text is the
                // trimmed text content.
                return new NLSText(t.hasAttribute("key") ? t.getAttribute("key") : null, t.getTextContent().trim());
            }
        }
        return null;
    }
}
