/*
 * Builds a Swing form from the provider's descriptor sections and the first instance of a config,
 * then reads the form back. The constructor creates one titled group per section or clone and
 * records in m_groups the ConfigSection each group writes and, for each field, its Property,
 * component and PropertyNode. validateInput and saveConfig walk m_groups in that same layout. The
 * instance name comes from the key property's field when a section has one, otherwise from the
 * loaded instance. saveConfig does no checks of its own, so the caller must validate before
 * saving.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui;

import candle.kjr.swing.SwingUtil;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;
import com.ibm.tivoli.monitoring.install.cmdline.PropertyNode;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Edits one instance of an agent's config: a titled group per plain section and, in edit mode,
 * per clone of a repeatable section, with a field per property that applies to the provider's
 * architecture. Mode 0 creates a config, mode 1 edits the provider's config.
 */
public class AgentConfigPanel extends JPanel {
    private AgentConfigPanelProvider m_provider;
    /**
     * Stays "" when creating, or when the loaded config has no instance.
     */
    private String m_instance = "";
    /**
     * The key property's field; when several sections have a key property, the last group built
     * owns it.
     */
    private JTextField m_keyField;
    /** One entry a group: the ConfigSection to write, then per field its property, component and node. */
    private ArrayList m_groups = new ArrayList();

    public AgentConfigPanel(AgentConfigPanelProvider provider, int mode) throws ProviderException {
        super(new BorderLayout());
        m_provider = provider;
        ArrayList configSections = new ArrayList();
        // Any mode other than 1 starts from an empty config, so the form shows no loaded values
        // and no clones of repeatable sections.
        AgentConfig config = mode == 1 ? provider.getAgentConfig() : new AgentConfig();
        if (!config.getInstances().isEmpty()) {
            // Only the first instance is shown; any further instances in the loaded config are not
            // edited.
            InstanceConfig inst = (InstanceConfig) config.getInstances().get(0);
            m_instance = inst.getName();
            configSections = inst.getSections();
        }
        Box box = Box.createVerticalBox();
        Section[] sections = provider.getAgentSchema().getSections();
        for (int i = 0; i < sections.length; i++) {
            Section section = sections[i];
            // A plain section that is missing from the config still gets a group, backed by this
            // fresh empty section.
            ConfigSection plain = new ConfigSection(section.getName());
            for (Iterator it = configSections.iterator(); it.hasNext();) {
                ConfigSection cs = (ConfigSection) it.next();
                if (!cs.getName().equals(section.getName())) {
                    continue;
                }
                // A repeatable section gets one group per clone, titled for example "Ports Port=1"
                // for the labels Ports and Port and the id 1; with no clones it gets no group.
                if (section.getIdLabel() != null) {
                    box.add(createGroup(section, cs, text(section.getLabel()) + " " + text(section.getIdLabel()) + "=" + cs.getId()));
                } else {
                    // If a plain section is listed more than once, the last match wins.
                    plain = cs;
                }
            }
            if (section.getIdLabel() == null) {
                box.add(createGroup(section, plain, text(section.getLabel())));
            }
        }
        JPanel top = new JPanel(new BorderLayout());
        top.add(box, BorderLayout.NORTH);
        add(new JScrollPane(top), BorderLayout.CENTER);
    }

    private JPanel createGroup(Section section, ConfigSection config, String title) {
        // Zero rows and two columns let the grid add one row for each label and field pair.
        JPanel group = new JPanel(new GridLayout(0, 2, 5, 2));
        group.setBorder(SwingUtil.standardTitledBorder(title));
        ArrayList fields = new ArrayList();
        fields.add(config);
        if (section.getKeyProperty() != null) {
            m_keyField = new JTextField(m_instance);
            // The key field is not recorded in the group's list, so validateInput does not check
            // it and it is not written as an entry; its text becomes the instance name instead.
            addField(group, section.getKeyProperty(), m_keyField);
        }
        Property[] props = section.getProperties();
        for (int i = 0; i < props.length; i++) {
            // The node decrypts a stored password, falls back to the default and encrypts on save.
            PropertyNode node = new PropertyNode(null, props[i], (String) config.getEntries().get(props[i].getName()));
            // A property that does not apply on this architecture gets no field, so it is neither
            // validated nor written back when saving.
            if (node.appliesOnArchType(m_provider.getArchitectureType())) {
                fields.add(new Object[] { props[i], addField(group, props[i], createField(props[i], node.getValue())), node });
            }
        }
        m_groups.add(fields);
        return group;
    }

