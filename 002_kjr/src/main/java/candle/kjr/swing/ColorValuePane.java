/*
 * Shows a titled row holding a color swatch and a button; clicking the button or left-clicking the
 * swatch opens a JColorChooser. When the user picks a color different from the current one, the
 * swatch background is updated and a property change is fired under the Config's property name
 * with the old and new colors. The Config is kept by reference, and its compact_ and aspect_
 * fields are read again at every size query. The swatch background holds the current color, which
 * getColor returns.
 */
package candle.kjr.swing;

import candle.kjr.resources.KjrBundle;

import javax.swing.Box;

public class ColorValuePane

		extends

		javax.swing.JPanel {

	private static final String IBMCopyright = "\n" + "Licensed Materials - Property of Example Vendor\n" + "5724-C04\n"
			+ "Copyright Example Vendor 2005, 2006 All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor\n";

	private TextButton textComp_;

	private CurrentColor colorComp_;

	final private Config config_;

	public ColorValuePane(Config config) {

		super(new java.awt.BorderLayout());

		config_ = config;

		setBorder(SwingUtil.standardTitledBorder(config_.titleText_));

		final Box vbox = Box.createVerticalBox();
		add(vbox, java.awt.BorderLayout.CENTER);

		{
			// The button is created first because the swatch's preferred size reads textComp_'s
			// preferred height.
			textComp_ = new TextButton(this);
			colorComp_ = new CurrentColor(this);

			// Setting the background also sets an RGB tool tip when colorToolTip_ is null;
			// otherwise the next lines set the configured tip.
			colorComp_.setBackground(config_.initialColor_);

			if (config_.colorToolTip_ != null) {
				colorComp_.setToolTipText(config_.colorToolTip_);
			}
			Box hbox = Box.createHorizontalBox();
			hbox.add(colorComp_);
			hbox.add(Box.createHorizontalStrut(10));
			hbox.add(textComp_);
			hbox.add(Box.createHorizontalGlue());
			vbox.add(hbox);
		}
		// In non-compact mode the glue pushes the row to the top of the pane.
		if (!config_.compact_) {
			vbox.add(Box.createVerticalGlue());
		}
	}

	/**
	 * showDialog returns null on cancel, so cancelling or picking the same color changes nothing
	 * and fires no event. The dialog title falls back to titleText_ when chooserTitle_ is null.
	 */
	private final void changeColor() {
		final java.awt.Color oldColor = colorComp_.getBackground();
		final java.awt.Color newColor = javax.swing.JColorChooser.showDialog(textComp_,
				config_.chooserTitle_ == null ? config_.titleText_ : config_.chooserTitle_, oldColor);
		if (newColor != null && !newColor.equals(oldColor)) {
			colorComp_.setBackground(newColor);
			firePropertyChange(config_.property_, oldColor, newColor);
		}
	}

	public final java.awt.Color getColor() {
		return (colorComp_.getBackground());
	}

	/**
	 * Keeps the pane from growing beyond its preferred size.
	 * 
	 * @return the pane's preferred size
	 */
	public java.awt.Dimension getMaximumSize() {
		return getPreferredSize();
	}

	private static

	class TextButton

			extends

			javax.swing.JButton

			implements

			java.awt.event.ActionListener {

		private final ColorValuePane pane_;

		TextButton(ColorValuePane colorValuePane) {

			super(colorValuePane.config_.customText_);
			pane_ = colorValuePane;
			this.setToolTipText(
					colorValuePane.config_.customToolTip_ == null ? colorValuePane.config_.customText_
							: colorValuePane.config_.customToolTip_);
			this.addActionListener(this);
		}

		/**
		 * In compact mode the button stays at its preferred size; otherwise it may stretch to the
		 * full maximum width while keeping its preferred height.
		 */
		public java.awt.Dimension getMaximumSize() {

			final java.awt.Dimension dim = getPreferredSize();
			return (pane_.config_.compact_ ? dim : new java.awt.Dimension(super.getMaximumSize().width, dim.height));
		}

		public void actionPerformed(java.awt.event.ActionEvent ae) {
			pane_.changeColor();
		}
	}

	private static

	class CurrentColor

			extends

			javax.swing.JPanel

			implements

			java.awt.event.MouseListener {

		private final ColorValuePane pane_;

		CurrentColor(ColorValuePane colorValuePane) {

			pane_ = colorValuePane;
			this.setBorder(
					javax.swing.BorderFactory.createLineBorder(java.awt.Color.BLACK, 1 /* pixels */));
			this.addMouseListener(this);
		}

		public java.awt.Dimension getMaximumSize() {
			return getPreferredSize();
		}

		/**
		 * Width is the button's preferred height times aspect_, so a 24-pixel-high button with the
		 * default aspect of 2 gives a 48x24 swatch.
		 */
		public java.awt.Dimension getPreferredSize() {
			final java.awt.Dimension hintDim = pane_.textComp_.getPreferredSize();
			return new java.awt.Dimension(hintDim.height * pane_.config_.aspect_,
					hintDim.height);
		}

		/**
		 * The look and feel can call this from the JPanel constructor, before pane_ is set. The
		 * catch absorbs that and a null color.
		 */
		public void setBackground(java.awt.Color c) {
			super.setBackground(c);
			try {
				if (pane_.config_.colorToolTip_ == null) {
					setToolTipText(
							"  R=" + c.getRed() + ", G=" + c.getGreen() + ", B=" + c.getBlue() + "  ");
				}
			} catch (Exception e) {
			}
		}

		public void mouseClicked(java.awt.event.MouseEvent e) {
			if (javax.swing.SwingUtilities.isLeftMouseButton(e)) {
				pane_.changeColor();
			}
		}

		public void mousePressed(java.awt.event.MouseEvent e) {
		}

		public void mouseReleased(java.awt.event.MouseEvent e) {
		}

		public void mouseEntered(java.awt.event.MouseEvent e) {
		}

		public void mouseExited(java.awt.event.MouseEvent e) {
		}
	}

	public static

	class Config {

		public java.awt.Color initialColor_ = java.awt.Color.BLACK;

		public String titleText_ = "???";

		public String customText_ = KjrBundle.getBundle().getString("KJR480");

		public String customToolTip_ = KjrBundle.getBundle().getString("KJR490");

		/**
		 * Title for the chooser dialog; when it is null, titleText_ is used.
		 */
		public String chooserTitle_;

		public String colorToolTip_;

		/**
		 * Property name used for the change event that changeColor fires; it defaults to this
		 * class's name.
		 */
		public String property_ = ColorValuePane.class.getName();

		/**
		 * Width-to-height ratio of the swatch, used by CurrentColor.getPreferredSize.
		 */
		public byte aspect_ = 2;

		public boolean compact_ = true;

		public Config() {
		}

		public Config(java.awt.Color initialColor, String titleText, String property) {

			initialColor_ = initialColor;
			titleText_ = titleText;
			property_ = property;
		}

		public Config(java.awt.Color initialColor, String titleText, String property, String colorToolTip) {

			this(initialColor, titleText, property);
			colorToolTip_ = colorToolTip;
		}
	}
}
