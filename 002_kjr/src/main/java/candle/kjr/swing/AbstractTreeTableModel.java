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
	 * Resolved once on first use and then shared by every instance; add, remove and all four fire
	 * methods key the listener list by this same Class.
	 */
	static Class treeModelListenerClass = null;

	static Class objectClass = null;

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
		listenerList.add(
				treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
						: treeModelListenerClass,
				l);
	}

	/**
	 * Removes a listener previously added with addTreeModelListener().
	 * 
	 * @see #addTreeModelListener
	 * @param l
	 *            the listener to remove
	 */
	public void removeTreeModelListener(javax.swing.event.TreeModelListener l) {
		listenerList.remove(
				treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
						: treeModelListenerClass,
				l);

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
		return (objectClass == null ? (objectClass = classForName("java.lang.Object"))
				: objectClass);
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
		Object[] listeners = listenerList.getListeners(
				treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
						: treeModelListenerClass);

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
		Object[] listeners = listenerList.getListeners(
				treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
						: treeModelListenerClass);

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
		Object[] listeners = listenerList.getListeners(
				treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
						: treeModelListenerClass);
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
		Object[] listeners = listenerList.getListeners(
				treeModelListenerClass == null ? (treeModelListenerClass = classForName("javax.swing.event.TreeModelListener"))
						: treeModelListenerClass);

		javax.swing.event.TreeModelEvent tme = new javax.swing.event.TreeModelEvent(
				source, path, childIndices, children);
		for (int i = 0; i < listeners.length; i++) {
			((javax.swing.event.TreeModelListener) listeners[i])
					.treeStructureChanged(tme);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
	 * Only JDK class names are passed in.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
