/* Stand-in for the object framework's tree model: ROOT is the tree's synthetic root node. */
package torn.omea.gui.models.trees;

public interface ObjectTreeModel {
    Object ROOT = new Object() {
        @Override
        public String toString() {
            return "ROOT";
        }
    };
}
