/*
 * Shows one frame with several kjr widgets working together. A ColorComboBox holds three Threshold
 * entries, and a ColorValuePane sits beside them. Listeners on both write the latest choice into a
 * MultiLabel, whose newline-separated text shows on several lines. The label uses a
 * MultiLineToolTip for its long tooltip, and two arrow buttons fill the bottom of the frame.
 */
package examples;

import candle.kjr.swing.BackArrowButton;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.swing.ColorValuePane;
import candle.kjr.swing.DownArrowButton;
import candle.kjr.swing.MultiLabel;
import candle.kjr.swing.MultiLineToolTip;
import candle.kjr.util.Threshold;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolTip;

/**
 * One frame with the kjr widgets working together: picking a threshold or a colour shows in the
 * multi-line label.
 */
public class KjrExample {

	public static void main(String[] args) {
		// Final, because the anonymous listeners below read the combo box, the pane and the label.
		final ColorComboBox combo = new ColorComboBox();
		combo.addItem(new Threshold("Critical", Color.red, Threshold.CRITICAL));
		combo.addItem(new Threshold("Warning", Color.yellow, Threshold.WARNING));
		// Unlike the two entries above it, this Threshold gets a second colour and a null last
		// argument.
		combo.addItem(new Threshold("Informational", Color.blue, Color.white, Threshold.INFORMATIONAL, null));

		// The listener below subscribes to the property named "colour", the same name passed here.
		final ColorValuePane colorPane = new ColorValuePane(new ColorValuePane.Config(Color.green, "Colour", "colour"));

		// An anonymous subclass that returns a MultiLineToolTip from createToolTip, so the long
		// tooltip text is shown by that widget.
		final MultiLabel label = new MultiLabel("Pick a threshold\nor a colour") {
			public JToolTip createToolTip() {
				return new MultiLineToolTip(30);
			}
		};
		label.setToolTipText("This label shows the threshold picked in the combo box and the colour picked in the pane above it.");

		combo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Shows the name of the selected threshold beneath the word Threshold, on two
				// lines.
				label.setText("Threshold\n" + combo.getSelectedItemName());
			}
		});
		colorPane.addPropertyChangeListener("colour", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// Shows the new value from the property change event beneath the word Colour.
				label.setText("Colour\n" + e.getNewValue());
			}
		});

		JPanel arrows = new JPanel();
		arrows.add(new BackArrowButton());
		arrows.add(new DownArrowButton());

		JFrame frame = new JFrame("kjr widgets");
		// Closing the frame ends the program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(combo, BorderLayout.NORTH);
		frame.getContentPane().add(colorPane, BorderLayout.WEST);
		frame.getContentPane().add(label, BorderLayout.CENTER);
		frame.getContentPane().add(arrows, BorderLayout.SOUTH);
		// pack sizes the frame to its contents before it is shown.
		frame.pack();
		frame.setVisible(true);
	}
}
