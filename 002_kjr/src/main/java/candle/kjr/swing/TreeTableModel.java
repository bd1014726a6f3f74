package candle.kjr.swing;

import javax.swing.Icon;
import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes also have columns, as shown by a tree table.
 */
public interface TreeTableModel extends TreeModel {

	public Icon getIcon(Object node, boolean expanded, boolean leaf);

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public boolean isValueEditable(Object node, int column);

	public void setValue(Object value, Object node, int column);
}
