/*
 * Exercises the kjr widgets through their public behaviour: the colour combo box and its
 * StateLabel renderer, the colour value pane's bundle texts and the arrow buttons' images. It also
 * covers line breaking in MultiLabel and MultiLineToolTip, and the listener handling and default
 * columns of AbstractTreeTableModel. Each test builds its widgets directly and inspects them
 * without showing a window.
 */
package candle.kjr.swing;

import static org.junit.Assert.*;

import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JComboBox;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class SwingWidgetsTest {

	@Test
	public void colorComboBoxShowsThresholdsThroughStateLabels() {
		ColorComboBox combo = new ColorComboBox();
		Threshold critical = new Threshold("Critical", Color.red, Color.white, Threshold.CRITICAL, null);
		combo.addItem(critical);
		combo.addItem(new Threshold("Warning", Color.yellow, Threshold.WARNING));
		// A Threshold equal by name, but with another colour and level, selects the stored Warning
		// at index 1.
		combo.setSelectedItem(new Threshold("Warning", Color.black, 0));
		assertEquals(1, combo.getSelectedIndex());
		// The colour comes from the stored item, yellow, not from the black one passed in.
		assertEquals(Color.yellow, combo.getSelectedItemColor());
		assertTrue(combo.contains(new Threshold("Critical", Color.blue, 0)));
		assertFalse(combo.contains(new Threshold("Minor", Color.blue, 0)));

		// The renderer is reached through the inner JComboBox that the widget holds as its first
		// child.
		JComboBox inner = (JComboBox) combo.getComponent(0);
		// By default the rendered label shows the threshold's name and its background and
		// foreground colours, and is opaque.
		Component c = inner.getRenderer().getListCellRendererComponent(new JList(), critical, 0, false, false);
		StateLabel label = (StateLabel) c;
		assertEquals("Critical", label.getText());
		assertEquals(Color.red, label.getBackground());
		assertEquals(Color.white, label.getForeground());
		assertTrue(label.isOpaque());
		// In image-only mode the label has no text, and the test expects white as its background.
		combo.setRenderImageOnly(true);
		c = inner.getRenderer().getListCellRendererComponent(new JList(), critical, 0, false, false);
		assertEquals(Color.white, c.getBackground());
		assertEquals("", ((StateLabel) c).getText());
	}

	@Test
	public void colorValuePaneTakesItsTextsFromTheBundle() {
		ColorValuePane pane = new ColorValuePane(new ColorValuePane.Config(Color.green, "Colour", "colour"));
		assertEquals(Color.green, pane.getColor());
		assertEquals("Colour", ((TitledBorder) pane.getBorder()).getTitle());
		JButton button = findButton(pane);
		// The button's text and tool tip are the bundle strings for keys KJR480 and KJR490.
		assertEquals(candle.kjr.resources.KjrBundle.getBundle().getString("KJR480"), button.getText());
		assertEquals(candle.kjr.resources.KjrBundle.getBundle().getString("KJR490"), button.getToolTipText());
	}

	@Test
	public void arrowButtonsShowTheirPlaceholderImages() {
		Icon back = new BackArrowButton().getIcon();
		Icon down = new DownArrowButton().getIcon();
		// Positive sizes show that each button received an image.
		assertTrue(back.getIconWidth() > 0 && down.getIconHeight() > 0);
	}

	@Test
	public void multiLabelAndToolTipBreakLines() {
		MultiLabel one = new MultiLabel("one line");
		MultiLabel two = new MultiLabel("two\nlines");
		assertTrue(two.getTextSize().height > one.getTextSize().height);

		MultiLineToolTip tip = new MultiLineToolTip(10);
		// A long plain text comes back wrapped in HTML, with at least one line break.
		String text = tip.formatText("many short words that must wrap over several lines of the tip");
		assertTrue(text.startsWith("<html><body>"));
		assertTrue(text.indexOf('\n') > 0);
		// Text that is already HTML is returned unchanged.
		assertEquals("<html>x</html>", new MultiLineToolTip().formatText("<html>x</html>"));
	}

	@Test
	public void treeTableModelTellsItsListeners() {
		// A one-node tree that supplies only the tree structure, so column names and classes come
		// from the abstract class.
		AbstractTreeTableModel model = new AbstractTreeTableModel() {
			public Object getRoot() { return "root"; }
			public Object getChild(Object parent, int index) { return null; }
			public int getChildCount(Object parent) { return 0; }
			public boolean isLeaf(Object node) { return true; }
			public void valueForPathChanged(TreePath path, Object newValue) { }
			public int getIndexOfChild(Object parent, Object child) { return -1; }
		};
		final List events = new ArrayList();
		TreeModelListener l = new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) { events.add("changed"); }
			public void treeNodesInserted(TreeModelEvent e) { events.add("inserted"); }
			public void treeNodesRemoved(TreeModelEvent e) { events.add("removed"); }
			public void treeStructureChanged(TreeModelEvent e) { events.add("structure"); }
		};
		model.addTreeModelListener(l);
		Object[] path = {"root"};
		model.fireTreeNodesChangedEvent(this, path, null, null);
		model.fireTreeNodesInsertedEvent(this, path, null, null);
		model.fireTreeNodesRemovedEvent(this, path, null, null);
		model.fireTreeStructureChangedEvent(this, path, null, null);
		model.removeTreeModelListener(l);
		// This is fired after the listener is removed, so it must not add a fifth event.
		model.fireTreeNodesChangedEvent(this, path, null, null);
		assertEquals("[changed, inserted, removed, structure]", events.toString());
		// Default column names read COLUMN followed by the index, and column 0's class is Object.
		assertEquals("COLUMN 2", model.getColumnName(2));
		assertEquals(Object.class, model.getColumnClass(0));
	}

	/**
	 * Searches the component tree depth first and answers the first JButton in child order, or
	 * null when there is none.
	 */
	private static JButton findButton(java.awt.Container c) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JButton) {
				return (JButton) child;
			}
			if (child instanceof java.awt.Container) {
				JButton b = findButton((java.awt.Container) child);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}
