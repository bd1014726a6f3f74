package candle.kjr.swing;

import javax.swing.Icon;

/**
 * An abstract implementation of the TreeTableModel interface, handling the list
 * of listeners.
 */
public abstract class AbstractTreeTableModel implements
		candle.kjr.swing.TreeTableModel {
	private javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();

	/**
	 * Adds a listener for the TreeModelEvent posted after the tree changes.
	 * 
	 * @see #removeTreeModelListener
	 * @param l
	 *            the listener to add
	 */
	public void addTreeModelListener(javax.swing.event.TreeModelListener l) {
		// Listeners are stored under the TreeModelListener class, so getListeners in the fire
		// methods returns exactly those added here.
		listenerList.add(javax.swing.event.TreeModelListener.class, l);
	}

	/**
	 * Removes a listener previously added with addTreeModelListener().
	 * 
	 * @see #addTreeModelListener
	 * @param l
	 *            the listener to remove
	 */
	public void removeTreeModelListener(javax.swing.event.TreeModelListener l) {
		listenerList.remove(javax.swing.event.TreeModelListener.class, l);

	}

	/**
	 * Returns an icon to be used to display a node, or {@code null} if no icon
	 * should be used. Default implementation returns {@code null} so no icon is
	 * used.
	 * 
	 * @param node
	 *            node to get the icon for
	 * @param expanded
	 *            if node is expanded
	 * @param leaf
	 *            if node is a leaf node
	 * @return icon to be used to display the node or {@code null} if no icon
	 *         should be used.
	 */
	public Icon getIcon(Object node, boolean expanded, boolean leaf) {
		return null;
	}

	/**
	 * Default name built from the index: column 2 gives "COLUMN 2".
	 */
	public String getColumnName(int column) {
		return "COLUMN " + column;
	}

	/**
	 * Every column reports Object unless a subclass overrides this.
	 */
	public Class getColumnClass(int column) {
		return Object.class;
	}

	/**
	 * @return false; no node is editable by default.
	 */
	public boolean isValueEditable(Object node, int column) {
		return false;
	}

	/**
	 * Does nothing by default.
	 */
	public void setValue(Object value, Object node, int column) {
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type.
	 */
	protected void fireTreeNodesChangedEvent(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListeners(javax.swing.event.TreeModelListener.class);

		// One event object is built even when no listener is registered, and all listeners receive
		// the same instance.
		javax.swing.event.TreeModelEvent tme = new javax.swing.event.TreeModelEvent(
				source, path, childIndices, children);
		// A listener that throws stops delivery to the ones after it.
		for (int i = 0; i < listeners.length; i++) {
			((javax.swing.event.TreeModelListener) listeners[i])
					.treeNodesChanged(tme);
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type.
	 */
	protected void fireTreeNodesInsertedEvent(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListeners(javax.swing.event.TreeModelListener.class);

		javax.swing.event.TreeModelEvent tme = new javax.swing.event.TreeModelEvent(
				source, path, childIndices, children);
		for (int i = 0; i < listeners.length; i++) {
			((javax.swing.event.TreeModelListener) listeners[i])
					.treeNodesInserted(tme);
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type.
	 */
	protected void fireTreeNodesRemovedEvent(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListeners(javax.swing.event.TreeModelListener.class);
		javax.swing.event.TreeModelEvent tme = new javax.swing.event.TreeModelEvent(
				source, path, childIndices, children);
		for (int i = 0; i < listeners.length; i++) {
			((javax.swing.event.TreeModelListener) listeners[i])
					.treeNodesRemoved(tme);
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type.
	 */
	protected void fireTreeStructureChangedEvent(Object source, Object[] path,
			int[] childIndices, Object[] children) {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListeners(javax.swing.event.TreeModelListener.class);

		javax.swing.event.TreeModelEvent tme = new javax.swing.event.TreeModelEvent(
				source, path, childIndices, children);
		for (int i = 0; i < listeners.length; i++) {
			((javax.swing.event.TreeModelListener) listeners[i])
					.treeStructureChanged(tme);
		}
	}
}
