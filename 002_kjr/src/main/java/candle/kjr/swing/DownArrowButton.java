/*
 * Provides a JButton whose icon is the image that KjrImageBundle returns for key KJR201C, and
 * whose preferred size is its minimum size.
 */
package candle.kjr.swing;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrImageBundle;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class DownArrowButton extends JButton {

	public static final String IBMCopyright = "\n" + "Licensed Materials - Property of Example Vendor\n" + "5724-C04\n"
			+ "Copyright Example Vendor 2005, 2006 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor\n";

	public DownArrowButton() {
		Bundle bundle = KjrImageBundle.getBundle();
		setIcon(new ImageIcon(bundle.getImage("KJR201C")));
	}

	/**
	 * Keeps layouts that use preferred sizes from giving the button more room than its minimum.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
}
