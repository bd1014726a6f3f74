/*
 * Defines what ColorComboBox needs from an entry: a display name, an id and a color;
 * ColorComboItem implements it and compares entries only through these three getters.
 */
package candle.kjr.swing;

import java.awt.Color;

public interface ColorCombo {

	public static final String IBMCopyright = "\n" + "Licensed Materials - Property of Example Vendor\n" + "5724-C04\n"
			+ "Copyright Example Vendor 2005, 2006 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor\n";

	public String getNameForColorCombo();

	public String getIdForColorCombo();

	public Color getColorForColorCombo();
}
