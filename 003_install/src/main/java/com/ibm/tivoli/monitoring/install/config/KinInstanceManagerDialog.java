/*
 * Lets the user pick, add or remove instances of one product on one host before its configuration
 * is edited. The constructor lists every file in the config directory named
 * <host>_<product>_<name>.cfg as instance <name>, with an optional "default instance" entry first,
 * and the dialog is modal. OK, a double click or Add sets the selection and disposes the dialog;
 * Remove deletes the chosen instance's file after confirmation. The caller reads
 * getSelectedInstance once show returns: null when nothing was chosen, "" for the default
 * instance, otherwise the name.
 */
package com.ibm.tivoli.monitoring.install.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class KinInstanceManagerDialog extends JDialog {
    
    private String _configPath = null;
    private String _hostname = null;
    private String _productCode = null;
    /**
     * When true, row 0 of the list is the default-instance entry, and the index checks treat it
     * specially.
     */
    private boolean _allowDefaultInstance = false;
    
    JList _instanceList = null;
    private DefaultListModel _model = null;
    /**
     * Stays null unless OK, a double click or Add sets it.
     */
    private String _selectedInstance = null;
        
    public KinInstanceManagerDialog(String configPath, String hostname, 
                            String productCode, boolean allowDefaultInstance)
    {
        super();
        // Modal, so the caller's show blocks until this dialog is disposed.
        setModal(true);        
        
        this._configPath = configPath;
        this._hostname  = hostname;
        this._productCode = productCode;
        this._allowDefaultInstance = allowDefaultInstance;
        
        // set some dialog properties        
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE );
        setTitle("Manage Application Instances");
        getContentPane().setLayout(new BorderLayout());        
        
        createInstanceList();
        
        JPanel buttonPanel = new JPanel();
        createButtonPanel(buttonPanel);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        
        pack();
        // ensure window is not too small and not too big
        if(getWidth()<500) setSize(500,getHeight());
        // Width is at least 500 and height is kept in 400..700; unlike KinConfigDialog, the width
        // has no upper limit here.
        if(getHeight()<400) setSize(getWidth(),400);
        else
            if(getHeight()>700) setSize(getWidth(),700);
        
        // center window on screen
        Dimension ss = getToolkit().getScreenSize();
        Dimension size = getSize();
        int x=(ss.width-size.width)/2;
        int y=(ss.height-size.height)/2;
        setLocation(x,y);        
    }
    
    public String getSelectedInstance()
    {
        return _selectedInstance;
    }
    
    
    private void createInstanceList()
    {
                     
        _model = new DefaultListModel();
        populateModel();
        
        _instanceList = new JList(_model);
        _instanceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // add the double click handler
        _instanceList.addMouseListener(new MouseAdapter() 
        {            
            public void mouseClicked(MouseEvent e) 
            {
                if (e.getClickCount() == 2)             
                {
                    // locationToIndex gives the row nearest the click, or -1 for an empty list,
                    // and okPressed treats -1 as no choice.
                    int index = _instanceList.locationToIndex(e.getPoint());
                    okPressed(index);
                }
            }
        }
        );

        getContentPane().add(new JScrollPane(_instanceList),BorderLayout.CENTER);
        
    }
    
    private void createButtonPanel(JPanel buttonPanel)
    {
        
        // Add Instance Button
        JButton addBtn = new JButton("Add Instance"); 
        buttonPanel.add(addBtn);
        addBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                addPressed();
            }
        });
        

        // Remove Instance Button
        JButton removeBtn = new JButton("Remove Instance"); 
        buttonPanel.add(removeBtn);
        removeBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                removePressed();
            }
        });
        
        // OK button
        JButton okBtn = new JButton("OK"); 
        buttonPanel.add(okBtn);
        okBtn.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e)
            {
                okPressed(_instanceList.getSelectedIndex());
            }
        });       
        
    }
    
    private void populateModel()
    {
        // Because of the trailing underscore, the default-instance file <host>_<product>.cfg does
        // not match and is never listed as a named instance.
        final String searchTemplate = _hostname + "_" + _productCode + "_";
        
        // listFiles returns null when the path is not a readable directory; that case is handled
        // below.
        File cfgFileList[] = new File(_configPath).listFiles(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                return name.startsWith(searchTemplate) && name.endsWith(".cfg");
            }
        });

        // The default entry is added before the null check, so it appears even when there is no
        // config directory.
        if ( _allowDefaultInstance )
        {
            _model.addElement("default instance");
        }

        // no config directory means no existing instances
        if (cfgFileList == null)
        {
            return;
        }
                
        for (int i = 0; i < cfgFileList.length; i++)
        {
            String fn = cfgFileList[i].getName();    
            // For template "myhost_ul_" and file "myhost_ul_inst1.cfg", cutting off the prefix and
            // the four characters of ".cfg" gives "inst1".
            String tmpStr = fn.substring(searchTemplate.length());
            String insName = tmpStr.substring(0, tmpStr.length() - 4);
            _model.addElement(insName);
        }                
    }
        
    /**
     * Index 0 with the default entry gives "", -1 leaves _selectedInstance unchanged, and any
     * other index takes that row's name; the dialog closes in every case.
     */
    final void okPressed(int selectedIndex)
    {
        if ( selectedIndex == 0 && _allowDefaultInstance) 
        {
            _selectedInstance = ""; 
        } 
        else if (selectedIndex != -1) 
        {
            _selectedInstance = _model.getElementAt(selectedIndex).toString();
        }
        
        dispose();            
    }
                
    private boolean  getRemoveInstanceConfirmation(String selIns)
    {
        int ret = JOptionPane.showConfirmDialog(null,
            "Are you sure you want remove: " + selIns, "Remove Instance", JOptionPane.YES_NO_OPTION);
        
        return ret == JOptionPane.YES_OPTION;  
    }                   
    
    /**
     * The file name is rebuilt with the same pattern populateModel matched, so it names the file
     * the row came from.
     */
    private void removeInstance(int selectedIndex, String insName)
    {        
        String fileName = _hostname + "_" + _productCode + "_" + insName + ".cfg";
        File cfgFile = new File(_configPath, fileName);
        
        if (!cfgFile.delete()) {
            // The file stays, so the instance stays in the list.
            JOptionPane.showMessageDialog(this, "Could not remove: " + cfgFile.getPath(),
                "Remove Instance", JOptionPane.ERROR_MESSAGE);
            return;
        }
            
        // remove instance
        _model.remove(selectedIndex);

    }
    
    private void removePressed() 
    {
        int selectedIndex = _instanceList.getSelectedIndex();
        if ( selectedIndex == -1 ) return;
                
        String selIns = _model.getElementAt(selectedIndex).toString();
        // The default entry has no file of its own and cannot be removed.
        if ( selectedIndex == 0 && _allowDefaultInstance) {
            return;  
        }
        
        if ( getRemoveInstanceConfirmation (selIns) )
        {
            removeInstance(selectedIndex, selIns);            
        }
    }

    /**
     * A new name only becomes the selection and closes the dialog; no file is created here.
     * Cancelling or leaving the entry empty keeps the dialog open.
     */
    private void addPressed() 
    {
        String s = JOptionPane.showInputDialog(
            this,
            "Enter instance name:");
        
        // if user entered a value
        if ((s != null) && (s.length() > 0)) 
        {            
            _selectedInstance = s;
            dispose();
        }
        
    }
    
}