    private JComponent addField(JPanel group, Property prop, JComponent field) {
        JLabel label = new JLabel(text(prop.getLabel()));
        label.setLabelFor(field);
        label.setToolTipText(text(prop.getDescription()));
        field.setToolTipText(text(prop.getDescription()));
        group.add(label);
        group.add(field);
        return field;
    }

    private JComponent createField(Property prop, String value) {
        if (prop.getType() == 3) {
            JComboBox combo = new JComboBox();
            Value[] values = prop.getRestrictedValues();
            int selected = -1;
            for (int i = 0; i < values.length; i++) {
                combo.addItem(text(values[i].getLabel()));
                // Items are added in the order of the restricted values, so a combo index maps
                // straight back to a value; a stored value that matches no name leaves the
                // selection at -1, meaning none.
                if (values[i].getName().equals(value)) {
                    selected = i;
                }
            }
            combo.setSelectedIndex(selected);
            return combo;
        }
        // Number and text properties both use a plain text field; numbers are checked only in
        // validateInput.
        return prop.getType() == 2 ? new JPasswordField(value) : new JTextField(value);
    }

    /**
     * The field's value: null when it is empty, the value's name for a choice.
     */
    private static String getValue(Property prop, JComponent field) {
        String value;
        if (field instanceof JComboBox) {
            int index = ((JComboBox) field).getSelectedIndex();
            value = index < 0 ? null : prop.getRestrictedValues()[index].getName();
        } else if (field instanceof JPasswordField) {
            value = new String(((JPasswordField) field).getPassword());
        } else {
            value = ((JTextField) field).getText();
        }
        // Turning an empty field into null lets the required check and the provider treat a blank
        // value and an unset value alike.
        return value == null || value.length() == 0 ? null : value;
    }

    private String text(NLSText text) {
        return text == null ? "" : m_provider.getSchemaText(text);
    }

    private String getInstanceName() {
        return m_keyField != null ? m_keyField.getText().trim() : m_instance;
    }

    public void setInstance(String instance) {
        m_instance = instance;
        if (m_keyField != null) {
            m_keyField.setText(instance);
        }
    }

    /**
     * Checks required values, number formats and the provider's own rules.
     */
    public void validateInput() throws ValidationException {
        for (Iterator ig = m_groups.iterator(); ig.hasNext();) {
            ArrayList fields = (ArrayList) ig.next();
            // Index 0 of each group list is its ConfigSection, so the fields start at 1.
            for (int i = 1; i < fields.size(); i++) {
                Property prop = (Property) ((Object[]) fields.get(i))[0];
                JComponent field = (JComponent) ((Object[]) fields.get(i))[1];
                String value = getValue(prop, field);
                String label = text(prop.getLabel());
                // The checks run in order: required, then number, then the provider's rule. The
                // first failure throws with its field, so the caller can focus that field.
                if (value == null && prop.isRequired()) {
                    throw new ValidationException(label + ": a value is required", field);
                }
                if (value != null && prop.getType() == 1) {
                    try {
                        // Float parsing accepts "8080" and "1e3" but not "80a".
                        Float.parseFloat(value);
                    } catch (NumberFormatException e) {
                        throw new ValidationException(label + ": not a number: " + value, field);
                    }
                }
                String msg = m_provider.validateProperty(prop.getName(), value, getInstanceName());
                if (msg != null) {
                    throw new ValidationException(label + ": " + msg, field);
                }
            }
        }
    }

    /**
     * The config to write: the instance named by the key field with the values of every group,
     * passwords encrypted.
     */
    public AgentConfig saveConfig() {
        AgentConfig config = new AgentConfig();
        InstanceConfig inst = config.createInstance(getInstanceName());
        for (Iterator ig = m_groups.iterator(); ig.hasNext();) {
            ArrayList fields = (ArrayList) ig.next();
            ConfigSection section = (ConfigSection) fields.get(0);
            // The group's own ConfigSection objects are cleared and refilled, so entries are
            // rebuilt from the fields alone and a clone keeps its id.
            section.getEntries().clear();
            for (int i = 1; i < fields.size(); i++) {
                Object[] field = (Object[]) fields.get(i);
                PropertyNode node = (PropertyNode) field[2];
                node.setValue(getValue((Property) field[0], (JComponent) field[1]));
                node.writeEntry(section);
            }
            inst.getSections().add(section);
        }
        return config;
    }

    public void cleanup() {
        // After this call, validateInput and saveConfig find no groups.
        m_groups.clear();
        removeAll();
    }

    /**
     * A value that is not valid, with the field that holds it.
     */
    public static class ValidationException extends Exception {
        private JComponent m_source;

        ValidationException(String message, JComponent source) {
            super(message);
            m_source = source;
        }

        public void focusSource() {
            m_source.requestFocusInWindow();
        }
    }
}
