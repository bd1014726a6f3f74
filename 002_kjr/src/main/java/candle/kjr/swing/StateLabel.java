package candle.kjr.swing;

import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A label that shows a threshold state: its name, colours and image, or an image alone on a
 * background colour.
 */
public class StateLabel extends JLabel {

	public StateLabel(Threshold threshold) {
		this(threshold.image(), threshold.backgroundColor());
		setText(threshold.name());
		if (threshold.foregroundColor() != null) {
			setForeground(threshold.foregroundColor());
		}
	}

	public StateLabel(Image image, Color background) {
		if (image != null) {
			setIcon(new ImageIcon(image));
		}
		setOpaque(true);
		setBackground(background);
	}
}
