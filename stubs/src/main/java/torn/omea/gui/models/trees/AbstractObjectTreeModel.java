/* Stand-in for the object framework's tree model base, served to Swing as a TreeModel. */
package torn.omea.gui.models.trees;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeModel;

public abstract class AbstractObjectTreeModel implements ObjectTreeModel, TreeModel {
    public abstract boolean isLeaf(Object node);

    public abstract Object getChild(Object parent, int index);

    public abstract int getChildCount(Object parent);

    public abstract int getChildIndex(Object parent, Object object);

    public abstract Object getParent(Object child);

    public Object getRoot() {
        return ROOT;
    }

    public int getIndexOfChild(Object parent, Object child) {
        return getChildIndex(parent, child);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
    }

    public void removeTreeModelListener(TreeModelListener listener) {
    }
}
