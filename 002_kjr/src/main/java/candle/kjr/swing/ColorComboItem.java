/*
 * Holds the name, id and color for one ColorComboBox entry, filling in the id from the name, white
 * as the color, or empty strings for a color-only item.
 */
package candle.kjr.swing;

class ColorComboItem implements ColorCombo {

	public static final String IBMCopyright = "\n" + "Licensed Materials - Property of Example Vendor\n" + "5724-C04\n"
			+ "Copyright Example Vendor 2005, 2006 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor\n";

	private String name;

	/**
	 * Returned by getIdForColorCombo.
	 */
	private String id;

	private java.awt.Color color;

	public ColorComboItem(String name) {
		this(name, name, java.awt.Color.white);
	}

	public ColorComboItem(String id, String name) {
		this(id, name, java.awt.Color.white);
	}

	public ColorComboItem(java.awt.Color c) {
		this("", "", c);
	}

	public ColorComboItem(String name, java.awt.Color c) {
		this(name, name, c);
	}

	public ColorComboItem(String id, String name, java.awt.Color c) {
		this.id = id;
		this.name = name;
		color = c;
	}

	public String getIdForColorCombo() {
		return id;
	}

	public String getNameForColorCombo() {
		return name;
	}

	public java.awt.Color getColorForColorCombo() {
		return color;
	}

	/**
	 * Matches any ColorCombo whose name equals this name, whose id equals this name, or whose
	 * color equals this color. For example, an item ("a", "a", white) equals an item ("b", "b",
	 * white) because the colors match.
	 */
	public boolean equals(Object obj) {
		boolean retValue = false;
		if (obj == this) {
			retValue = true;
		} else if (obj instanceof ColorCombo) {
			ColorCombo other = (ColorCombo) obj;
			if (other.getNameForColorCombo().equals(name)) {
				retValue = true;
			} else if (other.getIdForColorCombo().equals(name)) {
				retValue = true;
			} else if (other.getColorForColorCombo().equals(color)) {
				retValue = true;
			}
		}
		return retValue;
	}
}
