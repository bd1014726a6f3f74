/*
 * Wraps a JComboBox in a JComponent and forwards selection, enablement and listener calls to it.
 * Its renderer draws Threshold values as StateLabel components and everything else as an empty
 * label, and the custom UI paints the closed combo through that same renderer. Selecting by String
 * or Color builds a probe ColorComboItem and relies on that item's loose equals to find a match.
 */
package candle.kjr.swing;

import candle.kjr.util.Threshold;

import javax.swing.JLabel;
import javax.swing.JList;

public class ColorComboBox

		extends

		javax.swing.JComponent {

	public static final String IBMCopyright = "\n" + "Licensed Materials - Property of Example Vendor\n" + "5724-C04\n"
			+ "Copyright Example Vendor 2005, 2006 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor\n";

	private javax.swing.JComboBox component = new javax.swing.JComboBox();

	/**
	 * Read by the renderer for every cell it draws, so a change shows at the next repaint.
	 */
	private boolean renderImageOnly;

	static

	class MyComboUI

			extends javax.swing.plaf.basic.BasicComboBoxUI {

		private final ColorComboBox colorComboBox;

		public MyComboUI(ColorComboBox colorComboBox) {
			this.colorComboBox = colorComboBox;
		}

		/**
		 * Draws the closed combo's current value with the list renderer at index -1. The value is
		 * marked selected only while the combo has focus and its popup is closed, and cell focus
		 * is always passed as false.
		 */
		public void paintCurrentValue(java.awt.Graphics g, java.awt.Rectangle r, boolean hasFocus) {

			javax.swing.ListCellRenderer renderer = comboBox.getRenderer();
			java.awt.Component c;

			if (hasFocus && !isPopupVisible(colorComboBox.component)) {

				c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, true, false);
			} else {
				c = renderer.getListCellRendererComponent(listBox, comboBox.getSelectedItem(), -1, false, false);
			}
			currentValuePane.paintComponent(g, c, comboBox, r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * Scans the items in order and stops at the first whose equals accepts o. For ColorComboItem
	 * entries, o matches when its name or id equals the item's name, or when its color equals the
	 * item's color.
	 */
	public boolean contains(Object o) {
		boolean retValue = false;

		int length = component.getItemCount();
		int x = 0;
		Object item;
		while (x < length) {
			item = component.getItemAt(x);
			if (item.equals(o)) {
				retValue = true;
				break;
			}
			x++;
		}
		return retValue;
	}

	public ColorComboBox() {

		component.setOpaque(true);

		component.setUI(new MyComboUI(this));

		// Items that are not Threshold values, including the ColorComboItem objects that
		// addItem(String, Color) builds, render as an empty JLabel. A new label is created on
		// every call.
		component.setRenderer(new javax.swing.ListCellRenderer() {

			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
				java.awt.Component retValue = null;

				if (value != null && value instanceof Threshold) {
					if (!renderImageOnly) {
						retValue = new StateLabel((Threshold) value);
					} else {
						retValue = new StateLabel(((Threshold) value).eventImage(), java.awt.Color.white);
					}
				} else {
					retValue = new JLabel("");
				}

				return retValue;
			}
		});
		setRenderImageOnly(false);
		setLayout(new java.awt.BorderLayout());
		add(component, java.awt.BorderLayout.CENTER);
	}

	public void addItem(String name, java.awt.Color color) {
		addItem(new ColorComboItem(name, color));

	}

	public void addItem(ColorCombo colorCombo) {
		if (component != null) {
			component.addItem(colorCombo);
		}
	}

	public ColorCombo getSelectedItem() {
		ColorCombo retValue = null;
		if (component != null) {
			retValue = (ColorCombo) component.getSelectedItem();
		}
		return retValue;
	}

	public java.awt.Color getSelectedItemColor() {
		java.awt.Color retValue = java.awt.Color.white;
		if (component != null) {
			retValue = ((ColorCombo) component.getSelectedItem()).getColorForColorCombo();
		}
		return retValue;
	}

	public String getSelectedItemName() {
		String retValue = "";
		if (component != null) {
			retValue = ((ColorCombo) component.getSelectedItem()).getNameForColorCombo();
		}
		return retValue;
	}

	public void setSelectedIndex(int index) {
		if (component != null) {
			component.setSelectedIndex(index);
		}
	}

	public int getSelectedIndex() {
		int retValue = -1;
		if (component != null) {
			retValue = component.getSelectedIndex();
		}
		return retValue;
	}

	/**
	 * A String or Color becomes a probe ColorComboItem, with white or empty strings as defaults,
	 * and is then selected through the ColorCombo branch, where JComboBox picks the first listed
	 * item the probe equals. For example, a "Warning" probe is white, so it matches the first item
	 * named "Warning", with id "Warning", or colored white. Objects of other types are ignored.
	 */
	public void setSelectedItem(Object obj) {
		if (obj instanceof ColorCombo) {
			component.setSelectedItem(obj);
		} else if (obj instanceof String) {
			ColorComboItem item = new ColorComboItem((String) obj);
			setSelectedItem(item);
		} else if (obj instanceof java.awt.Color) {
			ColorComboItem item = new ColorComboItem((java.awt.Color) obj);
			setSelectedItem(item);
		}
	}

	/**
	 * Only the inner combo is enabled or disabled, and isEnabled reports that same inner state.
	 */
	public void setEnabled(boolean b) {
		if (component != null) {
			component.setEnabled(b);
		}
	}

	public boolean isEnabled() {
		boolean retValue = false;
		if (component != null) {
			retValue = component.isEnabled();
		}
		return retValue;
	}

	/**
	 * Listeners here and below are added to the inner combo, so the events they receive carry that
	 * combo as their source, not this wrapper.
	 */
	public void addFocusListener(java.awt.event.FocusListener l) {
		try {
			if (component != null) {
				component.addFocusListener(l);
			}
		} catch (Exception e) {
		}
	}

	public void removeFocusListener(java.awt.event.FocusListener l) {
		if (component != null) {
			component.removeFocusListener(l);
		}
	}

	public void addItemListener(java.awt.event.ItemListener l) {
		if (component != null) {
			component.addItemListener(l);
		}
	}

	public void removeItemListener(java.awt.event.ItemListener l) {
		if (component != null) {
			component.removeItemListener(l);
		}
	}

	public void addActionListener(java.awt.event.ActionListener l) {
		if (component != null) {
			component.addActionListener(l);
		}
	}

	public void removeActionListener(java.awt.event.ActionListener l) {
		if (component != null) {
			component.removeActionListener(l);
		}
	}

	public void setRenderImageOnly(boolean b) {
		renderImageOnly = b;
	}
}
