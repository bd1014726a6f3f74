/*
 * Interactive console walker over the configuration tree. The agent visits each instance; each
 * instance visits its plain sections and then its repeatable groups. Each section asks whether to
 * edit it, then prompts for the key property and every other property, writing each answer back
 * into its PropertyNode. Prompt text comes from schema labels, and the nested validator checks and
 * converts typed input according to the property type.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;

import java.text.MessageFormat;
import java.util.Iterator;

public class ConsoleDriver extends AbsDriver {

    void onAgent(AgentNode node) throws CmdLineException {
        for (Iterator it = node.getInstList().iterator(); it.hasNext();) {
            InstanceNode inst = (InstanceNode)it.next();
            inst.invokeDriver(this);
        }
    }
    
    void onInstance(InstanceNode node) throws CmdLineException {
        for (Iterator it = node.getSectList().iterator(); it.hasNext();) {
            AbsSectionNode section = (AbsSectionNode)it.next();
            section.invokeDriver(this);
        }
        for (Iterator it = node.getRepList().iterator(); it.hasNext();) {
            RepSectionNode repSection = (RepSectionNode)it.next();
            repSection.invokeDriver(this);
        }
    }
    
    void onSection(SectionNode node) throws CmdLineException {
        String idLabel = "";
        if (node.getSchema().getIdLabel() != null) {
            // For a section labelled Host with id label Name and id web1, this builds "
            // Name=web1", so the prompt reads: Edit 'Host Name=web1' settings?
            idLabel = MessageFormat.format(" {0}={1}", new String[] {Utils.getText(node.getSchema().getIdLabel()), node.getConfig().getId()});
        }
        // Doubled apostrophes are MessageFormat's escape for one literal quote. Answering No skips
        // the whole section, key property included; an empty line means Yes.
        if (!ConsoleInput.promptYesNo(MessageFormat.format("Edit ''{0}{1}'' settings?", new String[] {Utils.getText(node.getSchema().getLabel()), idLabel}), true)) {
            return;
        }
                
        if (node.getKeyPropNode() != null) {
            // When an instance was already selected, its name becomes the key property value
            // without prompting; otherwise the user is asked for it.
            String tmpInst = KinCmdLineConfig.getSelectedInstance();
            if(tmpInst != null && tmpInst.length() > 0) {
            	node.getKeyPropNode().setValue(tmpInst);
            } else {
            	node.getKeyPropNode().invokeDriver(this);	
            }            
        }
        for (Iterator it = node.getPropList().iterator(); it.hasNext();) {
            PropertyNode prop = (PropertyNode)it.next();
            prop.invokeDriver(this);
        }
    }

    void onProperty(PropertyNode node) throws CmdLineException {
        Property schema = node.getSchema();
        StringBuffer buf = new StringBuffer();
        buf.append(Utils.getText(schema.getLabel()));
        String defaultValue = node.getValue();
        // type 3: enumeration of restricted values
        if (schema.getType() == 3) {
            // Choices are numbered from 1, and the validator maps the typed number back to the
            // choice's name.
            Value[] choices = schema.getRestrictedValues();
            buf.append("\n\tType number of item from the below list");
            for (int i = 0; i < choices.length; i++) {
                Value value = choices[i];
                buf.append('\n');
                buf.append('\t');
                buf.append(i + 1);
                buf.append('.').append(' ').append(Utils.getText(value.getLabel()));
            }
            buf.append('\n').append('\t');
        }
        String inputValue;
        // type 2: password, read masked
        if (schema.getType() != 2) {
            // The current value is offered as the default, so an empty line keeps it.
            inputValue = ConsoleInput.promptString(buf.toString(), defaultValue, new ValidatorEx(schema));
        } else {
            // Password input does not pass through the validator, so the required and format
            // checks do not apply to it.
            inputValue = ConsoleInput.promptPassword(buf.toString(), defaultValue != null ? defaultValue : "");
            System.out.println();
        }
        node.setValue(inputValue);
    }

    void onRepSection(RepSectionNode node) throws CmdLineException {
        for (Iterator it = node.getClones().values().iterator(); it.hasNext();) {
            SectionNode clone = (SectionNode)it.next();
            onSection(clone);
        }
    }
    
    private class ValidatorEx implements ConsoleInput.InputValidator {
        private Property schema;
        ValidatorEx(Property prop) {
            schema = prop;
        }
        
        /**
         * derived is true when the default replaced an empty line. A required property rejects
         * only null input, which occurs when the line was empty and there was no default.
         */
        public String validate(String input, boolean derived) throws ConsoleInput.InputFormatException {
            if (schema.isRequired() && input == null) {
                throw new ConsoleInput.InputFormatException("Value must be specfied for required property");
            }
            String chkVal = input != null ? input : "";
            switch (schema.getType()) {
                case 1:
                    try {
                        // Accepts anything Float.parseFloat accepts, such as "2.5" or "1e3". Empty
                        // input becomes "" and fails.
                        Float.parseFloat(chkVal);
                    } catch (NumberFormatException nfex) {
                        throw new ConsoleInput.InputFormatException("Invalid number format: " + chkVal);
                    }
                    break;
                case 3:
                    int index;
                    // With choices A, B and C, typing "2" returns B's name, while "0" or "4" is
                    // out of range. A derived default is already a name and passes through
                    // unchanged.
                    if (!derived) {
                        try {
                            index = Integer.parseInt(chkVal);
                        } catch (NumberFormatException nfex) {
                            throw new ConsoleInput.InputFormatException("Invalid selection number format: " + chkVal);
                        }
                        Value[] restrVals = schema.getRestrictedValues();
                        if (index < 1 || index > restrVals.length) {
                            throw new ConsoleInput.InputFormatException("Selection number out of range: " + chkVal);
                        }
                        input = restrVals[index - 1].getName();
                    } else {
                        input = chkVal;
                    }
                    break;
                default:
                    break;
            }
            return input; 
        }
    }

}
